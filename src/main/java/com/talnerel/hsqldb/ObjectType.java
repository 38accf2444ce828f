package com.talnerel.hsqldb;

/**
 * An object type with attributes and methods (Oracle: read by SchemaCatalog).
 */
public interface ObjectType extends DatabaseElement {

    Schema getSchema();
}
