/*
 * Keeps the arguments of a routine being created in one list that an editable table reads and
 * writes in place, one ArgumentType per row. The Add and Remove buttons change that list and then
 * fire a model event so the table redraws. Without modes the table drops the mode column and
 * shifts each column index by one onto the same three fields. Callers read the result through
 * getArgs.
 */
package com.talnerel.oraproceditor.creatorpanels;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.ArgumentType;

/**
 * The arguments of a new routine in a table: mode (when modes are asked for), name and type.
 * Add appends one named after the prefix and its number, Remove takes the selected ones away.
 */
public class ArgumentPanel extends JPanel {

    /**
     * The mode column's combo box choices; a newly added argument always starts as IN, with or
     * without the mode column.
     */
    private static final String[] MODES = {"IN", "OUT", "INOUT", "VARIADIC"};

    /**
     * Shared by the table model, both buttons and getArgs; row i of the table is always
     * args.get(i), as nothing sorts or filters the table.
     */
    private final List<ArgumentType> args = new ArrayList<>();
    private final AbstractTableModel model;
    private final JTable table;

    public ArgumentPanel(List types, String defaultType, boolean withModes, String prefix) {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(Messages.getString("argumentpanel_arguments")));
        model = new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return args.size();
            }

            @Override
            public int getColumnCount() {
                return withModes ? 3 : 2;
            }

            @Override
            public String getColumnName(int column) {
                // Without modes the index is shifted by one, so column 0 takes the
                // argumentpanel_name heading and column 1 the argumentpanel_type heading; with
                // modes the indices map straight through.
                return Messages.getString(new String[] {"argumentpanel_mode", "argumentpanel_name",
                    "argumentpanel_type"}[column + (withModes ? 0 : 1)]);
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return true;
            }

            @Override
            public Object getValueAt(int row, int column) {
                ArgumentType arg = args.get(row);
                // The same shift as in getColumnName: with two columns, column 1 reads the type
                // name.
                switch (column + (withModes ? 0 : 1)) {
                    case 0: return arg.getMode();
                    case 1: return arg.getName();
                    default: return arg.getTypeName();
                }
            }

            @Override
            public void setValueAt(Object value, int row, int column) {
                ArgumentType arg = args.get(row);
                switch (column + (withModes ? 0 : 1)) {
                    case 0: arg.setMode((String) value); break;
                    case 1: arg.setName((String) value); break;
                    default: arg.setTypeName((String) value); break;
                }
            }
        };
        table = new JTable(model);
        // The type column, last in either layout, edits through a combo box of the given types;
        // the name column keeps the table's default text editor.
        table.getColumnModel().getColumn(withModes ? 2 : 1).setCellEditor(new DefaultCellEditor(new JComboBox(types.toArray())));
        if (withModes) {
            table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox(MODES)));
        }
        add(new JScrollPane(table), BorderLayout.CENTER);
        JButton add = new JButton(Messages.getString("argumentpanel_add"));
        add.addActionListener(e -> {
            // Named after the prefix and the new row count: with prefix p and two rows the new one
            // is p3, so after a removal the number can repeat a name already in the list.
            args.add(new ArgumentType("IN", prefix + (args.size() + 1), defaultType));
            model.fireTableRowsInserted(args.size() - 1, args.size() - 1);
        });
        JButton remove = new JButton(Messages.getString("argumentpanel_remove"));
        remove.addActionListener(e -> {
            // An open editor writes its value into its row when it stops; cancelling it first
            // keeps it from writing into a row index that is removed or now holds another
            // argument.
            if (table.isEditing()) {
                table.getCellEditor().cancelCellEditing();
            }
            int[] rows = table.getSelectedRows();
            // The selected rows come in ascending order, so removing from the last keeps the lower
            // indices still to be removed valid.
            for (int i = rows.length - 1; i >= 0; i--) {
                args.remove(rows[i]);
            }
            // The removed rows need not be next to each other, so the whole table is told to
            // reload.
            model.fireTableDataChanged();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttons.add(add);
        buttons.add(remove);
        add(buttons, BorderLayout.SOUTH);
    }

    /** The arguments (ArgumentType) in their order; a cell being edited is taken as it stands. */
    public List getArgs() {
        // Stopping the editor stores the typed value through setValueAt before the list is copied.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        // A new list, so callers adding to it or removing from it do not change the table; the
        // argument objects themselves are shared.
        return new ArrayList<>(args);
    }
}
