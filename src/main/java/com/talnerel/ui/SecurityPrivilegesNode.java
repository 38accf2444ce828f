package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Security's Privileges entry.
 */
public class SecurityPrivilegesNode extends ObjectNode {

    public SecurityPrivilegesNode(Object userObject) {
        super(userObject);
    }
}
