package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: an Oracle queue table, or a schema's Queue tables folder.
 */
public class QueueTablesNode extends ObjectNode {

    public QueueTablesNode(Object userObject) {
        super(userObject);
    }
}
