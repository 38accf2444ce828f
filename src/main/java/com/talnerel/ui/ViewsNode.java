package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Views folder of a schema.
 */
public class ViewsNode extends ObjectNode {

    public ViewsNode(Object userObject) {
        super(userObject);
    }
}
