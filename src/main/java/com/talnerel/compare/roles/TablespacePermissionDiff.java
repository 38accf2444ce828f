/*
 * Wraps the source and destination privileges of two roles on one tablespace as a Difference,
 * keeping the source-side tablespace so that both sorting and display use its name.
 */
package com.talnerel.compare.roles;

import com.talnerel.compare.Difference;
import com.talnerel.hsqldb.DatabaseSnapshot;
import com.talnerel.hsqldb.Tablespace;
import com.talnerel.permissions.roles.TablespacePermissions;

/**
 * The compared privileges of two roles on one tablespace.
 */
public class TablespacePermissionDiff extends Difference {

    private final Tablespace key;

    public TablespacePermissionDiff(int status, String message, TablespacePermissions source, TablespacePermissions dest, Tablespace sourceKey,
            Tablespace destKey, DatabaseSnapshot sourceRole, DatabaseSnapshot destRole) {
        super(status, source, dest, message);
        // Both getSortKey() and toString() read this key, so sourceKey must not be null.
        this.key = sourceKey;
    }

    /**
     * It returns the same text as toString(), so a list sorted by this key reads in the order of
     * the tablespace names it shows.
     */
    public String getSortKey() {
        return key.getName();
    }

    @Override
    public String toString() {
        return key.getName();
    }
}
