package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Tablespaces folder of a schema.
 */
public class TablespacesNode extends ObjectNode {

    public TablespacesNode(Object userObject) {
        super(userObject);
    }
}
