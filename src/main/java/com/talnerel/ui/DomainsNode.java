package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Domains folder of a schema.
 */
public class DomainsNode extends ObjectNode {

    /**
     * Passes the user object to ObjectNode. This class adds no behaviour of its own.
     */
    public DomainsNode(Object userObject) {
        super(userObject);
    }
}
