package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a user or login, or a Users or Logins folder.
 */
public class UsersNode extends ObjectNode {

    public UsersNode(Object userObject) {
        super(userObject);
    }
}
