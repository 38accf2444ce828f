package com.talnerel.ui;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.talnerel.codec.Messages;

/**
 * A read-only grid of rows of values under headings named by message keys, as the browser's
 * cards show the parts of an object.
 */
class ObjectGrid extends JTable {

    private final String[] headings;

    ObjectGrid(String... headingKeys) {
        headings = new String[headingKeys.length];
        for (int i = 0; i < headingKeys.length; i++) {
            headings[i] = Messages.getString(headingKeys[i]);
        }
        setRows(List.of());
    }

    /** Shows the rows, each an array of values. */
    void setRows(List<Object[]> rows) {
        setRows(rows, headings);
    }

    /** Shows the rows under headings already in words (such as the labels of catalog columns). */
    void setRows(List<Object[]> rows, Object[] words) {
        setModel(new DefaultTableModel(rows.toArray(new Object[0][]), words) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
    }

    /** Selects the first row whose first value is the given text. */
    void selectRow(String first) {
        for (int i = 0; i < getRowCount(); i++) {
            if (String.valueOf(getValueAt(i, 0)).equals(first)) {
                setRowSelectionInterval(i, i);
                return;
            }
        }
    }
}
