package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A file of a database as the catalog lists it, by column name (such as "filegroup", "filename").
 */
public class FileRecord {

    private final Map<String, Object> values;

    public FileRecord(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * The data files of the server: Oracle's (DBA_DATA_FILES) with their tablespace, size and
     * state, SQL Server's with their file group; none elsewhere.
     */
    public static List readDataFiles(ServerConnection server) throws Exception {
        if (!server.isOracle()) {
            return server.getFileRecords(false);
        }
        List files = new ArrayList();
        for (Map<String, Object> row : CatalogRows.query(server, "SELECT FILE_NAME AS FILENAME, FILE_ID, TABLESPACE_NAME, BYTES,"
                + " STATUS, AUTOEXTENSIBLE, MAXBYTES FROM SYS.DBA_DATA_FILES ORDER BY FILE_ID")) {
            files.add(new FileRecord(row));
        }
        return files;
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    /** The file's values as attributes, in the catalog's order. */
    public List getAttributes() {
        return CatalogRows.properties(values);
    }

    @Override
    public String toString() {
        return String.valueOf(getValue("filename"));
    }
}
