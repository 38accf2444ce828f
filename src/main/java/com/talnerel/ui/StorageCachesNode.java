package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Storage's Caches folder.
 */
public class StorageCachesNode extends ObjectNode {

    public StorageCachesNode(Object userObject) {
        super(userObject);
    }
}
