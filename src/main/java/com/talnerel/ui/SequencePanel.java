package com.talnerel.ui;

import com.talnerel.hsqldb.Sequence;

/**
 * The card of a sequence: its catalog attributes (start, increment, limits).
 */
public class SequencePanel extends ObjectCard {

    private final BrowserModel model;

    public SequencePanel(BrowserModel model) {
        this.model = model;
    }

    public void load(Sequence sequence) {
        show(sequence, null);
    }
}
