package com.talnerel.ui;

import com.talnerel.hsqldb.DefaultObject;

/**
 * The card of a default (SQL Server, Sybase).
 */
public class DefaultPanel extends ObjectCard {

    public void setDefault(DefaultObject defaultObject) {
        show(defaultObject, null);
    }
}
