package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Instance's Processes entry.
 */
public class InstanceProcessesNode extends ObjectNode {

    public InstanceProcessesNode(Object userObject) {
        super(userObject);
    }
}
