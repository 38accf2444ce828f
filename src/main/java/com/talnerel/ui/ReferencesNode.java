package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the References folder of a schema.
 */
public class ReferencesNode extends ObjectNode {

    public ReferencesNode(Object userObject) {
        super(userObject);
    }
}
