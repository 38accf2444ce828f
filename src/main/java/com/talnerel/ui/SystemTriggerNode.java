package com.talnerel.ui;

import com.talnerel.panels.ObjectNode;

/**
 * A node of the browser tree: an Oracle system trigger.
 */
public class SystemTriggerNode extends ObjectNode {

    public SystemTriggerNode(Object userObject) {
        super(userObject);
    }
}
