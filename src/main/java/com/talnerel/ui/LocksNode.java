package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a lock held on the server, or the connection's Locks folder.
 */
public class LocksNode extends ObjectNode {

    public LocksNode(Object userObject) {
        super(userObject);
    }
}
