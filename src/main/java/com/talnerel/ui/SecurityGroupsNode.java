package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Security's Groups entry.
 */
public class SecurityGroupsNode extends ObjectNode {

    public SecurityGroupsNode(Object userObject) {
        super(userObject);
    }
}
