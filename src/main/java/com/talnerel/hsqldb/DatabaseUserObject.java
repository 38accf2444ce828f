package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A user of a SQL Server database (sys.database_principals) or of a Sybase one (sysusers), with
 * its default schema and the database roles (Sybase: the group) it is a member of.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class DatabaseUserObject extends SecurableObject {

    private final Database owner;
    private final Map<String, Object> row;

    public DatabaseUserObject(Database owner, Map<String, Object> row) {
        super((String) row.get("name"), owner.getDialect(), new ArrayList());
        this.owner = owner;
        this.row = row;
    }

    /** The users of the database: SQL, Windows and group users; on Sybase, sysusers below the groups' ids. */
    public static List readAll(Database database) throws Exception {
        List users = new ArrayList();
        for (Map<String, Object> row : query(database, database.getDialect().isSybase()
                ? "SELECT uid AS principal_id, name, NULL AS default_schema_name FROM dbo.sysusers WHERE uid < 16384 ORDER BY name"
                : "SELECT principal_id, name, default_schema_name FROM sys.database_principals"
                        + " WHERE type IN ('S', 'U', 'G') ORDER BY name")) {
            users.add(new DatabaseUserObject(database, row));
        }
        return users;
    }

    /** Runs a catalog query in the database (the connection's catalog set to it first). */
    static List<Map<String, Object>> query(Database database, String sql, Object... params) throws Exception {
        database.getDialect().getJdbcConnection().setCatalog(database.getName());
        return CatalogRows.query(database.getDialect(), sql, params);
    }

    /** The database the user belongs to. */
    public Database getOwner() {
        return owner;
    }

    @Override
    public Database getDatabase() {
        return owner;
    }

    public int getPrincipalId() {
        return ((Number) row.get("principal_id")).intValue();
    }

    /** The schema its unqualified names mean (SQL Server), or null. */
    public String getDefaultSchema() {
        return CatalogRows.text(row.get("default_schema_name"));
    }

    /** The user read again (itself if it is gone). */
    public DatabaseUserObject reload() throws Exception {
        for (Object user : readAll(owner)) {
            if (((DatabaseUserObject) user).getName().equals(getName())) {
                return (DatabaseUserObject) user;
            }
        }
        return this;
    }

    /** The database roles it is a member of (Sybase: its group). */
    @Override
    public java.util.Collection getRoleMemberships(boolean reload) throws Exception {
        List roles = new ArrayList();
        for (Map<String, Object> role : query(owner, getDialect().isSybase()
                ? "SELECT g.name FROM dbo.sysusers u JOIN dbo.sysusers g ON g.uid = u.gid WHERE u.uid = ? AND g.uid <> u.uid"
                : "SELECT r.name FROM sys.database_role_members m JOIN sys.database_principals r"
                        + " ON r.principal_id = m.role_principal_id WHERE m.member_principal_id = ? ORDER BY r.name",
                getPrincipalId())) {
            roles.add(new RoleMembership((String) role.get("name"), getDialect(), new ArrayList()));
        }
        return roles;
    }
}
