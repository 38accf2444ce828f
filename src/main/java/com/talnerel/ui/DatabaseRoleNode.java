package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a role of a database.
 */
public class DatabaseRoleNode extends ObjectNode {

    public DatabaseRoleNode(Object userObject) {
        super(userObject);
    }
}
