/*
 * Shows an Oracle role's system privileges and the other roles granted to it as two checklists,
 * and turns each tick into a GRANT or REVOKE statement naming the role. load has to run before any
 * statement is built or reload runs, since both read the role field.
 */
package com.talnerel.permissions.oracle;

import com.talnerel.hsqldb.RoleObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.permissions.CheckListPanel;
import com.talnerel.permissions.GranteeContentPanel;

import java.util.List;

/**
 * The card of an Oracle role: the system privileges and the roles granted to it (GRANT/REVOKE).
 */
@SuppressWarnings({ "serial" })
public class OracleRoleContentPanel extends GranteeContentPanel {

    private RoleObject role;
    private final CheckListPanel privileges = addList("oraclerolecontentpanel_system_privileges", "commonui_privilege",
            (privilege, on) -> grant(privilege, on));
    private final CheckListPanel roles = addList("commonui_roles", "commonui_role",
            (name, on) -> grant("\"" + name.replace("\"", "\"\"") + "\"", on));

    public OracleRoleContentPanel(boolean readOnly) {
        super(readOnly);
    }

    private String grant(String granted, boolean on) {
        return (on ? "GRANT " : "REVOKE ") + granted + (on ? " TO \"" : " FROM \"") + role.getName().replace("\"", "\"\"")
                + "\";";
    }

    public void load(RoleObject role, boolean reset) throws Exception {
        this.role = role;
        refresh();
    }

    @Override
    protected ServerConnection getServer() {
        return role.getDialect();
    }

    @Override
    protected void reload() throws Exception {
        privileges.load(RoleObject.readSystemPrivileges(getServer()), role.getSystemPrivileges());
        List<String> names = names(RoleObject.readAll(getServer()));
        // The role itself is removed from the choices, so it is never offered as granted to
        // itself.
        names.remove(role.getName());
        roles.load(names, names(role.getRoleMemberships(true)));
    }
}
