package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a user-defined type.
 */
public class UdtsNode extends ObjectNode {

    public UdtsNode(Object userObject) {
        super(userObject);
    }
}
