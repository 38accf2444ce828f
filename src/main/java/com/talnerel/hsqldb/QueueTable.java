package com.talnerel.hsqldb;

/**
 * The table that holds a queue's messages (Oracle: read by SchemaCatalog).
 */
public interface QueueTable extends DatabaseElement {

    Schema getSchema();
}
