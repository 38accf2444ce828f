package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Storage's Tablespaces folder.
 */
public class StorageTablespaceItemsNode extends ObjectNode {

    public StorageTablespaceItemsNode(Object userObject) {
        super(userObject);
    }
}
