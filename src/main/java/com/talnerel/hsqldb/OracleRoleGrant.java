package com.talnerel.hsqldb;

import java.util.ArrayList;

/**
 * A role granted to an Oracle user: whether it is a default role and may be granted on.
 */
public class OracleRoleGrant extends RoleMembership {

    private final boolean defaultRole;
    private final boolean adminOption;

    public OracleRoleGrant(String role, ServerConnection server, boolean defaultRole, boolean adminOption) {
        super(role, server, new ArrayList());
        this.defaultRole = defaultRole;
        this.adminOption = adminOption;
    }

    public boolean isDefaultRole() {
        return defaultRole;
    }

    public boolean isAdminOption() {
        return adminOption;
    }
}
