package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a named cache, or the connection's Caches folder.
 */
public class CachesNode extends ObjectNode {

    public CachesNode(Object userObject) {
        super(userObject);
    }
}
