package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Storage's Redo log groups folder.
 */
public class StorageRedoLogsNode extends ObjectNode {

    public StorageRedoLogsNode(Object userObject) {
        super(userObject);
    }
}
