package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a part of a table shown on the table's card.
 */
public class TableChildNode extends ObjectNode {

    public TableChildNode(Object userObject) {
        super(userObject);
    }
}
