/*
 * Pairs a tablespace with the selection state of its CREATE privilege; both are fixed at
 * construction.
 */
package com.talnerel.hsqldb;

import com.talnerel.codec.SelectionState;

/**
 * The CREATE privilege a role holds on a tablespace.
 */
public class TablespaceGrant {

    private final Tablespace tablespace;
    private final SelectionState state;

    public TablespaceGrant(Tablespace tablespace, SelectionState state) {
        this.tablespace = tablespace;
        this.state = state;
    }

    public Tablespace getTablespace() {
        return tablespace;
    }

    public SelectionState getState() {
        return state;
    }
}
