package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a package.
 */
public class PackageNode extends ObjectNode {

    public PackageNode(Object userObject) {
        super(userObject);
    }
}
