package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a constraint of a table.
 */
public class ConstraintNode extends ObjectNode {

    public ConstraintNode(Object userObject) {
        super(userObject);
    }
}
