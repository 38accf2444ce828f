package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Directories folder of a schema.
 */
public class DirectoriesFolderNode extends ObjectNode {

    public DirectoriesFolderNode(Object userObject) {
        super(userObject);
    }
}
