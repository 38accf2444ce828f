package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Indexes folder of a table or schema.
 */
public class IndexesNode extends ObjectNode {

    public IndexesNode(Object userObject) {
        super(userObject);
    }
}
