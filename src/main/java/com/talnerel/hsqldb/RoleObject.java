package com.talnerel.hsqldb;

import com.talnerel.hsqldb.postgres.PostgresRoleObject;
import com.talnerel.hsqldb.postgres.PostgresUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A role of a server: a securable object that users and other roles are granted, with the roles
 * and (on Oracle) the system privileges granted to it.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class RoleObject extends SecurableObject {

    public RoleObject(String name, ServerConnection server, List attributes) {
        super(name, server, attributes);
    }

    /**
     * The roles of the server: PostgreSQL's roles that cannot log in, Oracle's (SYS.DBA_ROLES),
     * DB2's (SYSCAT.ROLES), the server roles of SQL Server and Sybase, and elsewhere those the
     * metadata reader lists (HSQLDB).
     */
    public static List readAll(ServerConnection server) throws Exception {
        List roles = new ArrayList();
        if (server.isPostgres()) {
            for (Map<String, Object> row : server.queryCatalog(PostgresUser.QUERY + " AND NOT rolcanlogin ORDER BY rolname")) {
                roles.add(new PostgresRoleObject(server, row));
            }
            return roles;
        }
        String sql = server.isOracle() ? "SELECT ROLE AS NAME FROM SYS.DBA_ROLES ORDER BY ROLE"
                : server.isDb2() ? "SELECT ROLENAME AS NAME FROM SYSCAT.ROLES ORDER BY ROLENAME"
                : server.isSqlServer() && server.isModern() ? "SELECT name FROM sys.server_principals WHERE type = 'R' ORDER BY name"
                : server.isSybase() ? "SELECT name FROM dbo.syssrvroles ORDER BY name" : null;
        if (sql == null) {
            return server.isSqlServer() ? roles : server.getMetadata().getRoles();
        }
        for (Map<String, Object> row : server.queryCatalog(sql)) {
            roles.add(new RoleObject((String) row.get("name"), server, new ArrayList()));
        }
        return roles;
    }

    /** The roles granted to the role: Oracle's SYS.DBA_ROLE_PRIVS, DB2's SYSCAT.ROLEAUTH. */
    @Override
    public java.util.Collection getRoleMemberships(boolean reload) throws Exception {
        return getDialect().isOracle() ? OracleUser.roleGrants(getDialect(), getName())
                : getDialect().isDb2() ? Db2GroupObject.roles(getDialect(), getName(), "R") : super.getRoleMemberships(reload);
    }

    /** The system privileges granted to the role (Oracle's SYS.DBA_SYS_PRIVS); none elsewhere. */
    public List<String> getSystemPrivileges() throws Exception {
        List<String> privileges = new ArrayList<>();
        if (getDialect().isOracle()) {
            for (Map<String, Object> row : CatalogRows.query(getDialect(),
                    "SELECT PRIVILEGE FROM SYS.DBA_SYS_PRIVS WHERE GRANTEE = ? ORDER BY PRIVILEGE", getName())) {
                privileges.add((String) row.get("privilege"));
            }
        }
        return privileges;
    }

    /** The system privileges an Oracle server knows (SYS.SYSTEM_PRIVILEGE_MAP). */
    public static List<String> readSystemPrivileges(ServerConnection server) throws Exception {
        List<String> privileges = new ArrayList<>();
        for (Map<String, Object> row : server.queryCatalog("SELECT NAME FROM SYS.SYSTEM_PRIVILEGE_MAP ORDER BY NAME")) {
            privileges.add((String) row.get("name"));
        }
        return privileges;
    }
}
