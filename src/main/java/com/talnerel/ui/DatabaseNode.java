package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a database or a schema.
 */
public class DatabaseNode extends ObjectNode {

    public DatabaseNode(Object userObject) {
        super(userObject);
    }
}
