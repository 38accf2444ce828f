package com.talnerel.ui;

import com.talnerel.hsqldb.QueueTable;
import com.talnerel.hsqldb.SchemaObject;

/**
 * The card of a queue table: its message type, sort order and recipients.
 */
public class QueueTablePanel extends ObjectCard {

    public QueueTablePanel(BrowserModel model) {
    }

    public void setQueueTable(QueueTable queueTable) {
        show((SchemaObject) queueTable, null);
    }
}
