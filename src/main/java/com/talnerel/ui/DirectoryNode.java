package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: an Oracle directory.
 */
public class DirectoryNode extends ObjectNode {

    /**
     * Passes the user object to ObjectNode. This class adds no behaviour of its own.
     */
    public DirectoryNode(Object userObject) {
        super(userObject);
    }
}
