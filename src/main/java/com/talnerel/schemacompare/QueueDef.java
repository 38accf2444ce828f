/*
 * Records one queue's compare status, both queues, both definition texts and a message.
 */
package com.talnerel.schemacompare;

import com.talnerel.hsqldb.Queue;

/**
 * The compare result of one queue.
 */
public class QueueDef extends SchemaObject {

    public QueueDef(int status, Queue source, Queue dest, String sourceText, String destText, String message) {
        super(status, source, dest, sourceText, destText, message);
    }

    /**
     * Returns the source queue if present, else the destination one.
     */
    public Queue getQueue() {
        return (Queue) (source != null ? source : dest);
    }
}
