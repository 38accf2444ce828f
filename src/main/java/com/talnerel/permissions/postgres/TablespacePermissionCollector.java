/*
 * Maps each tablespace in pg_tablespace, in name order, to the role's privileges on it as the
 * comma-joined text from GrantedPrivileges, or empty text where it holds none.
 */
package com.talnerel.permissions.postgres;

import com.talnerel.hsqldb.Tablespace;
import com.talnerel.hsqldb.postgres.PostgresUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the privileges a PostgreSQL role is granted on each tablespace (pg_tablespace).
 */
public class TablespacePermissionCollector {

    public static Map<Tablespace, TablespacePermission> collect(PostgresUser user) throws Exception {
        Map<Tablespace, TablespacePermission> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : GrantedPrivileges.read(user, "pg_tablespace", "spcname", "spcacl").entrySet()) {
            String name = entry.getKey();
            // Each Tablespace key is built on the role's connection with a new empty list.
            result.put(new Tablespace(name, user.getDialect(), new ArrayList()), new TablespacePermission(entry.getValue()));
        }
        return result;
    }
}
