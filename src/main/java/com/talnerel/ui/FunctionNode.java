package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a function.
 */
public class FunctionNode extends ObjectNode {

    public FunctionNode(Object userObject) {
        super(userObject);
    }
}
