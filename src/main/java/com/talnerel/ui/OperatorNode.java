package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a SQL Server Agent operator.
 */
public class OperatorNode extends ObjectNode {

    public OperatorNode(Object userObject) {
        super(userObject);
    }
}
