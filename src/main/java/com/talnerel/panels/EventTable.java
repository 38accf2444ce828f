package com.talnerel.panels;

import javax.swing.JTable;

import ca.odell.glazedlists.swing.EventTableModel;

/**
 * A table over a Glazed Lists table model, whose rows follow its event list.
 */
public class EventTable extends JTable {

    public EventTable(EventTableModel model) {
        super(model);
        setSurrendersFocusOnKeystroke(true);
    }
}
