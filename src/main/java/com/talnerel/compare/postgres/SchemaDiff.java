/*
 * Wraps the source and destination privileges of two PostgreSQL users on one schema as a
 * Difference, shown by the name of the source-side schema.
 */
package com.talnerel.compare.postgres;

import com.talnerel.compare.Difference;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.postgres.PostgresUser;
import com.talnerel.permissions.postgres.SchemaPermission;

/**
 * The compared privileges of two PostgreSQL users on one schema.
 */
public class SchemaDiff extends Difference {

    private final Schema key;

    public SchemaDiff(int status, String message, PostgresUser sourceUser, PostgresUser destUser, Schema sourceKey,
            Schema destKey, SchemaPermission source, SchemaPermission dest) {
        super(status, source, dest, message);
        // toString() reads this key's name, so sourceKey must not be null.
        this.key = sourceKey;
    }

    @Override
    public String toString() {
        return key.getName();
    }
}
