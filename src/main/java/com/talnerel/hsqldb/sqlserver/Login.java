package com.talnerel.hsqldb.sqlserver;

import com.talnerel.hsqldb.CatalogRows;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Language;
import com.talnerel.hsqldb.NamedObject;
import com.talnerel.hsqldb.RoleMembership;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.ServerConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A SQL Server login (sys.server_principals, with sys.sql_logins for SQL logins): its kind,
 * default database and language, state, password policy and server roles.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class Login extends SecurableObject implements NamedObject {

    private final Map<String, Object> row;

    public Login(ServerConnection server, Map<String, Object> row) {
        super((String) row.get("name"), server, new ArrayList());
        this.row = row;
    }

    /** The SQL (S) and Windows (U, G) logins of the server. */
    public static List<Login> readAll(ServerConnection server) throws Exception {
        List<Login> logins = new ArrayList<>();
        for (Map<String, Object> row : server.queryCatalog("SELECT p.principal_id, p.name, p.type, p.is_disabled,"
                + " p.default_database_name, p.default_language_name, s.is_policy_checked, s.is_expiration_checked,"
                + " (SELECT COUNT(*) FROM sys.server_permissions c WHERE c.grantee_principal_id = p.principal_id"
                + " AND c.permission_name = 'CONNECT SQL' AND c.state IN ('G', 'W')) AS connect_granted"
                + " FROM sys.server_principals p LEFT JOIN sys.sql_logins s ON s.principal_id = p.principal_id"
                + " WHERE p.type IN ('S', 'U', 'G') ORDER BY p.name")) {
            logins.add(new Login(server, row));
        }
        return logins;
    }

    public int getPrincipalId() {
        return ((Number) row.get("principal_id")).intValue();
    }

    public boolean isSqlAuthentication() {
        return "S".equals(CatalogRows.text(row.get("type")).trim());
    }

    public boolean isWindowsLogin() {
        return !isSqlAuthentication();
    }

    public Database getDefaultDatabase() {
        return new Database(CatalogRows.text(row.get("default_database_name")), getDialect());
    }

    public Language getDefaultLanguage() {
        String language = CatalogRows.text(row.get("default_language_name"));
        return language == null ? null : new Language(language);
    }

    public boolean isDisabled() {
        return CatalogRows.flag(row.get("is_disabled"));
    }

    public boolean isDenied() {
        return isDisabled();
    }

    public boolean isConnectSqlGranted() {
        return CatalogRows.flag(row.get("connect_granted"));
    }

    public boolean getConnectPermission() {
        return isConnectSqlGranted();
    }

    public boolean isCheckPolicy() {
        return CatalogRows.flag(row.get("is_policy_checked"));
    }

    public boolean isPasswordPolicyEnforced() {
        return isCheckPolicy();
    }

    public boolean isCheckExpiration() {
        return CatalogRows.flag(row.get("is_expiration_checked"));
    }

    public boolean isPasswordExpirationEnforced() {
        return isCheckExpiration();
    }

    public List getServerRoles(boolean reload) throws Exception {
        List roles = new ArrayList();
        for (Map<String, Object> role : CatalogRows.query(getDialect(), "SELECT r.name FROM sys.server_role_members m"
                + " JOIN sys.server_principals r ON r.principal_id = m.role_principal_id"
                + " WHERE m.member_principal_id = ? ORDER BY r.name", getPrincipalId())) {
            roles.add(new RoleMembership((String) role.get("name"), getDialect(), new ArrayList()));
        }
        return roles;
    }

    @Override
    public java.util.Collection getRoleMemberships(boolean reload) throws Exception {
        return getServerRoles(reload);
    }
}
