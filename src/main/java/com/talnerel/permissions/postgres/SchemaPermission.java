package com.talnerel.permissions.postgres;

/**
 * The privileges a PostgreSQL role is granted on one schema.
 */
public class SchemaPermission {

    private final String privileges;

    public SchemaPermission(String privileges) {
        this.privileges = privileges;
    }

    @Override
    public String toString() {
        return privileges;
    }
}
