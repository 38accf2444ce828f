package com.talnerel.hsqldb;

/**
 * An object of a table that is scripted by the statement that creates it, such as a trigger.
 */
public interface DatabaseObject2 {

    String getDefinition();
}
