/*
 * Edits a SQL Server or Sybase database user. On SQL Server only, a properties tab holds the
 * default schema; on both, a checklist of database roles turns ticks into the same membership
 * statements the role card builds. load stores the user and refreshes. reload re-reads the user,
 * fills the schema field when the tab exists, and offers every role of the owning database except
 * public.
 */
package com.talnerel.permissions.tsql;

import com.talnerel.hsqldb.DatabaseRoleObject;
import com.talnerel.hsqldb.DatabaseUserObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.permissions.CheckListPanel;
import com.talnerel.permissions.FieldsPanel;
import com.talnerel.permissions.GranteeContentPanel;

import java.util.List;

/**
 * The card of a SQL Server or Sybase database user: its default schema (SQL Server: ALTER USER …
 * WITH DEFAULT_SCHEMA) and the database roles it is a member of, as the role card adds and drops
 * members.
 */
@SuppressWarnings({ "serial" })
public class DatabaseUserContentPanel extends GranteeContentPanel {

    private final boolean sybase;
    private DatabaseUserObject user;
    // Stays null on Sybase, where no properties tab is added; reload checks for that.
    private FieldsPanel properties;
    private final CheckListPanel roles;

    public DatabaseUserContentPanel(boolean readOnly, boolean sybase) {
        super(readOnly);
        this.sybase = sybase;
        if (!sybase) {
            properties = addTab("commonui_properties", new FieldsPanel(this::updateButtons));
            properties.addField("databaseusercontentpanel_default_schema", schema -> "ALTER USER "
                    + DatabaseRoleContentPanel.bracket(user.getName()) + " WITH DEFAULT_SCHEMA = "
                    + DatabaseRoleContentPanel.bracket(schema) + ";");
        }
        roles = addList("databaseusercontentpanel_roles", "commonui_role",
                (role, on) -> DatabaseRoleContentPanel.membership(sybase, role, user.getName(), on));
    }

    public void load(DatabaseUserObject user) throws Exception {
        this.user = user;
        refresh();
    }

    @Override
    protected ServerConnection getServer() {
        return user.getDialect();
    }

    @Override
    protected Object getContext() {
        return user.getOwner();
    }

    @Override
    protected void reload() throws Exception {
        // A fresh read replaces the stored user, so the schema and memberships shown come from the
        // server.
        user = user.reload();
        if (properties != null) {
            properties.load(user.getDefaultSchema());
        }
        List<String> names = names(DatabaseRoleObject.readAll(user.getOwner()));
        // public is removed from the choices, so it never appears as a role to tick.
        names.remove("public");
        roles.load(names, names(user.getRoleMemberships(true)));
    }
}
