package com.talnerel.enums;

/**
 * The state of a SQL Server permission: none, denied, granted, or granted with grant option.
 */
public enum SQLServerPermissionType {
    NONE, DENY, GRANT, GRANT_WITH_ADMIN;

    /** The state for a state code of sys.server_permissions (D, G or W); NONE for none. */
    public static SQLServerPermissionType fromState(String state) {
        return "D".equals(state) ? DENY : "G".equals(state) ? GRANT : "W".equals(state) ? GRANT_WITH_ADMIN : NONE;
    }
}
