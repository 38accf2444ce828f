package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Tables folder of a schema.
 */
public class TablesNode extends ObjectNode {

    public TablesNode(Object userObject) {
        super(userObject);
    }
}
