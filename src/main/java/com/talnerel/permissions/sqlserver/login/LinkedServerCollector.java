package com.talnerel.permissions.sqlserver.login;

import com.talnerel.hsqldb.sqlserver.LinkedServer;
import com.talnerel.hsqldb.Login;
import com.talnerel.login.ServerPermissionSet;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a login's server-wide permissions, under the local server (sys.servers, server_id 0),
 * which is named SERVER so that the two sides of a comparison meet.
 */
public class LinkedServerCollector {

    public static Map<LinkedServer, ServerPermissionSet> collect(Login login) throws Exception {
        Map<String, Object> row = new HashMap<>();
        row.put("name", "SERVER");
        row.put("server_id", 0);
        LinkedServer server = new LinkedServer(login.getDialect(), row);
        ServerPermissionSet set = new ServerPermissionSet(server);
        Permissions.read(login, 100, Collections.singletonMap(0, set));
        Map<LinkedServer, ServerPermissionSet> result = new LinkedHashMap<>();
        result.put(server, set);
        return result;
    }
}
