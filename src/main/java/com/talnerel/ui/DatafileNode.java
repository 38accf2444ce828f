package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: an Oracle datafile.
 */
public class DatafileNode extends ObjectNode {

    public DatafileNode(Object userObject) {
        super(userObject);
    }
}
