package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: a database-level trigger.
 */
public class DatabaseTriggerNode extends ObjectNode {

    public DatabaseTriggerNode(Object userObject) {
        super(userObject);
    }
}
