/*
 * Edits a PostgreSQL role's attribute flags and role memberships through two checklists whose
 * ticks become ALTER ROLE and GRANT/REVOKE statements. Both load methods store the role,
 * converting a role object with asUser, and then refresh. reload re-reads the role, turns its five
 * flags into the names of the attributes it holds, and offers every other role as a possible
 * membership.
 */
package com.talnerel.permissions.postgres;

import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.postgres.PostgresRoleObject;
import com.talnerel.hsqldb.postgres.PostgresUser;
import com.talnerel.hsqldb.postgres.PostgresUserObject;
import com.talnerel.permissions.CheckListPanel;
import com.talnerel.permissions.GranteeContentPanel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The card of a PostgreSQL user or role: its attributes (ALTER ROLE … LOGIN, SUPERUSER, CREATEDB,
 * CREATEROLE, INHERIT or their NO… forms) and the roles it is a member of (GRANT/REVOKE role).
 */
@SuppressWarnings({ "serial" })
public class PostgresContentPanel extends GranteeContentPanel {

    // The order must match the flags array in reload, because index i of each names the same
    // attribute.
    private static final List<String> ATTRIBUTES = Arrays.asList("LOGIN", "SUPERUSER", "CREATEDB", "CREATEROLE", "INHERIT");

    private PostgresUser role;
    private final CheckListPanel attributes = addList("postgrescontentpanel_attributes", "postgrescontentpanel_attribute",
            (attribute, on) -> "ALTER ROLE " + quote(role.getName()) + (on ? " " : " NO") + attribute + ";");
    private final CheckListPanel memberOf = addList("postgrescontentpanel_member_of", "commonui_role",
            (name, on) -> on ? "GRANT " + quote(name) + " TO " + quote(role.getName()) + ";"
                    : "REVOKE " + quote(name) + " FROM " + quote(role.getName()) + ";");

    public PostgresContentPanel(boolean readOnly) {
        super(readOnly);
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    public void load(PostgresUserObject user, boolean reset) throws Exception {
        role = user;
        refresh();
    }

    public void load(PostgresRoleObject role, boolean reset) throws Exception {
        this.role = role.asUser();
        refresh();
    }

    @Override
    protected ServerConnection getServer() {
        return role.getDialect();
    }

    @Override
    protected void reload() throws Exception {
        // The stored role is replaced with a fresh read, so the flags reflect the server and not
        // the object passed to load.
        role = role.reload();
        List<String> held = new ArrayList<>();
        // Example: with only login and inherit true, held becomes [LOGIN, INHERIT].
        boolean[] flags = { role.canLogin(), role.isSuperuser(), role.canCreateDbObjects(), role.canCreateRoles(),
                role.inherits() };
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                held.add(ATTRIBUTES.get(i));
            }
        }
        attributes.load(ATTRIBUTES, held);
        List<String> roles = new ArrayList<>();
        for (PostgresUser other : PostgresUser.readAll(getServer())) {
            // Skipping the role's own name keeps it from being offered as a member of itself.
            if (!other.getName().equals(role.getName())) {
                roles.add(other.getName());
            }
        }
        memberOf.load(roles, names(role.getRoleMemberships(true)));
    }
}
