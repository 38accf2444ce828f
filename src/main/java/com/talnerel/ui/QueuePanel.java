package com.talnerel.ui;

import com.talnerel.hsqldb.Queue;
import com.talnerel.hsqldb.SchemaObject;

/**
 * The card of a queue: its queue table, type, retries, retention and whether it enqueues and dequeues.
 */
public class QueuePanel extends ObjectCard {

    public QueuePanel(BrowserModel model) {
    }

    public void load(Queue queue) {
        show((SchemaObject) queue, null);
    }
}
