package com.talnerel.ui;

import com.talnerel.hsqldb.GlobalTempTable;
import com.talnerel.hsqldb.SchemaObject;

/**
 * The card of a global temporary table: how long its rows last and its tablespace.
 */
public class GlobalTemporaryTablePanel extends ObjectCard {

    public GlobalTemporaryTablePanel(BrowserModel model) {
    }

    public void load(GlobalTempTable table) {
        show((SchemaObject) table, null);
    }
}
