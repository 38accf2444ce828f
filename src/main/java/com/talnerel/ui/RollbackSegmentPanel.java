package com.talnerel.ui;

import com.talnerel.hsqldb.Connection;

/**
 * The card of an Oracle rollback segment: its owner, tablespace, state and extents.
 */
public class RollbackSegmentPanel extends ServerObjectCard {

    public void load(Connection segment) {
        show(segment.getAttributes());
    }
}
