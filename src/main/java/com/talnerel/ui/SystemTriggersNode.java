package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Oracle connection's System triggers folder.
 */
public class SystemTriggersNode extends ObjectNode {

    public SystemTriggersNode(Object userObject) {
        super(userObject);
    }
}
