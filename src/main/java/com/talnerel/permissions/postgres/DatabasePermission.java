package com.talnerel.permissions.postgres;

/**
 * The privileges a PostgreSQL role is granted on one database.
 */
public class DatabasePermission {

    private final String privileges;

    public DatabasePermission(String privileges) {
        this.privileges = privileges;
    }

    @Override
    public String toString() {
        return privileges;
    }
}
