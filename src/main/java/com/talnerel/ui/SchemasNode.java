package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Schemas folder of a connection.
 */
public class SchemasNode extends ObjectNode {

    public SchemasNode(Object userObject) {
        super(userObject);
    }
}
