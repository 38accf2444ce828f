package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the SQL Server Agent's Alerts folder of a connection.
 */
public class AgentAlertsNode extends ObjectNode {

    public AgentAlertsNode(Object userObject) {
        super(userObject);
    }
}
