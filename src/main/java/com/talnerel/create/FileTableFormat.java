/*
 * Describes the eight columns of the table of a new database's files for ObjectTableModel. It
 * reads and writes each cell through FileEntry.get and FileEntry.set by column index.
 */
package com.talnerel.create;

import com.talnerel.codec.Messages;
import com.talnerel.panels.ObjectTableModel;

/**
 * The columns of the table of a new database's files, all editable.
 */
public class FileTableFormat implements ObjectTableModel {

    /**
     * The order must match FileEntry's columns 0 to 7. The three unit columns share one message
     * key, so they show the same header.
     */
    private static final String[] COLUMNS = {"filetableformat_name_col", "filetableformat_path_col",
        "filetableformat_size_col", "filetableformat_unit_col", "filetableformat_maxsize_col",
        "filetableformat_unit_col", "filetableformat_growth_col", "filetableformat_unit_col"};

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return Messages.getString(COLUMNS[column]);
    }

    @Override
    public Object getColumnValue(Object row, int column) {
        return ((FileEntry) row).get(column);
    }

    @Override
    public boolean isEditable(Object row, int column) {
        return true;
    }

    /**
     * A null edit is stored as an empty string. The row is changed in place and the same object is
     * returned.
     */
    @Override
    public Object setColumnValue(Object row, Object value, int column) {
        ((FileEntry) row).set(column, value == null ? "" : value.toString());
        return row;
    }
}
