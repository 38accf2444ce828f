package com.talnerel.panels;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.JTextField;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.gui.TableFormat;
import ca.odell.glazedlists.swing.EventTableModel;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

/**
 * A table of objects, one a row, with a filter field that keeps the rows whose texts hold what
 * is typed; when sortable, a click on a column heading sorts by that column.
 */
public class CheckableTable extends JTable {

    private final EventList source = new BasicEventList();
    private final SortedList sorted = new SortedList(source, null);
    private final JTextField filterField = new JTextField();
    private final EventTableModel model;
    private final Map<Integer, Comparator> comparators = new HashMap<>();
    private TableFormat format;

    public CheckableTable(TableFormat format, boolean sortable, TextFilterator filterator, Object unused) {
        this.format = format;
        TextFilterator texts = filterator != null ? filterator : (list, item) -> {
            for (int i = 0; i < this.format.getColumnCount(); i++) {
                list.add(String.valueOf(this.format.getColumnValue(item, i)));
            }
        };
        model = new EventTableModel(new FilterList(sorted, new TextComponentMatcherEditor(filterField, texts)), format);
        setModel(model);
        getSelectionModel().addListSelectionListener(e -> {
            if (!e.getValueIsAdjusting()) {
                selectionChanged();
            }
        });
        if (sortable) {
            getTableHeader().addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    sortBy(convertColumnIndexToModel(columnAtPoint(e.getPoint())));
                }
            });
        }
    }

    /**
     * A table that is not sorted by its headings.
     * @param multipleSelection whether several rows can be selected at once
     */
    public CheckableTable(TableFormat format, boolean multipleSelection) {
        this(format, false, null, null);
        setSelectionMode(multipleSelection ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
                : ListSelectionModel.SINGLE_SELECTION);
    }

    /** Shows the column as check boxes, also while the table has no rows. */
    public void setBooleanRenderer(int column) {
        getColumnModel().getColumn(column).setCellRenderer(getDefaultRenderer(Boolean.class));
        getColumnModel().getColumn(column).setCellEditor(getDefaultEditor(Boolean.class));
    }

    /** A column whose values are true/false shows check boxes. */
    @Override
    public Class<?> getColumnClass(int column) {
        return getRowCount() > 0 && getValueAt(0, column) instanceof Boolean ? Boolean.class : super.getColumnClass(column);
    }

    /** Called when the selected rows change. */
    public void selectionChanged() {
    }

    private void sortBy(int column) {
        if (column < 0) {
            return;
        }
        Comparator values = comparators.getOrDefault(column,
                Comparator.nullsFirst(Comparator.comparing(Object::toString, String.CASE_INSENSITIVE_ORDER)));
        sorted.setComparator((a, b) -> values.compare(format.getColumnValue(a, column), format.getColumnValue(b, column)));
    }

    /**
     * Compares the columns from the first one given on as numbers where both values are numbers:
     * the columns of the dynamic properties.
     */
    public void setComparatorsFromDynamicProperties(List properties, int firstColumn) {
        for (int i = 0; i < properties.size(); i++) {
            comparators.put(firstColumn + i, Comparator.nullsFirst((Object a, Object b) -> {
                try {
                    return Double.compare(Double.parseDouble(a.toString()), Double.parseDouble(b.toString()));
                } catch (NumberFormatException e) {
                    return a.toString().compareToIgnoreCase(b.toString());
                }
            }));
        }
    }

    public void setTableFormat(ColumnModel format) {
        this.format = format;
        model.setTableFormat(format);
    }

    public JTextField getFilterEditControl() {
        return filterField;
    }

    public boolean containsObject(Object object) {
        return source.contains(object);
    }

    public void addObject(Object object) {
        source.add(object);
    }

    public void removeObject(Object object) {
        source.remove(object);
    }

    public void addAll(List objects) {
        source.addAll(objects);
    }

    public void clear() {
        source.clear();
    }

    /** The object shown on the row, or null for no row. */
    public Object getObjectOnRow(int row) {
        return row < 0 || row >= model.getRowCount() ? null : model.getElementAt(convertRowIndexToModel(row));
    }

    /** The objects of the selected rows. */
    public List getSelection() {
        List selection = new ArrayList();
        for (int row : getSelectedRows()) {
            selection.add(getObjectOnRow(row));
        }
        return selection;
    }

    /** Selects the first row, or nothing when there are no rows. */
    public void selectFirstRow() {
        if (getRowCount() > 0) {
            setRowSelectionInterval(0, 0);
        } else {
            clearSelection();
            selectionChanged();
        }
    }

    /** The objects shown, in row order; changing the order of this list changes the rows. */
    public List getList() {
        return source;
    }

    /** Shows the selected row's object again after it has changed. */
    public void refreshSelectedRow() {
        int row = getSelectedRow();
        if (row >= 0) {
            Object object = getObjectOnRow(row);
            source.set(source.indexOf(object), object);
        }
    }
}
