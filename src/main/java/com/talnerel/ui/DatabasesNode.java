package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Databases folder of a connection.
 */
public class DatabasesNode extends ObjectNode {

    public DatabasesNode(Object userObject) {
        super(userObject);
    }
}
