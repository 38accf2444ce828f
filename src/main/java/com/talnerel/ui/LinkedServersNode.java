package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Linked servers folder of a SQL Server connection.
 */
public class LinkedServersNode extends ObjectNode {

    public LinkedServersNode(Object userObject) {
        super(userObject);
    }
}
