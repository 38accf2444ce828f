package com.talnerel.hsqldb;

/**
 * A part of a table scripted on its own; none of the engines read here lists them so.
 */
public interface TableObject extends DatabaseElement {

    Table getTable();

    Schema getSchema();
}
