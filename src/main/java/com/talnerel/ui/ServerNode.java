package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a registered connection.
 */
public class ServerNode extends ObjectNode {

    public ServerNode(Object userObject) {
        super(userObject);
    }
}
