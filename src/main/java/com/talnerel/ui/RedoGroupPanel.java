package com.talnerel.ui;

import com.talnerel.hsqldb.ObjectGroup;

/**
 * The card of an Oracle redo log group: its thread, sequence, size and state, and its members.
 */
public class RedoGroupPanel extends ServerObjectCard {

    public RedoGroupPanel(BrowserModel model) {
        super(true);
    }

    public void load(ObjectGroup group) {
        show(group.getAttributes(), group.getNodes());
    }
}
