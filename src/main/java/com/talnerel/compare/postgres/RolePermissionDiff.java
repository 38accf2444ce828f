package com.talnerel.compare.postgres;

import com.talnerel.compare.Difference;

/**
 * The compared privileges of two PostgreSQL roles on one object.
 */
public class RolePermissionDiff extends Difference {

    public RolePermissionDiff(int status, RolePermissions source, RolePermissions dest) {
        this(status, source, dest, "");
    }

    public RolePermissionDiff(int status, RolePermissions source, RolePermissions dest, String message) {
        super(status, source, dest, message);
    }
}
