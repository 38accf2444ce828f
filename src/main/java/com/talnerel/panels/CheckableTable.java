package com.talnerel.panels;

import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.gui.WritableTableFormat;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * A table of objects, one per row, with the columns that a column model gives; a column whose
 * values are true/false shows check boxes, editable where the model says so.
 */
public class CheckableTable extends JTable {
    private final List list = new ArrayList();
    private final TableFormat columns;

    /**
     * @param multipleSelection whether several rows can be selected at once
     */
    public CheckableTable(TableFormat columns, boolean multipleSelection) {
        this.columns = columns;
        setModel(new Rows());
        setSelectionMode(multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                : ListSelectionModel.SINGLE_SELECTION);
        getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                selectionChanged();
            }
        });
    }

    /** Called when the selected rows change. */
    public void selectionChanged() {
    }

    public Object getObjectOnRow(int row) {
        return row >= 0 && row < list.size() ? list.get(row) : null;
    }

    public List getSelection() {
        List selection = new ArrayList();
        for (int row : getSelectedRows()) {
            selection.add(list.get(row));
        }
        return selection;
    }

    /** The objects shown, in row order; changing the order of this list changes the rows. */
    public List getList() {
        return list;
    }

    public void addObject(Object object) {
        list.add(object);
        ((Rows) getModel()).fireTableDataChanged();
    }

    public void removeObject(Object object) {
        list.remove(object);
        ((Rows) getModel()).fireTableDataChanged();
    }

    public void addAll(List objects) {
        list.addAll(objects);
        ((Rows) getModel()).fireTableDataChanged();
    }

    public void clear() {
        list.clear();
        ((Rows) getModel()).fireTableDataChanged();
    }

    public void refreshSelectedRow() {
        ((Rows) getModel()).fireTableDataChanged();
    }

    public void selectFirstRow() {
        if (!list.isEmpty()) {
            getSelectionModel().setSelectionInterval(0, 0);
        }
    }

    private class Rows extends AbstractTableModel {

        @Override
        public int getRowCount() {
            return list.size();
        }

        @Override
        public int getColumnCount() {
            return columns.getColumnCount();
        }

        @Override
        public String getColumnName(int column) {
            return columns.getColumnName(column);
        }

        @Override
        public Class<?> getColumnClass(int column) {
            Object value = list.isEmpty() ? null : columns.getColumnValue(list.get(0), column);
            return value instanceof Boolean ? Boolean.class : Object.class;
        }

        @Override
        public Object getValueAt(int row, int column) {
            return columns.getColumnValue(list.get(row), column);
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return columns instanceof WritableTableFormat
                    && ((WritableTableFormat) columns).isEditable(list.get(row), column);
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            ((WritableTableFormat) columns).setColumnValue(list.get(row), value, column);
            fireTableRowsUpdated(row, row);
        }
    }
}
