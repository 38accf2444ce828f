package com.talnerel.hsqldb.security;

import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.ServerConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * A MySQL (MariaDB) account, 'user'@'host', with the privileges information_schema shows for it:
 * global ones, per database and per table. Named 'user'@'host', it is one of the server's users.
 */
public class Grantee extends SecurableObject {

    private final ServerConnection server;
    private final String user;
    private final String host;
    private List<String[]> privileges;

    public Grantee(ServerConnection server, String user, String host) {
        super(quote(user) + "@" + quote(host), server, new ArrayList());
        this.server = server;
        this.user = user;
        this.host = host;
    }

    public String getUser() {
        return user;
    }

    public String getHost() {
        return host;
    }

    /** The account as GRANT and REVOKE name it. */
    public String getAccount() {
        return quote(user) + "@" + quote(host);
    }

    private static String quote(String text) {
        return "'" + text.replace("'", "''") + "'";
    }

    /** Forgets the privileges read, so they are read again. */
    public void reset() {
        privileges = null;
    }

    /**
     * The privileges granted: {privilege, database or null, table or null}.
     */
    public List<String[]> getPrivileges() throws Exception {
        if (privileges == null) {
            privileges = new ArrayList<>();
            read("SELECT PRIVILEGE_TYPE, NULL, NULL FROM information_schema.USER_PRIVILEGES WHERE GRANTEE = ?");
            read("SELECT PRIVILEGE_TYPE, TABLE_SCHEMA, NULL FROM information_schema.SCHEMA_PRIVILEGES WHERE GRANTEE = ?");
            read("SELECT PRIVILEGE_TYPE, TABLE_SCHEMA, TABLE_NAME FROM information_schema.TABLE_PRIVILEGES"
                    + " WHERE GRANTEE = ?");
        }
        return privileges;
    }

    /** Whether the privilege is granted on the database (null: globally) or its table. */
    public boolean has(String privilege, String database, String table) throws Exception {
        for (String[] row : getPrivileges()) {
            if (row[0].equals(privilege) && java.util.Objects.equals(row[1], database)
                    && java.util.Objects.equals(row[2], table)) {
                return true;
            }
        }
        return false;
    }

    private void read(String sql) throws Exception {
        try (PreparedStatement statement = server.getJdbcConnection().prepareStatement(sql)) {
            statement.setString(1, getAccount());
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    privileges.add(new String[] { rs.getString(1), rs.getString(2), rs.getString(3) });
                }
            }
        }
    }

    /** The accounts of the server. */
    public static List<Grantee> readAll(ServerConnection server) throws Exception {
        List<Grantee> grantees = new ArrayList<>();
        try (Statement statement = server.getJdbcConnection().createStatement();
                ResultSet rs = statement.executeQuery("SELECT User, Host FROM mysql.user ORDER BY User, Host")) {
            while (rs.next()) {
                grantees.add(new Grantee(server, rs.getString(1), rs.getString(2)));
            }
        }
        return grantees;
    }

    @Override
    public String toString() {
        return getAccount();
    }
}
