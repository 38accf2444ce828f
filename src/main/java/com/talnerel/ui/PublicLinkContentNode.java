package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a public database link.
 */
public class PublicLinkContentNode extends ObjectNode {

    public PublicLinkContentNode(Object userObject) {
        super(userObject);
    }
}
