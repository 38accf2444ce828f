/*
 * Wraps one row of SYS.DBA_USERS, kept as readAll fetched it, and derives profile, account state,
 * tablespaces and authentication from that row on each call, building new model objects every
 * time. Quotas, role grants, object privileges and column privileges are not cached: each getter
 * runs its own catalog query on the user's server, bound to the user name. Row values are read by
 * lower-case column names.
 */
package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An Oracle user (SYS.DBA_USERS): profile, account state, tablespaces, authentication, quotas,
 * roles and privileges on objects and columns.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class OracleUser extends SecurableObject {

    // Keyed by lower-case column name; the "username" entry also supplies the object's name.
    private final Map<String, Object> row;

    public OracleUser(ServerConnection server, Map<String, Object> row) {
        super((String) row.get("username"), server, new ArrayList());
        this.row = row;
    }

    public static List<OracleUser> readAll(ServerConnection server) throws Exception {
        List<OracleUser> users = new ArrayList<>();
        for (Map<String, Object> row : server.queryCatalog("SELECT USERNAME, PROFILE, ACCOUNT_STATUS, DEFAULT_TABLESPACE,"
                + " TEMPORARY_TABLESPACE, AUTHENTICATION_TYPE FROM SYS.DBA_USERS ORDER BY USERNAME")) {
            users.add(new OracleUser(server, row));
        }
        return users;
    }

    // A missing status becomes "NULL" here, so isLocked, isPasswordExpired and isAccountEnabled
    // all give false.
    private String status() {
        return String.valueOf(row.get("account_status")).toUpperCase();
    }

    public NamedDbObject getProfile() {
        return new NamedDbObject(String.valueOf(row.get("profile")), getDialect(), new ArrayList());
    }

    // Tests by substring, so a status of "EXPIRED & LOCKED" makes both isLocked and
    // isPasswordExpired true, while isAccountEnabled needs exactly OPEN.
    public boolean isLocked() {
        return status().contains("LOCKED");
    }

    public boolean isPasswordExpired() {
        return status().contains("EXPIRED");
    }

    public boolean isAccountEnabled() {
        return status().equals("OPEN");
    }

    public boolean isExternal() {
        return "EXTERNAL".equalsIgnoreCase(CatalogRows.text(row.get("authentication_type")));
    }

    // For example "PASSWORD (OPEN)"; a null type prints as "null".
    public String getAuthMethod() {
        return row.get("authentication_type") + " (" + status() + ")";
    }

    // Gives null when the user has no default tablespace, rather than a tablespace named "null".
    public Tablespace getTablespace() {
        return row.get("default_tablespace") == null ? null
                : new Tablespace(String.valueOf(row.get("default_tablespace")), getDialect(), new ArrayList());
    }

    public Tablespace getTempTablespace() {
        return new Tablespace(String.valueOf(row.get("temporary_tablespace")), getDialect(), new ArrayList());
    }

    // Returns the first matching row and null when the user has no quota on that tablespace;
    // MAX_BYTES must be non-null for the Number cast, and -1 means unlimited.
    public OracleQuota getQuota(String tablespace) throws Exception {
        for (Map<String, Object> quota : CatalogRows.query(getDialect(), "SELECT MAX_BYTES FROM SYS.DBA_TS_QUOTAS"
                + " WHERE USERNAME = ? AND TABLESPACE_NAME = ?", getName(), tablespace)) {
            return new OracleQuota(((Number) quota.get("max_bytes")).longValue());
        }
        return null;
    }

    @Override
    public java.util.Collection getRoleMemberships(boolean reload) throws Exception {
        // The reload flag is ignored; every call queries the catalog again.
        return roleGrants(getDialect(), getName());
    }

    /** The roles granted to a user or role (SYS.DBA_ROLE_PRIVS). */
    public static List roleGrants(ServerConnection server, String grantee) throws Exception {
        List roles = new ArrayList();
        for (Map<String, Object> role : CatalogRows.query(server, "SELECT GRANTED_ROLE, ADMIN_OPTION, DEFAULT_ROLE"
                + " FROM SYS.DBA_ROLE_PRIVS WHERE GRANTEE = ? ORDER BY GRANTED_ROLE", grantee)) {
            // The role name comes first, then DEFAULT_ROLE and then ADMIN_OPTION, both turned into
            // booleans by CatalogRows.flag, matching the OracleRoleGrant constructor's order.
            roles.add(new OracleRoleGrant((String) role.get("granted_role"), server,
                    CatalogRows.flag(role.get("default_role")), CatalogRows.flag(role.get("admin_option"))));
        }
        return roles;
    }

    /** The object privileges of a grantee (the first parameter), optionally narrowed by the where clause. */
    static List<Map<String, Object>> tablePrivileges(ServerConnection server, String where, Object... params) throws Exception {
        return CatalogRows.query(server, "SELECT OWNER, TABLE_NAME, PRIVILEGE, GRANTABLE FROM SYS.DBA_TAB_PRIVS"
                + " WHERE GRANTEE = ?" + where + " ORDER BY OWNER, TABLE_NAME, PRIVILEGE", params);
    }

    @Override
    public List getRolePrivileges(boolean reload) throws Exception {
        List privileges = new ArrayList();
        // With no extra filter, each row becomes its own privilege, with a new Schema built from
        // the row's owner.
        for (Map<String, Object> grant : tablePrivileges(getDialect(), "", getName())) {
            privileges.add(new OracleObjectPrivilege(new Schema((String) grant.get("owner"), getDatabase()),
                    (String) grant.get("table_name"), (String) grant.get("privilege"), CatalogRows.flag(grant.get("grantable"))));
        }
        return privileges;
    }

    /** The user's privileges on the named object as one grant, or null if it holds none. */
    @Override
    public Object getObject(String objectName) throws Exception {
        // Joins the matching privileges in query order, so SELECT and UPDATE rows give "SELECT,
        // UPDATE". The grant option is true if any row is grantable, and rows from every owner
        // whose table has that name are merged into one grant.
        StringBuilder privileges = new StringBuilder();
        boolean grantOption = false;
        for (Map<String, Object> grant : tablePrivileges(getDialect(), " AND TABLE_NAME = ?", getName(), objectName)) {
            privileges.append(privileges.length() > 0 ? ", " : "").append(grant.get("privilege"));
            grantOption |= CatalogRows.flag(grant.get("grantable"));
        }
        return privileges.length() == 0 ? null : new ObjectGrant(objectName, privileges.toString(), grantOption);
    }

    @Override
    public List getColumnGrants() throws Exception {
        List grants = new ArrayList();
        for (Map<String, Object> grant : CatalogRows.query(getDialect(), "SELECT OWNER, TABLE_NAME, COLUMN_NAME, PRIVILEGE,"
                + " GRANTABLE FROM SYS.DBA_COL_PRIVS WHERE GRANTEE = ?", getName())) {
            // Builds a new Table and Schema for every row from its owner and table name; this
            // query has no ORDER BY.
            Table table = new Table((String) grant.get("table_name"), new Schema((String) grant.get("owner"), getDatabase()),
                    new ArrayList());
            grants.add(new ColumnGrant(table, (String) grant.get("column_name"), (String) grant.get("privilege"),
                    CatalogRows.flag(grant.get("grantable"))));
        }
        return grants;
    }
}
