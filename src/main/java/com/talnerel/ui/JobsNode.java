package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Jobs folder of a schema.
 */
public class JobsNode extends ObjectNode {

    public JobsNode(Object userObject) {
        super(userObject);
    }
}
