/*
 * Wraps the source and destination privileges of two PostgreSQL users on one tablespace as a
 * Difference, and keeps the source-side tablespace so the comparison is listed by its name.
 */
package com.talnerel.compare.postgres;

import com.talnerel.compare.Difference;
import com.talnerel.hsqldb.Tablespace;
import com.talnerel.hsqldb.postgres.PostgresUser;
import com.talnerel.permissions.postgres.TablespacePermission;

/**
 * The compared privileges of two PostgreSQL users on one tablespace.
 */
public class TablespacePermissionComparison extends Difference {

    private final Tablespace key;

    public TablespacePermissionComparison(int status, String message, PostgresUser sourceUser, PostgresUser destUser, Tablespace sourceKey,
            Tablespace destKey, TablespacePermission source, TablespacePermission dest) {
        super(status, source, dest, message);
        // Only the source tablespace is kept; toString() reads its name, so sourceKey must not be
        // null.
        this.key = sourceKey;
    }

    @Override
    public String toString() {
        return key.getName();
    }
}
