/*
 * Pairs a column name with its sort direction inside one index; toString shows only the column
 * name.
 */
package com.talnerel.hsqldb;

/**
 * A column of an index, with its place and direction.
 */
public class IndexColumn {

    private final Index index;
    private final String columnName;
    private final boolean ascending;

    public IndexColumn(Index index, String columnName, int ordinal, boolean ascending) {
        this.index = index;
        this.columnName = columnName;
        this.ascending = ascending;
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * False means the column sorts descending.
     */
    public boolean isAscending() {
        return ascending;
    }

    @Override
    public String toString() {
        return columnName;
    }
}
