package com.talnerel.ui;

import com.talnerel.hsqldb.LockObject;

/**
 * The card of an Oracle lock: its session, type, ids, mode held and requested, and whether it blocks others.
 */
public class LockPanel extends ServerObjectCard {

    public void load(LockObject lock) {
        show(lock.getAttributes());
    }
}
