package com.talnerel.compare;

import com.talnerel.hsqldb.sqlserver.Endpoint;
import com.talnerel.hsqldb.Login;
import com.talnerel.login.DatabasePermissionSet;

/**
 * The compared permissions of two logins on one endpoint; the old ones are the destination's,
 * the new ones the source's.
 */
public class DatabaseSecurable extends Difference {

    private final Endpoint endpoint;

    public DatabaseSecurable(int status, String message, Login sourceLogin, Login destLogin, Endpoint sourceEndpoint,
            Endpoint destEndpoint, DatabasePermissionSet source, DatabasePermissionSet dest) {
        super(status, source, dest, message);
        this.endpoint = destEndpoint;
    }

    public DatabasePermissionSet getOldPermissions() {
        return (DatabasePermissionSet) getDest();
    }

    public DatabasePermissionSet getNewPermissions() {
        return (DatabasePermissionSet) getSource();
    }

    @Override
    public String toString() {
        return endpoint.getName();
    }
}
