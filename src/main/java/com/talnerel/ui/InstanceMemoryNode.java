package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Instance's Memory entry.
 */
public class InstanceMemoryNode extends ObjectNode {

    public InstanceMemoryNode(Object userObject) {
        super(userObject);
    }
}
