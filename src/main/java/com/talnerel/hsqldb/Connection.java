package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

/**
 * A rollback segment of a server (a connection of the server's undo).
 */
public class Connection extends NamedDbObject {

    public Connection(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }

    /** The server's rollback segments (Oracle DBA_ROLLBACK_SEGS); none elsewhere. */
    public static List readRollbackSegments(ServerConnection server) throws Exception {
        return server.isOracle() ? CatalogRows.objects(server, "SELECT SEGMENT_NAME, OWNER, TABLESPACE_NAME, STATUS,"
                + " INITIAL_EXTENT, NEXT_EXTENT, MIN_EXTENTS, MAX_EXTENTS FROM SYS.DBA_ROLLBACK_SEGS ORDER BY SEGMENT_NAME",
                "segment_name", Connection::new) : new ArrayList();
    }
}
