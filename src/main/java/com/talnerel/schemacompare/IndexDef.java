package com.talnerel.schemacompare;

import com.talnerel.hsqldb.Index;

/**
 * The compare result of one index of a table.
 */
public class IndexDef extends SchemaObject {

    public IndexDef(int status, Index source, Index dest, String message) {
        super(status, source, dest, message);
    }

    public Index getIndex() {
        return (Index) (source != null ? source : dest);
    }
}
