/*
 * Holds the five permissions that can be set on one endpoint securable. The names given to the
 * superclass are the same texts each getter passes to get, so a permission that is added or
 * renamed must change in both places.
 */
package com.talnerel.login;

import com.talnerel.enums.SQLServerPermissionType;
import com.talnerel.hsqldb.sqlserver.Endpoint;

/**
 * A login's permissions on an endpoint.
 */
public class DatabasePermissionSet extends SqlServerPermissionSet {

    /**
     * The endpoint these permissions apply to.
     */
    private final Endpoint securable;

    public DatabasePermissionSet(Endpoint securable) {
        super("ALTER", "CONNECT", "CONTROL", "TAKE OWNERSHIP", "VIEW DEFINITION");
        this.securable = securable;
    }

    public Endpoint getSecurable() {
        return securable;
    }

    public SQLServerPermissionType getAlter() {
        return get("ALTER");
    }

    public SQLServerPermissionType getConnect() {
        return get("CONNECT");
    }

    public SQLServerPermissionType getControl() {
        return get("CONTROL");
    }

    public SQLServerPermissionType getTakeOwnership() {
        return get("TAKE OWNERSHIP");
    }

    public SQLServerPermissionType getViewDefinition() {
        return get("VIEW DEFINITION");
    }
}
