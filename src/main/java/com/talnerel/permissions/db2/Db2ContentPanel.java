package com.talnerel.permissions.db2;

import com.talnerel.hsqldb.Db2GroupObject;
import com.talnerel.hsqldb.RoleObject;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.permissions.CheckListPanel;
import com.talnerel.permissions.GranteeContentPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * The card of a DB2 grantee (user, group or role): its database authorities (GRANT/REVOKE … ON
 * DATABASE) and the roles granted to it (GRANT/REVOKE ROLE).
 */
@SuppressWarnings({ "serial" })
public abstract class Db2ContentPanel extends GranteeContentPanel {

    private final String keyword;
    private final String granteeType;
    private SecurableObject grantee;
    private final CheckListPanel authorities = addList("db2contentpanel_authorities", "db2contentpanel_authority",
            (authority, on) -> (on ? "GRANT " : "REVOKE ") + authority + " ON DATABASE " + to(on));
    private final CheckListPanel roles = addList("commonui_roles", "commonui_role",
            (role, on) -> (on ? "GRANT ROLE " : "REVOKE ROLE ") + quote(role) + " " + to(on));

    /**
     * @param keyword     how GRANT names the kind of grantee: USER, GROUP or ROLE
     * @param granteeType its GRANTEETYPE in the catalog: U, G or R
     */
    protected Db2ContentPanel(boolean readOnly, String keyword, String granteeType) {
        super(readOnly);
        this.keyword = keyword;
        this.granteeType = granteeType;
    }

    private static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private String to(boolean grant) {
        return (grant ? "TO " : "FROM ") + keyword + " " + quote(grantee.getName()) + ";";
    }

    protected void loadGrantee(SecurableObject grantee) throws Exception {
        this.grantee = grantee;
        refresh();
    }

    @Override
    protected ServerConnection getServer() {
        return grantee.getDialect();
    }

    @Override
    protected void reload() throws Exception {
        List<String> all = new ArrayList<>();
        for (String[] authority : Db2GroupObject.AUTHORITIES) {
            all.add(authority[0]);
        }
        authorities.load(all, Db2GroupObject.authorities(getServer(), grantee.getName(), granteeType));
        List<String> names = names(RoleObject.readAll(getServer()));
        names.remove(grantee.getName());
        roles.load(names, names(Db2GroupObject.roles(getServer(), grantee.getName(), granteeType)));
    }
}
