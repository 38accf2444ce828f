/*
 * Records one queue table's compare status, both queue tables, both definition texts and a
 * message.
 */
package com.talnerel.schemacompare;

import com.talnerel.hsqldb.QueueTable;

/**
 * The compare result of one queue table.
 */
public class QueueTableDef extends SchemaObject {

    public QueueTableDef(int status, QueueTable source, QueueTable dest, String sourceText, String destText, String message) {
        super(status, source, dest, sourceText, destText, message);
    }

    /**
     * Returns the source queue table if present, else the destination one.
     */
    public QueueTable getQueueTable() {
        return (QueueTable) (source != null ? source : dest);
    }
}
