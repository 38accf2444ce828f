package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: an Oracle global temporary table, or a schema's folder of them.
 */
public class GlobalTemporaryTablesNode extends ObjectNode {

    public GlobalTemporaryTablesNode(Object userObject) {
        super(userObject);
    }
}
