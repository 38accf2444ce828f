package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a session on the server, or the connection's Sessions folder.
 */
public class SessionsNode extends ObjectNode {

    public SessionsNode(Object userObject) {
        super(userObject);
    }
}
