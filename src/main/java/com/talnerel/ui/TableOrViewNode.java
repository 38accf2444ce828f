package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a table or a view.
 */
public class TableOrViewNode extends ObjectNode {

    public TableOrViewNode(Object userObject) {
        super(userObject);
    }
}
