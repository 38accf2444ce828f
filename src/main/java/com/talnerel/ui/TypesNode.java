package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Types folder of a schema.
 */
public class TypesNode extends ObjectNode {

    public TypesNode(Object userObject) {
        super(userObject);
    }
}
