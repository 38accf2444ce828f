package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A directory of the server's file system that the database reads and writes.
 */
public class Directory extends NamedDbObject {

    public Directory(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }

    /** The server's directories (Oracle DBA_DIRECTORIES), with their path; none elsewhere. */
    public static List readAll(ServerConnection server) throws Exception {
        List directories = new ArrayList();
        if (server.isOracle()) {
            for (Map<String, Object> row : server.queryCatalog("SELECT DIRECTORY_NAME, DIRECTORY_PATH"
                    + " FROM SYS.DBA_DIRECTORIES ORDER BY DIRECTORY_NAME")) {
                directories.add(new Directory((String) row.get("directory_name"), server,
                        CatalogRows.properties(row, "directory_path")));
            }
        }
        return directories;
    }

    public String getPath() {
        return (String) getAttribute("directory_path");
    }

    /** The statement that creates the directory. */
    public String getDefinition() {
        return "CREATE OR REPLACE DIRECTORY " + getName() + " AS '" + getPath().replace("'", "''") + "'";
    }
}
