package com.talnerel.hsqldb;

/**
 * A collection type (array or table of a type); none of the engines read here has them.
 */
public interface CollectionType extends DatabaseElement {

    Schema getSchema();
}
