package com.talnerel.ui;

import com.talnerel.hsqldb.Procedure;

/**
 * The card of a stored procedure: its attributes and source.
 */
public class StoredProcedurePanel extends ObjectCard {

    private final BrowserModel model;

    public StoredProcedurePanel(BrowserModel model) {
        this.model = model;
    }

    public void load(Procedure procedure) {
        show(procedure, procedure::getSource);
    }
}
