package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

/**
 * An index of a table.
 */
public class Index {

    private final String name;
    private final Table table;
    private final boolean unique;
    private final List columns = new ArrayList();

    public Index(String name, Table table, boolean unique) {
        this.name = name;
        this.table = table;
        this.unique = unique;
    }

    public String getName() {
        return name;
    }

    public String getItemName() {
        return name;
    }

    public Table getTable() {
        return table;
    }

    public Schema getSchema() {
        return table.getSchema();
    }

    public boolean isUnique() {
        return unique;
    }

    public List getColumns(boolean reload) {
        return columns;
    }

    public void addColumn(IndexColumn column) {
        columns.add(column);
    }

    @Override
    public String toString() {
        return name;
    }
}
