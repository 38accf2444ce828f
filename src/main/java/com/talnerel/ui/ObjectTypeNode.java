package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: an Oracle object type.
 */
public class ObjectTypeNode extends ObjectNode {

    public ObjectTypeNode(Object userObject) {
        super(userObject);
    }
}
