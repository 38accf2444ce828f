package com.talnerel.hsqldb;

/**
 * A queue (an engine's message queue) (Oracle: read by SchemaCatalog).
 */
public interface Queue extends DatabaseElement {

    Schema getSchema();
}
