package com.talnerel.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.util.List;

/**
 * Adds rows of components to a panel laid out by a GridBagLayout.
 */
public class GridBagHelper {

    /** Each row is a label and a field: the label takes one cell, the field the rest of the row. */
    public static void addRows(Container panel, List rows, GridBagConstraints gbc) {
        for (Object row : rows) {
            Component[] cells = (Component[]) row;
            gbc.gridwidth = 1;
            panel.add(cells[0], gbc);
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            panel.add(cells[1], gbc);
        }
    }
}
