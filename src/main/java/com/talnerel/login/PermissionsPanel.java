/*
 * Shows the server permissions of one login as rows with grant and deny check boxes, and turns the
 * difference between the ticks and the login's stored states into GRANT, DENY and REVOKE
 * statements. loadLogin rebuilds the rows from the login's permission map with the updating flag
 * set, so only later edits make the content panel refresh its buttons. getScript compares the
 * ticks with the stored states. getCreateScript compares them with no states at all, so a new
 * login gets only GRANT and DENY statements.
 */
package com.talnerel.login;

import com.talnerel.codec.Messages;
import com.talnerel.editor.AbstractPrivilegesPanel;
import com.talnerel.hsqldb.permission.PermissionLogin;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The server permissions of a login, each granted, denied or neither (CONNECT SQL is on the
 * properties tab).
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class PermissionsPanel extends AbstractPrivilegesPanel {

    /** The server-level permissions of SQL Server. */
    private static final List<String> SERVER_PERMISSIONS = Arrays.asList("ADMINISTER BULK OPERATIONS",
            "ALTER ANY CONNECTION", "ALTER ANY CREDENTIAL", "ALTER ANY DATABASE", "ALTER ANY ENDPOINT",
            "ALTER ANY EVENT NOTIFICATION", "ALTER ANY LINKED SERVER", "ALTER ANY LOGIN", "ALTER RESOURCES",
            "ALTER SERVER STATE", "ALTER SETTINGS", "ALTER TRACE", "AUTHENTICATE SERVER", "CONTROL SERVER",
            "CREATE ANY DATABASE", "CREATE DDL EVENT NOTIFICATION", "CREATE ENDPOINT",
            "CREATE TRACE EVENT NOTIFICATION", "EXTERNAL ACCESS ASSEMBLY", "SHUTDOWN", "UNSAFE ASSEMBLY",
            "VIEW ANY DATABASE", "VIEW ANY DEFINITION", "VIEW SERVER STATE");

    private final UserContentPanel listener;
    private PermissionLogin login;
    private boolean updating;
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {
            Messages.getString("commonui_permission"), Messages.getString("commonui_grant"),
            Messages.getString("commonui_deny") }, 0) {
        @Override
        public Class getColumnClass(int column) {
            return column == 0 ? String.class : Boolean.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column > 0;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            super.setValueAt(value, row, column);
            if (Boolean.TRUE.equals(value)) {
                // Columns 1 and 2 mirror each other as 3 - column, so ticking grant clears deny
                // and ticking deny clears grant; unticking leaves the other box as it is.
                super.setValueAt(Boolean.FALSE, row, 3 - column);
            }
        }
    };

    public PermissionsPanel(UserContentPanel listener, boolean isNew) {
        this.listener = listener;
        setLayout(new BorderLayout());
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        model.addTableModelListener(e -> {
            // Row changes made by loadLogin arrive while updating is true and are not reported as
            // edits.
            if (!updating) {
                listener.updateButtons();
            }
        });
    }

    public void loadLogin(PermissionLogin n, boolean force) throws Exception {
        // Reloading the same login without force keeps the ticks the user has not yet saved.
        if (login == n && !force) {
            return;
        }
        login = n;
        if (n == null) {
            return;
        }
        updating = true;
        model.setRowCount(0);
        for (String permission : SERVER_PERMISSIONS) {
            String state = state(permission, false);
            // Any stored state other than D ticks grant, so both G and W show as granted; D ticks
            // only deny.
            model.addRow(new Object[] { permission, !state.isEmpty() && !"D".equals(state), "D".equals(state) });
        }
        updating = false;
    }

    /** G, W, D, or empty where the permission is neither granted nor denied. */
    private String state(String permission, boolean create) {
        // For a create script every permission counts as never set, whatever the login holds.
        String state = create ? null : login.getPermissions().get(permission);
        return state == null ? "" : state;
    }

    @Override
    public List getScript() throws Exception {
        return statements(false);
    }

    @Override
    public List getCreateScript() throws Exception {
        return statements(true);
    }

    private List statements(boolean create) {
        List list = new ArrayList();
        if (login == null) {
            return list;
        }
        for (int row = 0; row < model.getRowCount(); row++) {
            String permission = (String) model.getValueAt(row, 0);
            String was = state(permission, create);
            boolean grant = (Boolean) model.getValueAt(row, 1);
            boolean deny = (Boolean) model.getValueAt(row, 2);
            // Closing brackets are doubled inside the bracketed name, so the name a]b is written
            // [a]]b].
            String to = keyword(" TO [") + login.getName().replace("]", "]]") + "]" + terminator();
            // A GRANT is written only when the permission is unset or denied; a permission stored
            // as W with grant ticked writes nothing.
            if (grant && (was.isEmpty() || "D".equals(was))) {
                list.add(keyword("GRANT ") + permission + to);
            } else if (deny && !"D".equals(was)) {
                list.add(keyword("DENY ") + permission + to);
            } else if (!grant && !deny && !was.isEmpty()) {
                list.add(keyword("REVOKE ") + permission + keyword(" FROM [") + login.getName().replace("]", "]]") + "]" + terminator());
            }
        }
        return list;
    }
}
