package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Security's Roles folder.
 */
public class SecurityRolesNode extends ObjectNode {

    public SecurityRolesNode(Object userObject) {
        super(userObject);
    }
}
