package com.talnerel.hsqldb.postgres;

import com.talnerel.hsqldb.RoleMembership;
import com.talnerel.hsqldb.ServerConnection;

import java.util.ArrayList;

/**
 * A PostgreSQL role a user is a member of, and whether the user may grant it on.
 */
public class OwnedObject extends RoleMembership {

    private final boolean adminOption;

    public OwnedObject(String roleName, ServerConnection server, boolean adminOption) {
        super(roleName, server, new ArrayList());
        this.adminOption = adminOption;
    }

    public boolean isAdminOption() {
        return adminOption;
    }
}
