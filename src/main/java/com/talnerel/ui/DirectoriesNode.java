package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Oracle connection's Directories folder.
 */
public class DirectoriesNode extends ObjectNode {

    public DirectoriesNode(Object userObject) {
        super(userObject);
    }
}
