package com.talnerel.hsqldb;

/**
 * The table that holds a queue's messages; none of the engines read here has them.
 */
public interface QueueTable extends DatabaseElement {

    Schema getSchema();
}
