/*
 * Builds an empty permission set for each endpoint in sys.endpoints, ordered by name. It then
 * fills those sets from the login's class 105 rows of sys.server_permissions, matched by endpoint
 * id.
 */
package com.talnerel.permissions.sqlserver.login;

import com.talnerel.hsqldb.sqlserver.Endpoint;
import com.talnerel.hsqldb.Login;
import com.talnerel.login.DatabasePermissionSet;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a login's permissions on each endpoint of its server.
 */
public class EndpointCollector {

    public static Map<Endpoint, DatabasePermissionSet> collect(Login login) throws Exception {
        Map<Endpoint, DatabasePermissionSet> result = new LinkedHashMap<>();
        Map<Integer, DatabasePermissionSet> byId = new HashMap<>();
        for (Map<String, Object> row : login.getDialect().queryCatalog("SELECT endpoint_id, name FROM sys.endpoints ORDER BY name")) {
            Endpoint endpoint = new Endpoint(((Number) row.get("endpoint_id")).intValue(), (String) row.get("name"));
            DatabasePermissionSet set = new DatabasePermissionSet(endpoint);
            result.put(endpoint, set);
            // Both maps hold the same set objects, so when Permissions.read routes each row by
            // major_id through byId, the sets returned in result are filled.
            byId.put(endpoint.getId(), set);
        }
        Permissions.read(login, 105, byId);
        return result;
    }
}
