package com.talnerel.compare;

import com.talnerel.hsqldb.Login;
import com.talnerel.login.EndpointPermissionSet;

/**
 * The compared permissions of two logins on one other login; the old ones are the
 * destination's, the new ones the source's.
 */
public class EndpointSecurable extends Difference {

    private final Login login;

    public EndpointSecurable(int status, String message, Login sourceLogin, Login destLogin, Login sourceKey,
            Login destKey, EndpointPermissionSet source, EndpointPermissionSet dest) {
        // The source permissions go to Difference's source and the destination permissions to its
        // dest. getOldPermissions and getNewPermissions read them back crosswise.
        super(status, source, dest, message);
        // getLogin and toString use the destination's key login.
        this.login = destKey;
    }

    /** The login the permissions are on. */
    public Login getLogin() {
        return login;
    }

    public EndpointPermissionSet getOldPermissions() {
        return (EndpointPermissionSet) getDest();
    }

    public EndpointPermissionSet getNewPermissions() {
        return (EndpointPermissionSet) getSource();
    }

    @Override
    public String toString() {
        return login.getName();
    }
}
