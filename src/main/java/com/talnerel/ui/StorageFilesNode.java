package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Storage's Control files folder.
 */
public class StorageFilesNode extends ObjectNode {

    public StorageFilesNode(Object userObject) {
        super(userObject);
    }
}
