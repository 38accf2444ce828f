package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the data of a table or view.
 */
public class TableOrViewDataNode extends ObjectNode {

    public TableOrViewDataNode(Object userObject) {
        super(userObject);
    }
}
