package com.talnerel.hsqldb;

/**
 * A component of a table (such as a column) scripted on its own.
 */
public interface TableComponent extends TableObject {

    /** The view the component belongs to. */
    Table getView();
}
