package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: an Oracle queue, or a schema's Queues folder.
 */
public class QueuesNode extends ObjectNode {

    public QueuesNode(Object userObject) {
        super(userObject);
    }
}
