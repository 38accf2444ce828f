/*
 * Gives each login of the server an empty set, then fills the sets from the given login's class
 * 101 rows of sys.server_permissions, matched by principal id.
 */
package com.talnerel.permissions.sqlserver.login;

import com.talnerel.hsqldb.Login;
import com.talnerel.login.EndpointPermissionSet;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a login's permissions on each login of its server.
 */
public class LoginCollector {

    public static Map<Login, EndpointPermissionSet> collect(Login login) throws Exception {
        Map<Login, EndpointPermissionSet> result = new LinkedHashMap<>();
        Map<Integer, EndpointPermissionSet> byId = new HashMap<>();
        for (Login other : Login.readAll(login.getDialect())) {
            EndpointPermissionSet set = new EndpointPermissionSet();
            result.put(other, set);
            // The set is shared with result, so Permissions.read fills the returned map through
            // this index.
            byId.put(other.getPrincipalId(), set);
        }
        Permissions.read(login, 101, byId);
        return result;
    }
}
