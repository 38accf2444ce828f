/*
 * Holds a SQL Server login and refreshes it from the catalog. reload reads sys.server_principals
 * joined with sys.sql_logins when isModern is true, and master.dbo.syslogins otherwise. On the
 * modern path it also reads the server roles the login belongs to; the older path leaves roles as
 * they were. readAll lists the login names, builds each as a PermissionLogin and reloads it, so
 * every login costs its own round of queries. All queries go through the read helper, which binds
 * one parameter and returns the first column.
 */
package com.talnerel.hsqldb;

import com.talnerel.model.sqlserver.SqlServerLogin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * A SQL Server login as the server's catalog holds it (sys.server_principals on SQL Server 2005
 * and later, master.dbo.syslogins before), with the server roles it is a member of. The login
 * editor, the browser, server compare and server scripting all read it.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class Login extends SqlServerLogin implements NamedObject {

    protected final List properties;
    // Stays -1 until a modern reload finds the login; the older catalog path never sets it.
    protected int principalId = -1;
    protected List<String> roles = new ArrayList<>();

    /**
     * @param windowsAuth     whether Windows authenticates it (else SQL Server, by password)
     * @param denied          whether it is denied access (disabled)
     * @param defaultDatabase its default database, or null for the server's first
     */
    public Login(String name, ServerConnection server, List properties, boolean windowsAuth, boolean denied,
            Database defaultDatabase) {
        this.name = name;
        this.server = server;
        this.properties = properties;
        this.windowsAuth = windowsAuth;
        this.denied = denied;
        this.defaultDatabase = defaultDatabase;
    }

    public Login(Login other) {
        // Properties and roles go into new lists, so editing the copy does not change the
        // original's lists.
        this(other.name, other.server, new ArrayList(other.properties), other.windowsAuth, other.denied,
                other.defaultDatabase);
        defaultLanguage = other.defaultLanguage;
        checkExpiration = other.checkExpiration;
        checkPolicy = other.checkPolicy;
        connectGranted = other.connectGranted;
        principalId = other.principalId;
        roles = new ArrayList<>(other.roles);
    }

    public ServerConnection getConnection() {
        return server;
    }

    /** The names of the server roles it is a member of. */
    public List<String> getRoles() {
        return roles;
    }

    /** Reads the login again from the catalog. */
    public void reload() throws Exception {
        Connection jdbc = server.getJdbcConnection();
        if (server.isModern()) {
            try (PreparedStatement statement = jdbc.prepareStatement("SELECT p.principal_id, p.type, p.is_disabled,"
                    + " p.create_date, p.modify_date, p.default_database_name, p.default_language_name,"
                    + " l.is_policy_checked, l.is_expiration_checked, (SELECT COUNT(*) FROM sys.server_permissions s"
                    + " WHERE s.grantee_principal_id = p.principal_id AND s.permission_name = 'CONNECT SQL'"
                    + " AND s.state IN ('G', 'W')) FROM sys.server_principals p"
                    + " LEFT JOIN sys.sql_logins l ON l.principal_id = p.principal_id WHERE p.name = ?")) {
                statement.setString(1, name);
                try (ResultSet rs = statement.executeQuery()) {
                    // When no row matches the name, every field keeps its earlier value.
                    if (rs.next()) {
                        principalId = rs.getInt(1);
                        // Type 'S' marks SQL authentication; any other type counts as Windows.
                        windowsAuth = !"S".equals(rs.getString(2));
                        denied = rs.getInt(3) != 0;
                        created = rs.getString(4);
                        modified = rs.getString(5);
                        defaultDatabase = database(rs.getString(6));
                        defaultLanguage = server.getLanguage(rs.getString(7));
                        checkPolicy = rs.getInt(8) != 0;
                        checkExpiration = rs.getInt(9) != 0;
                        // The subquery counts CONNECT SQL rows in state G or W, so one or more of
                        // either makes this true.
                        connectGranted = rs.getInt(10) > 0;
                    }
                }
            }
            // Replaces the role list with a new one; a login with no memberships gets an empty
            // list.
            roles = read(jdbc, "SELECT r.name FROM sys.server_role_members m"
                    + " JOIN sys.server_principals r ON r.principal_id = m.role_principal_id"
                    + " JOIN sys.server_principals p ON p.principal_id = m.member_principal_id WHERE p.name = ?", name);
        } else {
            try (PreparedStatement statement = jdbc.prepareStatement("SELECT isntname, denylogin, createdate,"
                    + " updatedate, dbname, language FROM master.dbo.syslogins WHERE name = ?")) {
                statement.setString(1, name);
                try (ResultSet rs = statement.executeQuery()) {
                    if (rs.next()) {
                        // Here a non-zero isntname means Windows, the reverse of the modern path,
                        // where a match on 'S' means SQL authentication.
                        windowsAuth = rs.getInt(1) != 0;
                        denied = rs.getInt(2) != 0;
                        created = rs.getString(3);
                        modified = rs.getString(4);
                        defaultDatabase = database(rs.getString(5));
                        defaultLanguage = server.getLanguage(rs.getString(6));
                    }
                }
            }
        }
    }

    /** The database of that name; one the server does not list keeps its name (server compare shows it). */
    private Database database(String databaseName) throws Exception {
        Database database = server.getDatabase(databaseName);
        // A null name gives null, and a name the server lists gives its Database. Any other name,
        // such as "archive", gets new Database("archive", server).
        return database != null || databaseName == null ? database : new Database(databaseName, server);
    }

    public int getPrincipalId() {
        return principalId;
    }

    public boolean isSqlAuthentication() {
        return !windowsAuth;
    }

    public boolean isWindowsLogin() {
        return windowsAuth;
    }

    public boolean isDisabled() {
        return denied;
    }

    public boolean isConnectSqlGranted() {
        return connectGranted;
    }

    public boolean getConnectPermission() {
        return connectGranted;
    }

    public boolean isPasswordPolicyEnforced() {
        return checkPolicy;
    }

    public boolean isPasswordExpirationEnforced() {
        return checkExpiration;
    }

    /** The server roles it is a member of, read again if asked. */
    public List getServerRoles(boolean reload) throws Exception {
        if (reload) {
            // reload runs first, so the names used below are the fresh ones.
            reload();
        }
        List memberships = new ArrayList();
        for (String role : roles) {
            // Each role name becomes a RoleMembership with an empty attribute list, and the list
            // is built anew on each call.
            memberships.add(new RoleMembership(role, server, new ArrayList()));
        }
        return memberships;
    }

    @Override
    public java.util.Collection getRoleMemberships(boolean reload) throws Exception {
        // Delegates to getServerRoles(reload), so memberships come from the same role names.
        return getServerRoles(reload);
    }

    /** The names of the server's fixed roles. */
    public List<String> getServerRoles() throws Exception {
        // The role name "public" is bound as the parameter and left out; older servers give an
        // empty list.
        return server.isModern() ? read(server.getJdbcConnection(),
                "SELECT name FROM sys.server_principals WHERE type = 'R' AND name <> ? ORDER BY name", "public")
                : new ArrayList<>();
    }

    /** The logins of the server, each read. */
    public static List<Login> readAll(ServerConnection server) throws Exception {
        List<Login> logins = new ArrayList<>();
        for (String name : read(server.getJdbcConnection(), server.isModern()
                ? "SELECT name FROM sys.server_principals WHERE type IN ('S', 'U', 'G') AND name <> ? ORDER BY name"
                : "SELECT name FROM master.dbo.syslogins WHERE name <> ? ORDER BY name", "")) {
            // Each login starts with an empty property list and is then reloaded, which sets its
            // fields from the catalog whenever a row matches.
            Login login = new com.talnerel.hsqldb.permission.PermissionLogin(name, server, new ArrayList(), false,
                    false, -1, null);
            login.reload();
            logins.add(login);
        }
        return logins;
    }

    protected static List<String> read(Connection jdbc, String sql, Object argument) throws Exception {
        List<String> values = new ArrayList<>();
        try (PreparedStatement statement = jdbc.prepareStatement(sql)) {
            // setObject binds the single argument, so each SQL passed here must have exactly one
            // placeholder.
            statement.setObject(1, argument);
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    // Only the first column of each row is kept, in result order.
                    values.add(rs.getString(1));
                }
            }
        }
        return values;
    }
}
