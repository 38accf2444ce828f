package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Routines folder of a schema.
 */
public class RoutinesNode extends ObjectNode {

    public RoutinesNode(Object userObject) {
        super(userObject);
    }
}
