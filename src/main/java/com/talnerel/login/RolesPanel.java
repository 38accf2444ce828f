/*
 * Shows one row per server role of the loaded login, ticked when the login already belongs to that
 * role, and turns the ticks into sp_addsrvrolemember and sp_dropsrvrolemember calls. Edits to the
 * table notify the owning panel so it can update its buttons, except while loadLogin fills the
 * rows.
 */
package com.talnerel.login;

import com.talnerel.codec.Messages;
import com.talnerel.editor.AbstractPrivilegesPanel;
import com.talnerel.hsqldb.Login;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * The server roles of a login: each ticked role it is a member of.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class RolesPanel extends AbstractPrivilegesPanel {

    private final UserContentPanel listener;
    private Login login;
    // Set while loadLogin fills the model, so the rows it adds don't count as user edits.
    private boolean updating;
    private final DefaultTableModel model = new DefaultTableModel(new Object[] {
            Messages.getString("rolespanel_member"), Messages.getString("commonui_role") }, 0) {
        @Override
        public Class getColumnClass(int column) {
            return column == 0 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 0;
        }
    };

    public RolesPanel(UserContentPanel listener, boolean isNew) {
        this.listener = listener;
        setLayout(new BorderLayout());
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        model.addTableModelListener(e -> {
            if (!updating) {
                listener.updateButtons();
            }
        });
    }

    public void loadLogin(Login n, boolean force) throws Exception {
        // The same login without force keeps the current ticks; a null login is stored but leaves
        // the rows as they were.
        if (login == n && !force) {
            return;
        }
        login = n;
        if (n == null) {
            return;
        }
        updating = true;
        model.setRowCount(0);
        for (String role : n.getServerRoles()) {
            model.addRow(new Object[] { n.getRoles().contains(role), role });
        }
        updating = false;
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
            boolean member = (Boolean) model.getValueAt(row, 0);
            String role = (String) model.getValueAt(row, 1);
            // Compares each tick with a baseline, which is no membership for a new login and the
            // current membership for an existing one. Only a difference writes a statement: an
            // existing sysadmin member left unticked gives sp_dropsrvrolemember, and on create
            // each ticked role gives sp_addsrvrolemember.
            if (member != (!create && login.getRoles().contains(role))) {
                list.add(keyword("EXEC ") + (member ? "sp_addsrvrolemember N'" : "sp_dropsrvrolemember N'")
                        + login.getName().replace("'", "''") + "', N'" + role + "'" + terminator());
            }
        }
        return list;
    }
}
