package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Oracle connection's Public synonyms folder.
 */
public class PublicSynonymsNode extends ObjectNode {

    public PublicSynonymsNode(Object userObject) {
        super(userObject);
    }
}
