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
        try (java.sql.PreparedStatement statement = getDialect().getJdbcConnection().prepareStatement(
                "SELECT OWNER, TABLE_NAME, PRIVILEGE, GRANTABLE FROM SYS.DBA_TAB_PRIVS WHERE GRANTEE = ?")) {
            statement.setString(1, getName());
            try (java.sql.ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    Schema schema = getDatabase().getSchema(rs.getString(1));
                    if (schema != null) {
                        list.add(new DatabaseGrant(schema, rs.getString(2), rs.getString(3), true, true, false));
                        if ("YES".equals(rs.getString(4))) {
                            list.add(new DatabaseGrant(schema, rs.getString(2), rs.getString(3), false, true, true));
                        }
                    }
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
