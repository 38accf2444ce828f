package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the rows of a table.
 */
public class TableRowsNode extends ObjectNode {

    public TableRowsNode(Object userObject) {
        super(userObject);
    }
}
