package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the User-defined types folder of a schema.
 */
public class UserTypesNode extends ObjectNode {

    public UserTypesNode(Object userObject) {
        super(userObject);
    }
}
