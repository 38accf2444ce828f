package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a default, or a schema's Defaults folder.
 */
public class DefaultNode extends ObjectNode {

    public DefaultNode(Object userObject) {
        super(userObject);
    }
}
