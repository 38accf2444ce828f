package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Oracle connection's Storage folder.
 */
public class StorageTablespacesNode extends ObjectNode {

    public StorageTablespacesNode(Object userObject) {
        super(userObject);
    }
}
