package com.talnerel.hsqldb;

import com.talnerel.codec.SelectionState;

/**
 * The CONTROL privilege a role holds on an index.
 */
public class IndexGrant {

    private final Index index;
    private final SelectionState control;

    public IndexGrant(Index index, SelectionState control) {
        this.index = index;
        this.control = control;
    }

    public Index getIndex() {
        return index;
    }

    public SelectionState getControl() {
        return control;
    }
}
