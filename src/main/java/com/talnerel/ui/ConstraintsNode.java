package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Constraints folder of a table or schema.
 */
public class ConstraintsNode extends ObjectNode {

    public ConstraintsNode(Object userObject) {
        super(userObject);
    }
}
