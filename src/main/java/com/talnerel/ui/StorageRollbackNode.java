package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Storage's Rollback segments folder.
 */
public class StorageRollbackNode extends ObjectNode {

    public StorageRollbackNode(Object userObject) {
        super(userObject);
    }
}
