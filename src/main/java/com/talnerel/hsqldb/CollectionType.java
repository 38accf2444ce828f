package com.talnerel.hsqldb;

/**
 * A collection type (array or table of a type) (Oracle: read by SchemaCatalog).
 */
public interface CollectionType extends DatabaseElement {

    Schema getSchema();
}
