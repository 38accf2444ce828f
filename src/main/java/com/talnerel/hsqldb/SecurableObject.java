package com.talnerel.hsqldb;

import java.util.List;

/**
 * A user of a server, with the grants read with it.
 */
public class SecurableObject extends NamedDbObject implements DatabaseUser {

    public SecurableObject(String name, ServerConnection dialect, List grants) {
        super(name, dialect, grants);
    }

    @Override
    public String getUserName() {
        return getName();
    }

    /** The roles the user is a member of, as the metadata reader lists them; each engine's user reads its own. */
    public java.util.Collection getRoleMemberships(boolean reload) throws Exception {
        return getDialect().getMetadata().getUserRoleGrants(this);
    }

    /** The privileges the user holds on objects; each engine's user reads its own. */
    public List getRolePrivileges(boolean reload) throws Exception {
        return new java.util.ArrayList();
    }

    /** The column privileges the user holds; each engine's user reads its own. */
    public List getColumnGrants() throws Exception {
        return new java.util.ArrayList();
    }

    /** The user's grant on the named object, or null; each engine's user reads its own. */
    public Object getObject(String objectName) throws Exception {
        return null;
    }


    private List grants;

    /**
     * The privileges the user holds on schema objects: on Oracle read from SYS.DBA_TAB_PRIVS (the
     * grant option as a second, inherited grant), elsewhere those it was made with.
     */
    @Override
    public List getGrants(boolean reload) throws Exception {
        if (grants == null || reload) {
            grants = getDialect().isOracle() ? readOracleGrants() : new java.util.ArrayList(getAttributes());
        }
        return grants;
    }

    private List readOracleGrants() throws Exception {
        List list = new java.util.ArrayList();
        for (java.util.Map<String, Object> grant : OracleUser.tablePrivileges(getDialect(), "", getName())) {
            Schema schema = getDatabase().getSchema((String) grant.get("owner"));
            String table = (String) grant.get("table_name");
            String privilege = (String) grant.get("privilege");
            if (schema != null) {
                list.add(new DatabaseGrant(schema, table, privilege, true, true, false));
                if ("YES".equals(grant.get("grantable"))) {
                    list.add(new DatabaseGrant(schema, table, privilege, false, true, true));
                }
            }
        }
        return list;
    }

    /** The database the user belongs to: its connection's default one. */
    @Override
    public Database getDatabase() throws Exception {
        return getDialect().getDatabase(getDialect().getDefaultDatabaseName());
    }

    /**
     * The users of the server, each engine's own: Oracle's, SQL Server's and Sybase's logins,
     * PostgreSQL's roles that can log in, MySQL's accounts, DB2's users (SYSCAT.DBAUTH), and
     * elsewhere those the metadata reader lists (HSQLDB).
     */
    public static List readUsers(ServerConnection server) throws Exception {
        if (server.isOracle()) {
            return readOracleUsers(server);
        } else if (server.isSqlServer()) {
            return Login.readAll(server);
        } else if (server.isSybase()) {
            return com.talnerel.hsqldb.sybase.SybaseLogin.readAll(server);
        } else if (server.isMySql()) {
            return com.talnerel.hsqldb.security.Grantee.readAll(server);
        } else if (server.isDb2()) {
            return Db2GroupObject.readGrantees(server, "U");
        } else if (server.isPostgres()) {
            List users = new java.util.ArrayList();
            for (java.util.Map<String, Object> row : server.queryCatalog(
                    com.talnerel.hsqldb.postgres.PostgresUser.QUERY + " AND rolcanlogin ORDER BY rolname")) {
                users.add(new com.talnerel.hsqldb.postgres.PostgresUserObject(server, row));
            }
            return users;
        }
        return server.getMetadata().getUsers();
    }

    /** The users of an Oracle server (SYS.ALL_USERS). */
    public static List<SecurableObject> readOracleUsers(ServerConnection server) throws Exception {
        List<SecurableObject> users = new java.util.ArrayList<>();
        try (java.sql.Statement statement = server.getJdbcConnection().createStatement();
                java.sql.ResultSet rs = statement.executeQuery("SELECT USERNAME FROM SYS.ALL_USERS ORDER BY USERNAME")) {
            while (rs.next()) {
                users.add(new SecurableObject(rs.getString(1), server, new java.util.ArrayList()));
            }
        }
        return users;
    }
}
