/*
 * Records one privilege granted on a column of a table, with its grant option, and tells which
 * privilege it is by comparing its name.
 */
package com.talnerel.hsqldb;

/**
 * A privilege on a column: insert, update or references, with or without grant option.
 */
public class ColumnGrant {

    private final Table table;
    private final NamedObject column;
    private final String privilege;
    private final boolean grantable;

    public ColumnGrant(Table table, String column, String privilege, boolean grantable) {
        this.table = table;
        // The column name is wrapped in a lambda so that getColumn can hand it out as a
        // NamedObject.
        this.column = () -> column;
        this.privilege = privilege;
        this.grantable = grantable;
    }

    public Table getTable() {
        return table;
    }

    public NamedObject getColumn() {
        return column;
    }

    /**
     * Case-insensitive, so "insert" matches too; a null privilege makes each of these checks
     * false.
     */
    public boolean isInsert() {
        return "INSERT".equalsIgnoreCase(privilege);
    }

    public boolean isUpdate() {
        return "UPDATE".equalsIgnoreCase(privilege);
    }

    public boolean isReferences() {
        return "REFERENCES".equalsIgnoreCase(privilege);
    }

    public boolean isGrantable() {
        return grantable;
    }
}
