package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Synonyms folder of a schema.
 */
public class SynonymsNode extends ObjectNode {

    public SynonymsNode(Object userObject) {
        super(userObject);
    }
}
