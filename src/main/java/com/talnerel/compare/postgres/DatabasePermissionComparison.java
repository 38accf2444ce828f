/*
 * Wraps the source and destination privileges of two PostgreSQL users on one database as a
 * Difference, and keeps the source-side database so the comparison is listed by that database's
 * name.
 */
package com.talnerel.compare.postgres;

import com.talnerel.compare.Difference;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.postgres.PostgresUser;
import com.talnerel.permissions.postgres.DatabasePermission;

/**
 * The compared privileges of two PostgreSQL users on one database.
 */
public class DatabasePermissionComparison extends Difference {

    private final Database key;

    public DatabasePermissionComparison(int status, String message, PostgresUser sourceUser, PostgresUser destUser, Database sourceKey,
            Database destKey, DatabasePermission source, DatabasePermission dest) {
        super(status, source, dest, message);
        // Only the source database is kept, and toString() reads its name, so sourceKey must not
        // be null.
        this.key = sourceKey;
    }

    @Override
    public String toString() {
        return key.getName();
    }
}
