package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a DB2 buffer pool, or the connection's Buffer pools folder.
 */
public class BufferPoolsNode extends ObjectNode {

    public BufferPoolsNode(Object userObject) {
        super(userObject);
    }
}
