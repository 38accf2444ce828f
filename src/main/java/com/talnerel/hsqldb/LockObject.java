package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

/**
 * A lock held or requested by a session of an Oracle server (SYS.V_$LOCK), named by its session and type.
 */
public class LockObject extends NamedDbObject {

    public LockObject(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }

    /** The server's locks (Oracle); none elsewhere. */
    public static List readAll(ServerConnection server) throws Exception {
        return server.isOracle() ? CatalogRows.objects(server, "SELECT SID || ' ' || TYPE AS LOCK_NAME, SID, TYPE, ID1, ID2,"
                + " LMODE, REQUEST, CTIME, BLOCK FROM SYS.V_$LOCK ORDER BY SID, TYPE", "lock_name", LockObject::new)
                : new ArrayList();
    }
}
