package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a stored procedure.
 */
public class StoredProceduresNode extends ObjectNode {

    public StoredProceduresNode(Object userObject) {
        super(userObject);
    }
}
