package com.talnerel;

import com.talnerel.enums.ConnectAs;
import com.talnerel.enums.ServerConnectionConnectionType;
import com.talnerel.hsqldb.ServerConnection;

/**
 * Connections for tests, made as the connection panels make them.
 */
public class TestConnections {

    /**
     * Only these seven values vary. Every other constructor argument is the same for all test
     * connections.
     */
    public static ServerConnection of(String type, String name, String host, String port, String database,
            String user, String password) {
        return new ServerConnection(null, type, name, user, database, "", password, host, "", port, "", "", "", null,
                0, true, 0, 2, 0, null, "", ConnectAs.NORMAL, ServerConnectionConnectionType.UNKNOWN);
    }

    /** An HSQLDB database in memory, named after the connection. */
    public static ServerConnection hsqldb(String name) {
        return of("hsqldb", name, null, null, "mem:" + name, "SA", "");
    }

    /** A connection to an engine's stand-in database (Oracle by SID), after running the statements. */
    public static ServerConnection standin(String type, String database, String... statements) throws Exception {
        // The database name serves as the connection name too.
        ServerConnection server = of(type, database, "", "", database, "sa", "");
        // Oracle connects by SID, so it is set before any statement runs.
        if (type.equals("oracle")) {
            server.setSid(database);
        }
        // The statements run in order, and the first one that throws ends the method.
        for (String statement : statements) {
            server.execute(null, statement);
        }
        return server;
    }
}
