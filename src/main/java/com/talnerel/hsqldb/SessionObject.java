package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

/**
 * A session of an Oracle server (SYS.V_$SESSION), named by its SID, with its user, state and program.
 */
public class SessionObject extends NamedDbObject {

    public SessionObject(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }

    /** The server's sessions (Oracle); none elsewhere. */
    public static List readAll(ServerConnection server) throws Exception {
        return server.isOracle() ? CatalogRows.objects(server, "SELECT SID, \"SERIAL#\", USERNAME, STATUS, OSUSER, MACHINE,"
                + " PROGRAM, LOGON_TIME FROM SYS.V_$SESSION ORDER BY SID", "sid", SessionObject::new) : new ArrayList();
    }

    @Override
    public String toString() {
        Object user = getAttribute("username");
        return user == null ? getName() : getName() + " (" + user + ")";
    }
}
