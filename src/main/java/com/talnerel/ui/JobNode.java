package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a SQL Server Agent job.
 */
public class JobNode extends ObjectNode {

    public JobNode(Object userObject) {
        super(userObject);
    }
}
