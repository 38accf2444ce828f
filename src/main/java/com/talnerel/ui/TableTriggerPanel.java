package com.talnerel.ui;

import com.talnerel.hsqldb.Trigger;

/**
 * The card of a table's trigger: its table and definition.
 */
public class TableTriggerPanel extends ObjectCard {

    private final BrowserModel model;

    public TableTriggerPanel(BrowserModel model) {
        this.model = model;
    }

    public void load(Trigger trigger) {
        show(trigger, trigger::getDefinition, "commonui_table", trigger.getTableName());
    }
}
