package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: an index of a table.
 */
public class IndexNode extends ObjectNode {

    public IndexNode(Object userObject) {
        super(userObject);
    }
}
