package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a SQL Server linked server.
 */
public class LinkedServerNode extends ObjectNode {

    public LinkedServerNode(Object userObject) {
        super(userObject);
    }
}
