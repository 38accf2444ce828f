package com.talnerel.panels;

import ca.odell.glazedlists.gui.TableFormat;

/**
 * The columns of a table of objects: how many, their names, and the value of each for an object.
 */
public interface ColumnModel extends TableFormat {

    @Override
    int getColumnCount();

    @Override
    String getColumnName(int column);

    @Override
    Object getColumnValue(Object object, int column);
}
