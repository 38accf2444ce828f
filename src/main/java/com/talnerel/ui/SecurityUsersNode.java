package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Oracle connection's Security folder, or its Users folder.
 */
public class SecurityUsersNode extends ObjectNode {

    public SecurityUsersNode(Object userObject) {
        super(userObject);
    }
}
