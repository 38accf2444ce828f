package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

/**
 * A control file of an Oracle database (SYS.V_$CONTROLFILE), named by its path.
 */
public class ControlFileObject extends NamedDbObject {

    public ControlFileObject(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }

    /** The database's control files (Oracle); none elsewhere. */
    public static List readAll(ServerConnection server) throws Exception {
        return server.isOracle() ? CatalogRows.objects(server, "SELECT NAME, STATUS, BLOCK_SIZE, FILE_SIZE_BLKS"
                + " FROM SYS.V_$CONTROLFILE ORDER BY NAME", "name", ControlFileObject::new) : new ArrayList();
    }
}
