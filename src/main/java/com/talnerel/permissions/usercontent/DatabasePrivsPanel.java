/*
 * Shows a MySQL grantee's database-level privileges as a grid with one row per database and one
 * checkbox column per privilege. It turns differences into GRANT or REVOKE … ON `db`.* statements.
 * load reads the current privileges into rows and keeps a clone of each row as original. Edits go
 * through the table model to rows and notify the user content panel. getStatements compares rows
 * with original, while getCreateStatements compares them with all-false.
 */
package com.talnerel.permissions.usercontent;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.security.Grantee;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The privileges of a MySQL user on each database (ON db.*).
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
class DatabasePrivsPanel extends JPanel {

    // Column p+1 of the table and case p of get and set all refer to PRIVILEGES[p], so this order
    // must match the switch cases.
    static final String[] PRIVILEGES = { "SELECT", "INSERT", "UPDATE", "DELETE", "REFERENCES", "EXECUTE", "TRIGGER",
            "CREATE", "DROP", "INDEX", "ALTER" };

    private final UserContentPanel listener;
    private Grantee grantee;
    private final List<PrivilegeRow> rows = new ArrayList<>();
    // Holds clones of the rows as loaded, at the same indexes, used as the baseline for change
    // statements.
    private final List<PrivilegeRow> original = new ArrayList<>();
    private final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            // One column for the database name plus one per privilege gives 12 columns.
            return PRIVILEGES.length + 1;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? Messages.getString("commonui_database") : PRIVILEGES[column - 1];
        }

        @Override
        public Class getColumnClass(int column) {
            return column == 0 ? String.class : Boolean.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Column 0, the database name, is read-only.
            return column > 0;
        }

        public Object getValueAt(int row, int column) {
            return column == 0 ? rows.get(row).getObject().getName() : get(rows.get(row), column - 1);
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            set(rows.get(row), column - 1, (Boolean) value);
            // Tells the owning panel after each tick, so it can update its buttons.
            listener.updateButtonStates();
        }
    };

    DatabasePrivsPanel(UserContentPanel listener) {
        this.listener = listener;
        setLayout(new BorderLayout());
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
    }

    private static boolean get(PrivilegeRow row, int privilege) {
        switch (privilege) {
        case 0: return row.getCanSelect();
        case 1: return row.getCanInsert();
        case 2: return row.getCanUpdate();
        case 3: return row.getCanDelete();
        case 4: return row.getCanReference();
        case 5: return row.getCanExecute();
        case 6: return row.getCanTrigger();
        case 7: return row.getCanCreate();
        case 8: return row.getCanDrop();
        case 9: return row.getCanIndex();
        // Index 10, and any higher index, lands here as ALTER.
        default: return row.getCanAlter();
        }
    }

    private static void set(PrivilegeRow row, int privilege, boolean value) {
        switch (privilege) {
        case 0: row.setCanSelect(value); break;
        case 1: row.setCanInsert(value); break;
        case 2: row.setCanUpdate(value); break;
        case 3: row.setCanDelete(value); break;
        case 4: row.setCanReference(value); break;
        case 5: row.setCanExecute(value); break;
        case 6: row.setCanTrigger(value); break;
        case 7: row.setCanCreate(value); break;
        case 8: row.setCanDrop(value); break;
        case 9: row.setCanIndex(value); break;
        default: row.setCanAlter(value);
        }
    }

    void load(Grantee grantee, boolean force) throws Exception {
        // Skips reloading when grantee is null, or when the same object is given again without
        // force; the comparison is by identity.
        if (grantee == null || grantee == this.grantee && !force) {
            return;
        }
        this.grantee = grantee;
        rows.clear();
        original.clear();
        for (Object object : grantee.getDialect().getDatabases(false)) {
            Database db = (Database) object;
            PrivilegeRow row = new PrivilegeRow(grantee, db, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false, false, false);
            for (int p = 0; p < PRIVILEGES.length; p++) {
                set(row, p, grantee.has(PRIVILEGES[p], db.getName(), null));
            }
            rows.add(row);
            // The baseline is cloned after the privileges are filled in, so it holds the loaded
            // state.
            original.add(row.clone());
        }
        model.fireTableDataChanged();
    }

    private List statements(boolean create) {
        List list = new ArrayList();
        // With no grantee loaded, the loop never runs and the list is empty.
        for (int r = 0; grantee != null && r < rows.size(); r++) {
            for (int p = 0; p < PRIVILEGES.length; p++) {
                boolean granted = get(rows.get(r), p);
                // For changes, a statement is made wherever the current value differs from the
                // original. For create, the baseline is false, so only ticked privileges yield
                // GRANT statements and no REVOKE appears. Example: on database d, with INSERT
                // originally granted, ticking SELECT and unticking INSERT gives GRANT SELECT and
                // REVOKE INSERT.
                if (granted != (!create && get(original.get(r), p))) {
                    list.add((granted ? "GRANT " : "REVOKE ") + PRIVILEGES[p] + " ON `" + rows.get(r).getObject().getName()
                            + "`.* " + (granted ? "TO " : "FROM ") + grantee.getAccount() + ";");
                }
            }
        }
        return list;
    }

    List getStatements() {
        return statements(false);
    }

    List getCreateStatements() {
        return statements(true);
    }

    boolean hasChanges() {
        // Builds the full list of change statements to answer; returns true if any privilege
        // differs from its loaded value.
        return !getStatements().isEmpty();
    }
}
