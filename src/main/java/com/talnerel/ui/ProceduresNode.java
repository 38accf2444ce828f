package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Stored procedures folder of a schema.
 */
public class ProceduresNode extends ObjectNode {

    public ProceduresNode(Object userObject) {
        super(userObject);
    }
}
