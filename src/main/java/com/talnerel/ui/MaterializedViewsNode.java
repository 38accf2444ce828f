package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: the Materialized views folder of a schema.
 */
public class MaterializedViewsNode extends ObjectNode {

    /**
     * Passes the user object to ObjectNode. This class adds no behaviour of its own.
     */
    public MaterializedViewsNode(Object userObject) {
        super(userObject);
    }
}
