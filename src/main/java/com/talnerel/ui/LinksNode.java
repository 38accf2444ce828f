package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Links folder of a schema.
 */
public class LinksNode extends ObjectNode {

    public LinksNode(Object userObject) {
        super(userObject);
    }
}
