/*
 * Shows one row per name with a tick column, the only editable one, and reports the user's edits
 * to the listener it was given. load fills the rows and remembers which names were held. getScript
 * then yields a statement, written by the StatementWriter, for each row whose tick differs from
 * what was held.
 */
package com.talnerel.permissions;

import com.talnerel.codec.Messages;
import com.talnerel.editor.AbstractPrivilegesPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A tab of ticked names (roles, members, privileges, authorities): each name ticked or unticked
 * against what was read gives the statement that grants or revokes it.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class CheckListPanel extends AbstractPrivilegesPanel {

    /** Writes the statement that grants (true) or revokes (false) a name. */
    public interface StatementWriter {
        String statement(String name, boolean granted);
    }

    private final StatementWriter writer;
    private Collection<String> held = new ArrayList<>();
    private boolean updating;
    private final DefaultTableModel model;

    public CheckListPanel(String checkKey, String nameKey, StatementWriter writer, Runnable listener) {
        this.writer = writer;
        model = new DefaultTableModel(new Object[] { Messages.getString(checkKey), Messages.getString(nameKey) }, 0) {
            @Override
            public Class getColumnClass(int column) {
                // Giving the first column the class Boolean makes JTable draw and edit it as a
                // check box.
                return column == 0 ? Boolean.class : String.class;
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                return column == 0;
            }
        };
        setLayout(new BorderLayout());
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        model.addTableModelListener(e -> {
            // The flag keeps the rows that load adds from reaching the listener as if the user had
            // ticked them.
            if (!updating) {
                listener.run();
            }
        });
    }

    /** Lists the names, ticking those held. */
    public void load(Collection<String> names, Collection<String> held) {
        // The collection is kept as given and read again by getScript.
        this.held = held;
        updating = true;
        model.setRowCount(0);
        for (String name : names) {
            model.addRow(new Object[] { held.contains(name), name });
        }
        updating = false;
    }

    @Override
    public List getScript() {
        List list = new ArrayList();
        for (int row = 0; row < model.getRowCount(); row++) {
            String name = (String) model.getValueAt(row, 1);
            boolean ticked = (Boolean) model.getValueAt(row, 0);
            // Only changed rows give statements. With held {A}, unticking A writes statement("A",
            // false), and ticking a B that was not held writes statement("B", true).
            if (ticked != held.contains(name)) {
                list.add(writer.statement(name, ticked));
            }
        }
        return list;
    }
}
