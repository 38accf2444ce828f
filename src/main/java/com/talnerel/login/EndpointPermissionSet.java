/*
 * Holds the four permissions ALTER, CONTROL, IMPERSONATE and VIEW DEFINITION, with no securable of
 * its own. Each getter looks its permission up under the same text listed in the constructor.
 */
package com.talnerel.login;

import com.talnerel.enums.SQLServerPermissionType;

/**
 * A login's permissions on another login.
 */
public class EndpointPermissionSet extends SqlServerPermissionSet {

    public EndpointPermissionSet() {
        super("ALTER", "CONTROL", "IMPERSONATE", "VIEW DEFINITION");
    }

    public SQLServerPermissionType getAlter() {
        return get("ALTER");
    }

    public SQLServerPermissionType getControl() {
        return get("CONTROL");
    }

    public SQLServerPermissionType getImpersonate() {
        return get("IMPERSONATE");
    }

    public SQLServerPermissionType getViewDefinition() {
        return get("VIEW DEFINITION");
    }
}
