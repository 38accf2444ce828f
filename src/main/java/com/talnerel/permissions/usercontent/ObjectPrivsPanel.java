/*
 * Shows a grid of per-table privilege ticks for one grantee in the database picked from a combo
 * box, and turns changed ticks into GRANT and REVOKE statements. load fills the combo with the
 * grantee's databases and empties the cache. Each combo action calls show, which reads a
 * database's privileges only once and caches an edited list next to a cloned list as read. The
 * table model reads and writes the edited rows through get and set. statements walks every cached
 * database and emits one statement per privilege whose tick differs from the one read, or from
 * unticked when creating.
 */
package com.talnerel.permissions.usercontent;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.security.Grantee;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.ui.Dialogs;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * The privileges of a MySQL user on each table of the chosen database (ON db.table).
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
class ObjectPrivsPanel extends JPanel {

    // Column order of the grid and the index order of get and set: privilege p sits in column p +
    // 1, from 0 for SELECT to 8 for ALTER, so a new name here needs a matching case in both
    // switches.
    private static final String[] PRIVILEGES = { "SELECT", "INSERT", "UPDATE", "DELETE", "REFERENCES", "TRIGGER",
            "CREATE", "DROP", "ALTER" };

    private final UserContentPanel listener;
    private final boolean readOnly;
    private Grantee grantee;
    private final ItemComboBox databaseCombo = new ItemComboBox();
    /** The rows of each database shown so far: as edited, then as read. */
    private final Map<Database, List<ObjectGrantRow>[]> loaded = new LinkedHashMap<>();
    // The edited list of the database on screen, the same list object held in loaded, so ticks
    // changed in the grid land in the cache that statements reads.
    private List<ObjectGrantRow> rows = new ArrayList<>();
    private final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            // One name column plus one per privilege: nine privileges give ten columns.
            return PRIVILEGES.length + 1;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? Messages.getString("commonui_table") : PRIVILEGES[column - 1];
        }

        @Override
        public Class getColumnClass(int column) {
            return column == 0 ? String.class : Boolean.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // The name column is never editable, and a read-only panel edits no cell.
            return column > 0 && !readOnly;
        }

        public Object getValueAt(int row, int column) {
            // Columns are shifted by one, so column 1 reads privilege 0, SELECT.
            return column == 0 ? rows.get(row).getObject().getName() : get(rows.get(row), column - 1);
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            set(rows.get(row), column - 1, (Boolean) value);
            // The listener is told only after the row holds the new tick, so whatever it
            // recomputes sees the change.
            listener.updateButtonStates();
        }
    };

    ObjectPrivsPanel(UserContentPanel listener, boolean readOnly) {
        this.listener = listener;
        this.readOnly = readOnly;
        setLayout(new BorderLayout());
        add(databaseCombo, BorderLayout.NORTH);
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        // Errors from reading tables or privileges are shown in a dialog rather than thrown out of
        // the event handler.
        databaseCombo.addActionListener(e -> {
            try {
                show((Database) databaseCombo.getSelectedItem());
            } catch (Exception ex) {
                Dialogs.showError(this, ex, "commonui_error");
            }
        });
    }

    // Index as in PRIVILEGES; the default covers 8 and any larger index, so everything past DROP
    // reads ALTER.
    private static Boolean get(ObjectGrantRow row, int privilege) {
        switch (privilege) {
        case 0: return row.getCanSelect();
        case 1: return row.getCanInsert();
        case 2: return row.getCanUpdate();
        case 3: return row.getCanDelete();
        case 4: return row.getCanReference();
        case 5: return row.getCanTrigger();
        case 6: return row.getCanCreate();
        case 7: return row.getCanDrop();
        default: return row.getCanAlter();
        }
    }

    // Same index mapping as get, with ALTER again taking the default.
    private static void set(ObjectGrantRow row, int privilege, Boolean value) {
        switch (privilege) {
        case 0: row.setCanSelect(value); break;
        case 1: row.setCanInsert(value); break;
        case 2: row.setCanUpdate(value); break;
        case 3: row.setCanDelete(value); break;
        case 4: row.setCanReference(value); break;
        case 5: row.setCanTrigger(value); break;
        case 6: row.setCanCreate(value); break;
        case 7: row.setCanDrop(value); break;
        default: row.setCanAlter(value);
        }
    }

    void load(Grantee grantee, boolean force) throws Exception {
        // Grantees are compared by identity: the same object returns early unless force is set,
        // while a new grantee or force drops every cached database with its unsaved edits.
        if (grantee == null || grantee == this.grantee && !force) {
            return;
        }
        this.grantee = grantee;
        loaded.clear();
        databaseCombo.removeAllItems();
        for (Object database : grantee.getDialect().getDatabases(false)) {
            databaseCombo.addItem(database);
        }
    }

    /** Shows the tables of the database, read the first time. */
    private void show(Database database) throws Exception {
        // Starts empty so that with no database or no grantee the grid shows no rows.
        rows = new ArrayList<>();
        if (database != null && grantee != null) {
            // Only the first showing of a database reads from the grantee; later selections reuse
            // the cached lists and keep their edits.
            if (!loaded.containsKey(database)) {
                List<ObjectGrantRow> edited = new ArrayList<>();
                List<ObjectGrantRow> read = new ArrayList<>();
                for (Object object : database.getTables(false)) {
                    Table table = (Table) object;
                    ObjectGrantRow row = new ObjectGrantRow(grantee, table, false, false, false, false, null, false,
                            false, false, false, false);
                    // Each tick is asked of the grantee with the database and table names, for
                    // example has("SELECT", database, table).
                    for (int p = 0; p < PRIVILEGES.length; p++) {
                        set(row, p, grantee.has(PRIVILEGES[p], database.getName(), table.getName()));
                    }
                    edited.add(row);
                    // The clone is the state as read, the baseline statements compares the edited
                    // row against.
                    read.add(row.clone());
                }
                // Index 0 holds the edited rows and index 1 the rows as read; statements pairs
                // them by position.
                loaded.put(database, new List[] { edited, read });
            }
            rows = loaded.get(database)[0];
        }
        model.fireTableDataChanged();
    }

    // When create is true the baseline counts as nothing granted, so each tick becomes a GRANT and
    // none a REVOKE. For example, SELECT read as granted but now unticked on table orders of
    // database shop gives "REVOKE SELECT ON `shop`.`orders` FROM " plus the account and a
    // semicolon.
    private List statements(boolean create) {
        List list = new ArrayList();
        for (Map.Entry<Database, List<ObjectGrantRow>[]> entry : loaded.entrySet()) {
            List<ObjectGrantRow> edited = entry.getValue()[0];
            for (int r = 0; r < edited.size(); r++) {
                for (int p = 0; p < PRIVILEGES.length; p++) {
                    boolean granted = get(edited.get(r), p);
                    if (granted != (!create && get(entry.getValue()[1].get(r), p))) {
                        list.add((granted ? "GRANT " : "REVOKE ") + PRIVILEGES[p] + " ON `" + entry.getKey().getName()
                                + "`.`" + edited.get(r).getObject().getName() + "` " + (granted ? "TO " : "FROM ")
                                + grantee.getAccount() + ";");
                    }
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

    // True when some database shown so far has a tick that differs from the one read; databases
    // never selected add nothing.
    boolean hasChanges() {
        return !getStatements().isEmpty();
    }
}
