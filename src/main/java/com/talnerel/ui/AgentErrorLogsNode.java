package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the SQL Server Agent's Error logs folder of a connection.
 */
public class AgentErrorLogsNode extends ObjectNode {

    public AgentErrorLogsNode(Object userObject) {
        super(userObject);
    }
}
