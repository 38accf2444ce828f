package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

/**
 * A named cache of a server.
 */
public class CacheObject extends NamedDbObject {

    public CacheObject(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }

    /** The server's named caches with their size in kilobytes (Sybase); none elsewhere. */
    public static List readAll(ServerConnection server) throws Exception {
        return server.isSybase() ? CatalogRows.objects(server, "SELECT comment AS name, value AS size_kb"
                + " FROM dbo.sysconfigures WHERE config = 19 ORDER BY comment", "name", CacheObject::new) : new ArrayList();
    }
}
