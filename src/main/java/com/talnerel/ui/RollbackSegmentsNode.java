package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: an Oracle rollback segment.
 */
public class RollbackSegmentsNode extends ObjectNode {

    public RollbackSegmentsNode(Object userObject) {
        super(userObject);
    }
}
