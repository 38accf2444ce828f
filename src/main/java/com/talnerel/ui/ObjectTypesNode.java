package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Object types folder of a schema.
 */
public class ObjectTypesNode extends ObjectNode {

    public ObjectTypesNode(Object userObject) {
        super(userObject);
    }
}
