package com.talnerel.hsqldb.postgres;

import com.talnerel.hsqldb.ServerConnection;

import java.util.Map;

/**
 * A PostgreSQL role that can log in, as the browser lists it among the users.
 */
@SuppressWarnings({ "rawtypes" })
public class PostgresUserObject extends PostgresUser {

    public PostgresUserObject(ServerConnection server, Map row) {
        super(server, row);
    }
}
