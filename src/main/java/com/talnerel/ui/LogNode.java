package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a SQL Server Agent error log.
 */
public class LogNode extends ObjectNode {

    public LogNode(Object userObject) {
        super(userObject);
    }
}
