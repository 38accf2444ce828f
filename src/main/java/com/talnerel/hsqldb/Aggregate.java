package com.talnerel.hsqldb;

/**
 * A user-defined aggregate function; none of the engines read here has them.
 */
public interface Aggregate extends DatabaseElement {

    Schema getSchema();

    Schema getOwner();
}
