package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Instance's General entry.
 */
public class InstanceSummaryNode extends ObjectNode {

    public InstanceSummaryNode(Object userObject) {
        super(userObject);
    }
}
