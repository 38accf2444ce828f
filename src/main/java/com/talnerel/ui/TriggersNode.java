package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Triggers folder of a schema.
 */
public class TriggersNode extends ObjectNode {

    public TriggersNode(Object userObject) {
        super(userObject);
    }
}
