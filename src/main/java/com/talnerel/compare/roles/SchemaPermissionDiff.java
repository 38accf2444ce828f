/*
 * Wraps the source and destination privileges of two roles on one schema as a Difference, keeping
 * the source-side schema so that both sorting and display use its name.
 */
package com.talnerel.compare.roles;

import com.talnerel.compare.Difference;
import com.talnerel.hsqldb.DatabaseSnapshot;
import com.talnerel.hsqldb.Schema;
import com.talnerel.permissions.roles.SchemaPermissions;

/**
 * The compared privileges of two roles on one schema.
 */
public class SchemaPermissionDiff extends Difference {

    private final Schema key;

    public SchemaPermissionDiff(int status, String message, SchemaPermissions source, SchemaPermissions dest, Schema sourceKey,
            Schema destKey, DatabaseSnapshot sourceRole, DatabaseSnapshot destRole) {
        super(status, source, dest, message);
        this.key = sourceKey;
    }

    /**
     * getSortKey() and toString() return the same text, so the sort order follows schema names;
     * this needs a non-null sourceKey.
     */
    public String getSortKey() {
        return key.getName();
    }

    @Override
    public String toString() {
        return key.getName();
    }
}
