package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a materialized view log, or a schema's folder of them.
 */
public class MaterializedViewLogsNode extends ObjectNode {

    public MaterializedViewLogsNode(Object userObject) {
        super(userObject);
    }
}
