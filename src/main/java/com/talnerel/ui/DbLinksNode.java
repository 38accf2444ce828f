package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Database links folder of a schema.
 */
public class DbLinksNode extends ObjectNode {

    public DbLinksNode(Object userObject) {
        super(userObject);
    }
}
