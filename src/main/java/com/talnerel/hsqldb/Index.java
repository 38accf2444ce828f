/*
 * Holds a table's index: its name, its uniqueness flag, and two lists that start empty and that
 * readers fill. Columns are added through addColumn and catalog attributes through getProperties.
 * The schema comes from the owning table, and attribute lookups go to AttributeLookup over the
 * properties list.
 */
package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.codec.AttributeLookup;
import com.talnerel.codec.Messages;

/**
 * An index of a table.
 */
public class Index implements DatabaseElement {

    private final String name;
    private final Table table;
    private final boolean unique;
    private final List columns = new ArrayList();
    /**
     * Returned by reference, so additions made by readers are seen by getAttribute.
     */
    private final List properties = new ArrayList();

    public Index(String name, Table table, boolean unique) {
        this.name = name;
        this.table = table;
        this.unique = unique;
    }

    public String getName() {
        return name;
    }

    public String getTypeName() {
        return Messages.getString("commonui_index");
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

    /** Whether an index is unique. */
    public enum Uniqueness {
        UNIQUE, NON_UNIQUE;

        public boolean isUnique() {
            return this == UNIQUE;
        }
    }

    public Uniqueness getUniqueness() {
        // Maps the flag onto the enum: true gives UNIQUE, false gives NON_UNIQUE.
        return unique ? Uniqueness.UNIQUE : Uniqueness.NON_UNIQUE;
    }

    /** The attributes read from the catalog; readers add to it. */
    public List getProperties() {
        return properties;
    }

    public Object getAttribute(String attributeName) {
        return AttributeLookup.find(properties, attributeName);
    }

    public boolean isUnique() {
        return unique;
    }

    public List getColumns(boolean reload) {
        return columns;
    }

    public void addColumn(IndexColumn column) {
        // Columns keep the order in which they are added.
        columns.add(column);
    }

    @Override
    public String toString() {
        return name;
    }
}
