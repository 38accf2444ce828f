package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a group of registered connections.
 */
public class ConnectionGroupNode extends ObjectNode {

    public ConnectionGroupNode(Object userObject) {
        super(userObject);
    }
}
