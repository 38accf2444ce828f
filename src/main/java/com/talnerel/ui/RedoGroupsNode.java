package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: an Oracle redo log group.
 */
public class RedoGroupsNode extends ObjectNode {

    public RedoGroupsNode(Object userObject) {
        super(userObject);
    }
}
