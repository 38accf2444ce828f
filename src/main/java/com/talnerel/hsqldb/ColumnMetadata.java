package com.talnerel.hsqldb;

import java.util.List;

/**
 * The reader of a MySQL (or MariaDB) catalog: JDBC tells all that is read of it, comments
 * included.
 */
public class ColumnMetadata extends SchemaReaderBase {

    public ColumnMetadata(ServerConnection container) {
        super(container);
    }

    /** MariaDB gives "NULL" as the default of a column that has none. */
    @Override
    public List getColumns(Table table) throws Exception {
        List columns = super.getColumns(table);
        for (Object column : columns) {
            if ("NULL".equals(((Column) column).defaultValue)) {
                ((Column) column).defaultValue = null;
            }
        }
        return columns;
    }
}
