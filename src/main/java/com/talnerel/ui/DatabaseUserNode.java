package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a user of a database.
 */
public class DatabaseUserNode extends ObjectNode {

    public DatabaseUserNode(Object userObject) {
        super(userObject);
    }
}
