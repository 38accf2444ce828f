package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Oracle connection's Public database links folder.
 */
public class PublicLinksNode extends ObjectNode {

    public PublicLinksNode(Object userObject) {
        super(userObject);
    }
}
