package com.talnerel.hsqldb;

/**
 * The reader of a MySQL (or MariaDB) catalog: JDBC tells all that is read of it, comments
 * included.
 */
public class ColumnMetadata extends SchemaReaderBase {

    public ColumnMetadata(ServerConnection container) {
        super(container);
    }
}
