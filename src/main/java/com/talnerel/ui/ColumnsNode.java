package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Columns folder of a table.
 */
public class ColumnsNode extends ObjectNode {

    public ColumnsNode(Object userObject) {
        super(userObject);
    }
}
