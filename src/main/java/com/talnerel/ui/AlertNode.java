package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a SQL Server Agent alert.
 */
public class AlertNode extends ObjectNode {

    public AlertNode(Object userObject) {
        super(userObject);
    }
}
