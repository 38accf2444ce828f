package com.talnerel.compare;

import com.talnerel.hsqldb.sqlserver.LinkedServer;
import com.talnerel.hsqldb.Login;
import com.talnerel.login.ServerPermissionSet;

/**
 * The compared server permissions of two logins; the old ones are the destination's, the new
 * ones the source's.
 */
public class ServerSecurable extends Difference {

    public ServerSecurable(int status, String message, Login sourceLogin, Login destLogin, LinkedServer sourceServer,
            LinkedServer destServer, ServerPermissionSet source, ServerPermissionSet dest) {
        super(status, source, dest, message);
    }

    public ServerPermissionSet getOldPermissions() {
        return (ServerPermissionSet) getDest();
    }

    public ServerPermissionSet getNewPermissions() {
        return (ServerPermissionSet) getSource();
    }

    @Override
    public String toString() {
        return getNewPermissions().getServer().getName();
    }
}
