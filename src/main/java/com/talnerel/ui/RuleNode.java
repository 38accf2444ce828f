package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a rule.
 */
public class RuleNode extends ObjectNode {

    public RuleNode(Object userObject) {
        super(userObject);
    }
}
