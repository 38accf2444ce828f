package com.talnerel.panels;

import ca.odell.glazedlists.swing.EventTableModel;

import javax.swing.JTable;

/**
 * A table over a Glazed Lists table model, whose rows follow its event list.
 */
public class EventTable extends JTable {

    public EventTable(EventTableModel model) {
        super(model);
    }
}
