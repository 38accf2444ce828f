package com.talnerel.schemacompare;

import com.talnerel.hsqldb.Column2;

/**
 * The compare result of one column of a table.
 */
public class ColumnDef extends SchemaObject {

    public ColumnDef(int status, Column2 source, Column2 dest, String message) {
        super(status, source, dest, message);
    }

    public Column2 getColumn() {
        return (Column2) (source != null ? source : dest);
    }
}
