package com.talnerel.hsqldb;

/**
 * A global temporary table; none of the engines read here has them.
 */
public interface GlobalTempTable extends DatabaseElement {

    Schema getSchema();
}
