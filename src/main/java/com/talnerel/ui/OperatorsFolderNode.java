package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a folder of SQL Server Agent operators.
 */
public class OperatorsFolderNode extends ObjectNode {

    public OperatorsFolderNode(Object userObject) {
        super(userObject);
    }
}
