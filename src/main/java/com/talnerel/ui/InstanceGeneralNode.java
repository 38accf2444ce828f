package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Oracle connection's Instance folder.
 */
public class InstanceGeneralNode extends ObjectNode {

    public InstanceGeneralNode(Object userObject) {
        super(userObject);
    }
}
