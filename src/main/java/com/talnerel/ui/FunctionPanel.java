package com.talnerel.ui;

import com.talnerel.hsqldb.Function;

/**
 * The card of a function: its attributes and source.
 */
public class FunctionPanel extends ObjectCard {

    private final BrowserModel model;

    public FunctionPanel(BrowserModel model) {
        this.model = model;
    }

    public void setFunction(Function function) {
        show(function, function::getSource);
    }
}
