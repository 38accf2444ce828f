package com.talnerel.hsqldb;

/**
 * A global temporary table (Oracle: read by SchemaCatalog).
 */
public interface GlobalTempTable extends DatabaseElement {

    Schema getSchema();
}
