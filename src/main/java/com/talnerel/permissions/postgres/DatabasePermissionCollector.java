/*
 * Maps each database in pg_database, in name order, to the privileges the role holds on it as the
 * comma-joined text GrantedPrivileges builds, or empty text when there are none. The keys are new
 * Database objects on the role's connection.
 */
package com.talnerel.permissions.postgres;

import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.postgres.PostgresUser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the privileges a PostgreSQL role is granted on each database (pg_database).
 */
public class DatabasePermissionCollector {

    public static Map<Database, DatabasePermission> collect(PostgresUser user) throws Exception {
        Map<Database, DatabasePermission> result = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : GrantedPrivileges.read(user, "pg_database", "datname", "datacl").entrySet()) {
            String name = entry.getKey();
            result.put(new Database(name, user.getDialect()), new DatabasePermission(entry.getValue()));
        }
        return result;
    }
}
