package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a DB2 group, or the connection's Groups folder.
 */
public class Db2GroupsNode extends ObjectNode {

    public Db2GroupsNode(Object userObject) {
        super(userObject);
    }
}
