package com.talnerel.panels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import ca.odell.glazedlists.gui.WritableTableFormat;

/**
 * A table of objects whose columns a {@link ColumnModel} gives; a column the model lets edit
 * (such as a check box) is edited in place. {@link #selectionChanged()} is called when the
 * selected rows change.
 */
public class CheckableTable extends JTable {

    private final ColumnModel columns;
    private final List list = new ArrayList();

    /** @param singleSelection whether one row at a time is selected */
    public CheckableTable(ColumnModel columns, boolean singleSelection) {
        this.columns = columns;
        setModel(new AbstractTableModel() {
            public int getRowCount() {
                return list.size();
            }

            public int getColumnCount() {
                return columns.getColumnCount();
            }

            @Override
            public String getColumnName(int column) {
                return columns.getColumnName(column);
            }

            public Object getValueAt(int row, int column) {
                return columns.getColumnValue(list.get(row), column);
            }

            @Override
            public Class<?> getColumnClass(int column) {
                return list.isEmpty() || getValueAt(0, column) == null ? Object.class : getValueAt(0, column).getClass();
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return columns instanceof WritableTableFormat && ((WritableTableFormat) columns).isEditable(list.get(row), column);
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                ((WritableTableFormat) columns).setColumnValue(list.get(row), value, column);
                fireTableRowsUpdated(row, row);
            }
        });
        setSelectionMode(singleSelection ? ListSelectionModel.SINGLE_SELECTION : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                selectionChanged();
            }
        });
    }

    /** Shows the column as a check box. */
    public void setBooleanRenderer(int column) {
        getColumnModel().getColumn(column).setCellRenderer(getDefaultRenderer(Boolean.class));
        getColumnModel().getColumn(column).setCellEditor(getDefaultEditor(Boolean.class));
    }

    /** Called when the selected rows change. */
    public void selectionChanged() {
    }

    public void addObject(Object object) {
        list.add(object);
        ((AbstractTableModel) getModel()).fireTableDataChanged();
    }

    public void addAll(Collection objects) {
        list.addAll(objects);
        ((AbstractTableModel) getModel()).fireTableDataChanged();
    }

    public void clear() {
        list.clear();
        ((AbstractTableModel) getModel()).fireTableDataChanged();
    }

    public List getList() {
        return list;
    }

    /** The objects of the selected rows. */
    public List getSelection() {
        List selection = new ArrayList();
        for (int row : getSelectedRows()) {
            selection.add(list.get(convertRowIndexToModel(row)));
        }
        return selection;
    }

    public void selectFirstRow() {
        setRowSelectionInterval(0, 0);
    }
}
