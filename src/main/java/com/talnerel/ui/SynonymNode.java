package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a synonym.
 */
public class SynonymNode extends ObjectNode {

    public SynonymNode(Object userObject) {
        super(userObject);
    }
}
