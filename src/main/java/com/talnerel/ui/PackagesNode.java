package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Packages folder of a schema.
 */
public class PackagesNode extends ObjectNode {

    public PackagesNode(Object userObject) {
        super(userObject);
    }
}
