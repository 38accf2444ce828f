/*
 * Wraps the column privileges of two roles on one table as a Difference. Each side is a map from a
 * String key to ColumnPrivileges, and the comparison is shown by its schema-qualified table name.
 */
package com.talnerel.compare.roles;

import com.talnerel.compare.Difference;
import com.talnerel.permissions.roles.ColumnPrivileges;

import java.util.Map;

/**
 * The compared column privileges of two roles on one table.
 */
public class ColumnPermissionDiff extends Difference {

    private final String name;

    public ColumnPermissionDiff(int status, String schema, String table, Map<String, ColumnPrivileges> source,
            Map<String, ColumnPrivileges> dest) {
        // The short form passes an empty message to the full constructor.
        this(status, schema, table, source, dest, "");
    }

    public ColumnPermissionDiff(int status, String schema, String table, Map<String, ColumnPrivileges> source,
            Map<String, ColumnPrivileges> dest, String message) {
        super(status, source, dest, message);
        // For schema "dbo" and table "Orders" the name is "dbo.Orders".
        this.name = schema + "." + table;
    }

    @Override
    public String toString() {
        return name;
    }
}
