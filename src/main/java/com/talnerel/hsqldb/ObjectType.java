package com.talnerel.hsqldb;

/**
 * An object type with attributes and methods; none of the engines read here has them.
 */
public interface ObjectType extends DatabaseElement {

    Schema getSchema();
}
