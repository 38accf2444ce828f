package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Clusters folder of a schema.
 */
public class ClustersNode extends ObjectNode {

    public ClustersNode(Object userObject) {
        super(userObject);
    }
}
