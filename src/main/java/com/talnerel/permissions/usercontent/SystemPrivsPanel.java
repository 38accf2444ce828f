/*
 * Lists the global privileges as a grid of a tick and a name for one grantee, and turns ticks that
 * differ from the grantee's grants into GRANT or REVOKE statements ON *.*. load rebuilds one row
 * per privilege from grantee.has with no database or table. The updating flag keeps the model
 * listener from reporting that rebuild. statements asks the grantee again for each row's baseline,
 * which is false when creating.
 */
package com.talnerel.permissions.usercontent;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.security.Grantee;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The global privileges of a MySQL user (ON *.*), each ticked where granted.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
class SystemPrivsPanel extends JPanel {

    // Row order of the grid; each name goes into the statements as written, so "SHOW DATABASES"
    // stays two words.
    private static final String[] PRIVILEGES = { "SELECT", "INSERT", "UPDATE", "DELETE", "CREATE", "DROP", "RELOAD",
            "SHUTDOWN", "PROCESS", "FILE", "REFERENCES", "INDEX", "ALTER", "SHOW DATABASES", "SUPER",
            "CREATE TEMPORARY TABLES", "LOCK TABLES", "EXECUTE", "REPLICATION SLAVE", "REPLICATION CLIENT",
            "CREATE VIEW", "SHOW VIEW", "CREATE ROUTINE", "ALTER ROUTINE", "CREATE USER", "EVENT", "TRIGGER" };

    private Grantee grantee;
    // True while load rebuilds the rows, so the events fired by setRowCount and addRow do not
    // reach the listener.
    private boolean updating;
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {
            Messages.getString("commonui_granted"), Messages.getString("commonui_privilege") }, 0) {
        @Override
        public Class getColumnClass(int column) {
            return column == 0 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            // Only the granted column can be ticked; this panel has no read-only mode.
            return column == 0;
        }
    };

    SystemPrivsPanel(UserContentPanel listener) {
        setLayout(new BorderLayout());
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        model.addTableModelListener(e -> {
            if (!updating) {
                listener.updateButtonStates();
            }
        });
    }

    void load(Grantee grantee, boolean force) throws Exception {
        // Same identity rule as ObjectPrivsPanel: the same grantee object is read again only when
        // force is set.
        if (grantee == null || grantee == this.grantee && !force) {
            return;
        }
        this.grantee = grantee;
        updating = true;
        model.setRowCount(0);
        for (String privilege : PRIVILEGES) {
            // A null database and table ask for the grant on every object, *.*.
            model.addRow(new Object[] { grantee.has(privilege, null, null), privilege });
        }
        updating = false;
    }

    private List statements(boolean create) throws Exception {
        List list = new ArrayList();
        // With no grantee the loop stops before reading a row and the list is empty.
        for (int row = 0; grantee != null && row < model.getRowCount(); row++) {
            boolean granted = (Boolean) model.getValueAt(row, 0);
            String privilege = (String) model.getValueAt(row, 1);
            // The baseline is asked of the grantee on every call rather than stored; a tick on
            // PROCESS with has false gives "GRANT PROCESS ON *.* TO " plus the account.
            if (granted != (!create && grantee.has(privilege, null, null))) {
                list.add((granted ? "GRANT " : "REVOKE ") + privilege + " ON *.* " + (granted ? "TO " : "FROM ")
                        + grantee.getAccount() + ";");
            }
        }
        return list;
    }

    List getStatements() throws Exception {
        return statements(false);
    }

    List getCreateStatements() throws Exception {
        return statements(true);
    }

    boolean hasChanges() {
        // Any exception while building statements counts as a change.
        try {
            return !getStatements().isEmpty();
        } catch (Exception e) {
            return true;
        }
    }
}
