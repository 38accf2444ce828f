package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a tablespace.
 */
public class TablespaceNode extends ObjectNode {

    public TablespaceNode(Object userObject) {
        super(userObject);
    }
}
