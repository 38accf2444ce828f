/*
 * Names a column privilege difference by its table, shown as the schema and table joined with a
 * dot.
 */
package com.talnerel.compare;

import com.talnerel.permissions.objects.ColumnPermissions;

import java.util.Map;

/**
 * The compared column privileges of two users on one table.
 */
public class ColumnPrivilegeComparison extends Difference {

    private final String name;

    public ColumnPrivilegeComparison(int status, String schema, String table, Map<String, ColumnPermissions> source,
            Map<String, ColumnPermissions> dest) {
        // With no message given, the message is empty.
        this(status, schema, table, source, dest, "");
    }

    public ColumnPrivilegeComparison(int status, String schema, String table, Map<String, ColumnPermissions> source,
            Map<String, ColumnPermissions> dest, String message) {
        super(status, source, dest, message);
        // For example, schema "dbo" and table "orders" give "dbo.orders", which toString shows.
        this.name = schema + "." + table;
    }

    @Override
    public String toString() {
        return name;
    }
}
