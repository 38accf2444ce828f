package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A role of a SQL Server database (sys.database_principals of type R) or a group or role of a
 * Sybase one (sysusers from id 16384), with its members.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class DatabaseRoleObject extends RoleObject {

    private final Database owner;
    private final int principalId;

    public DatabaseRoleObject(Database owner, String name, int principalId) {
        super(name, owner.getDialect(), new ArrayList());
        this.owner = owner;
        this.principalId = principalId;
    }

    /** The roles of the database. */
    public static List readAll(Database database) throws Exception {
        List roles = new ArrayList();
        for (Map<String, Object> row : DatabaseUserObject.query(database, database.getDialect().isSybase()
                ? "SELECT uid AS principal_id, name FROM dbo.sysusers WHERE uid >= 16384 ORDER BY name"
                : "SELECT principal_id, name FROM sys.database_principals WHERE type = 'R' ORDER BY name")) {
            roles.add(new DatabaseRoleObject(database, (String) row.get("name"), ((Number) row.get("principal_id")).intValue()));
        }
        return roles;
    }

    /** The database the role belongs to. */
    public Database getOwner() {
        return owner;
    }

    @Override
    public Database getDatabase() {
        return owner;
    }

    /** The names of its members: users and roles (Sybase: the users of the group). */
    public List<String> getMembers() throws Exception {
        List<String> members = new ArrayList<>();
        for (Map<String, Object> row : DatabaseUserObject.query(owner, getDialect().isSybase()
                ? "SELECT name FROM dbo.sysusers WHERE gid = ? AND uid <> gid ORDER BY name"
                : "SELECT u.name FROM sys.database_role_members m JOIN sys.database_principals u"
                        + " ON u.principal_id = m.member_principal_id WHERE m.role_principal_id = ? ORDER BY u.name",
                principalId)) {
            members.add((String) row.get("name"));
        }
        return members;
    }
}
