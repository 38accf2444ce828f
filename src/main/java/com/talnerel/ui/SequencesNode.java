package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Sequences folder of a schema.
 */
public class SequencesNode extends ObjectNode {

    public SequencesNode(Object userObject) {
        super(userObject);
    }
}
