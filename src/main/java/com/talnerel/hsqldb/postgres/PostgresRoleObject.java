package com.talnerel.hsqldb.postgres;

import com.talnerel.hsqldb.PostgresRole;
import com.talnerel.hsqldb.ServerConnection;

import java.util.Map;

/**
 * A PostgreSQL role that cannot log in, as the browser lists it among the roles: its attributes
 * and memberships are those of a user read from the same pg_roles row.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class PostgresRoleObject extends PostgresRole {

    private final PostgresUser user;

    public PostgresRoleObject(ServerConnection server, Map row) {
        super((String) row.get("rolname"), server);
        user = new PostgresUser(server, row);
    }

    /** The role's attributes (login, inherit, superuser …) and memberships. */
    public PostgresUser asUser() {
        return user;
    }
}
