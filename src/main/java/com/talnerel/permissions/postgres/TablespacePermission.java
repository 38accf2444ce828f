package com.talnerel.permissions.postgres;

/**
 * The privileges a PostgreSQL role is granted on one tablespace.
 */
public class TablespacePermission {

    private final String privileges;

    public TablespacePermission(String privileges) {
        this.privileges = privileges;
    }

    @Override
    public String toString() {
        return privileges;
    }
}
