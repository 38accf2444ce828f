package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: an Oracle materialized view.
 */
public class MaterializedViewNode extends ObjectNode {

    public MaterializedViewNode(Object userObject) {
        super(userObject);
    }
}
