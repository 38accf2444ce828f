package com.talnerel.permissions.tsql;

import com.talnerel.hsqldb.DatabaseRoleObject;
import com.talnerel.hsqldb.DatabaseUserObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.permissions.CheckListPanel;
import com.talnerel.permissions.GranteeContentPanel;

/**
 * The card of a SQL Server or Sybase database role: its members, each ticked user added or dropped
 * (ALTER ROLE … ADD/DROP MEMBER; on Sybase sp_addrolemember/sp_droprolemember).
 */
@SuppressWarnings({ "serial" })
public class DatabaseRoleContentPanel extends GranteeContentPanel {

    private boolean sybase;
    private DatabaseRoleObject role;
    private final CheckListPanel members = addList("databaserolecontentpanel_members", "commonui_user",
            (user, on) -> membership(sybase, role.getName(), user, on));

    public DatabaseRoleContentPanel(boolean readOnly, boolean sybase) {
        super(readOnly);
        this.sybase = sybase;
    }

    /** The statement that adds the member to the role, or drops it. */
    static String membership(boolean sybase, String role, String member, boolean add) {
        return sybase ? "EXEC " + (add ? "sp_addrolemember '" : "sp_droprolemember '") + role.replace("'", "''") + "', '"
                + member.replace("'", "''") + "'"
                : "ALTER ROLE " + bracket(role) + (add ? " ADD MEMBER " : " DROP MEMBER ") + bracket(member) + ";";
    }

    static String bracket(String name) {
        return "[" + name.replace("]", "]]") + "]";
    }

    public void load(DatabaseRoleObject role) throws Exception {
        this.role = role;
        refresh();
    }

    @Override
    protected ServerConnection getServer() {
        return role.getDialect();
    }

    @Override
    protected Object getContext() {
        return role.getOwner();
    }

    @Override
    protected void reload() throws Exception {
        members.load(names(DatabaseUserObject.readAll(role.getOwner())), role.getMembers());
    }
}
