package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a database link.
 */
public class LinkNode extends ObjectNode {

    public LinkNode(Object userObject) {
        super(userObject);
    }
}
