package com.talnerel.hsqldb;

/**
 * A part of a table scripted on its own: a table's trigger, in a script sorted by dependencies.
 */
public interface TableObject extends DatabaseElement {

    Table getTable();

    Schema getSchema();
}
