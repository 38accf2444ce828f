package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a role, or a Roles folder.
 */
public class RolesNode extends ObjectNode {

    public RolesNode(Object userObject) {
        super(userObject);
    }
}
