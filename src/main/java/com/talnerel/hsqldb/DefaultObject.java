package com.talnerel.hsqldb;

/**
 * A default value bound to columns or types; none of the engines read here has them.
 */
public interface DefaultObject extends DatabaseElement {

    Schema getSchema();

    Schema getOwner();
}
