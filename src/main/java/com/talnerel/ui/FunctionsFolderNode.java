package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Functions folder of a schema.
 */
public class FunctionsFolderNode extends ObjectNode {

    public FunctionsFolderNode(Object userObject) {
        super(userObject);
    }
}
