package com.talnerel.hsqldb;

/**
 * A constraint scripted on its own, apart from its table; none of the engines read here lists them so.
 */
public interface Constraint extends DatabaseElement {

    Schema getSchema();

    Schema getOwner();

    Table getTable();
}
