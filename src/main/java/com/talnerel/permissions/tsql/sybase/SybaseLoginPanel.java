/*
 * Edits a Sybase login. Three property fields each become an sp_modifylogin call, and a role
 * checklist becomes sp_role grant or revoke calls. load stores the login and refreshes. reload
 * finds the login again by name among all logins and fills the fields and lists from that copy.
 */
package com.talnerel.permissions.tsql.sybase;

import com.talnerel.hsqldb.RoleObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.sybase.SybaseLogin;
import com.talnerel.permissions.CheckListPanel;
import com.talnerel.permissions.FieldsPanel;
import com.talnerel.permissions.GranteeContentPanel;

/**
 * The card of a Sybase login: its default database, language and full name (sp_modifylogin) and
 * its server roles (sp_role grant/revoke).
 */
@SuppressWarnings({ "serial" })
public class SybaseLoginPanel extends GranteeContentPanel {

    private SybaseLogin login;
    private final FieldsPanel properties = addTab("commonui_properties", new FieldsPanel(this::updateButtons));
    private final CheckListPanel roles = addList("usercontentpanel_roles_tab", "commonui_role",
            (role, on) -> "EXEC sp_role '" + (on ? "grant" : "revoke") + "', " + role + ", " + literal(login.getName()));

    public SybaseLoginPanel(boolean readOnly) {
        super(readOnly);
        properties.addField("sybaseloginpanel_default_database", value -> modify("defdb", value));
        properties.addField("sybaseloginpanel_language", value -> modify("deflanguage", value));
        properties.addField("sybaseloginpanel_full_name", value -> modify("fullname", value));
    }

    private static String literal(String text) {
        return "'" + text.replace("'", "''") + "'";
    }

    private String modify(String option, String value) {
        // Example: login o'k, option fullname and value abc give EXEC sp_modifylogin 'o''k',
        // fullname, 'abc'.
        return "EXEC sp_modifylogin " + literal(login.getName()) + ", " + option + ", " + literal(value);
    }

    public void load(SybaseLogin login, boolean reset) throws Exception {
        this.login = login;
        refresh();
    }

    @Override
    protected ServerConnection getServer() {
        return login.getDialect();
    }

    @Override
    protected void reload() throws Exception {
        // If no login has the same name, the stored one is kept; if several match, the last one
        // wins.
        for (SybaseLogin again : SybaseLogin.readAll(getServer())) {
            if (again.getName().equals(login.getName())) {
                login = again;
            }
        }
        // The values follow the order in which the fields were added: default database, language
        // (null when there is none), then full name.
        properties.load(login.getDefaultDatabase().getName(),
                login.getLanguage() == null ? null : login.getLanguage().getName(), login.getFullName());
        roles.load(names(RoleObject.readAll(getServer())), names(login.getRoleMemberships(true)));
    }
}
