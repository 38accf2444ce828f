package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a sequence.
 */
public class SequenceNode extends ObjectNode {

    public SequenceNode(Object userObject) {
        super(userObject);
    }
}
