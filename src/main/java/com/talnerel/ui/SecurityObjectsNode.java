package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Security's Objects entry.
 */
public class SecurityObjectsNode extends ObjectNode {

    public SecurityObjectsNode(Object userObject) {
        super(userObject);
    }
}
