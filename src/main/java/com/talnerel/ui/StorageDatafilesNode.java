package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Storage's Datafiles folder.
 */
public class StorageDatafilesNode extends ObjectNode {

    public StorageDatafilesNode(Object userObject) {
        super(userObject);
    }
}
