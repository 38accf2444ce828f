package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Rules folder of a schema.
 */
public class RulesNode extends ObjectNode {

    public RulesNode(Object userObject) {
        super(userObject);
    }
}
