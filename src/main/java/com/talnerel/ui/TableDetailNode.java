package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a table's or view's details.
 */
public class TableDetailNode extends ObjectNode {

    public TableDetailNode(Object userObject) {
        super(userObject);
    }
}
