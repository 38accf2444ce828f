package com.talnerel.hsqldb;

/**
 * A queue (an engine's message queue); none of the engines read here has them.
 */
public interface Queue extends DatabaseElement {

    Schema getSchema();
}
