package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the SQL Server Agent folder, or its Jobs folder, of a connection.
 */
public class AgentJobsNode extends ObjectNode {

    public AgentJobsNode(Object userObject) {
        super(userObject);
    }
}
