package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a folder of tables.
 */
public class TablesFolderNode extends ObjectNode {

    public TablesFolderNode(Object userObject) {
        super(userObject);
    }
}
