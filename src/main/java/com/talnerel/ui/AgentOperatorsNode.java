package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the SQL Server Agent's Operators folder of a connection.
 */
public class AgentOperatorsNode extends ObjectNode {

    public AgentOperatorsNode(Object userObject) {
        super(userObject);
    }
}
