/*
 * Maps each schema in pg_namespace, in name order, to the role's privileges on it as text from
 * GrantedPrivileges, or empty text where it holds none. Each key is a new Schema of the role's
 * database.
 */
package com.talnerel.permissions.postgres;

import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.postgres.PostgresUser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the privileges a PostgreSQL role is granted on each schema (pg_namespace).
 */
public class SchemaPermissionCollector {

    public static Map<Schema, SchemaPermission> collect(PostgresUser user) throws Exception {
        Map<Schema, SchemaPermission> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : GrantedPrivileges.read(user, "pg_namespace", "nspname", "nspacl").entrySet()) {
            String name = entry.getKey();
            result.put(new Schema(name, user.getDatabase()), new SchemaPermission(entry.getValue()));
        }
        return result;
    }
}
