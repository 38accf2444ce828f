package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the parts of a view.
 */
public class ViewChildrenNode extends ObjectNode {

    public ViewChildrenNode(Object userObject) {
        super(userObject);
    }
}
