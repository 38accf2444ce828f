package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a DB2 nickname, or a schema's Nicknames folder.
 */
public class NicknamesNode extends ObjectNode {

    /**
     * Passes the user object to ObjectNode. This class adds no behaviour of its own.
     */
    public NicknamesNode(Object userObject) {
        super(userObject);
    }
}
