package com.talnerel.hsqldb.postgres;

import com.talnerel.hsqldb.CatalogRows;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.ServerConnection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A PostgreSQL role as a user: whether it may log in, inherits, is superuser, may create roles
 * and databases, and when its password expires; with its memberships and object privileges.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class PostgresUser extends SecurableObject {

    private final Map<String, Object> row;

    public PostgresUser(ServerConnection server, Map<String, Object> row) {
        super((String) row.get("rolname"), server, new ArrayList());
        this.row = row;
    }

    /** The query of the roles' attributes, of all roles apart from the built-in pg_ ones. */
    public static final String QUERY = "SELECT rolname, rolcanlogin, rolinherit, rolsuper, rolcreaterole, rolcreatedb,"
            + " rolvaliduntil FROM pg_roles WHERE rolname NOT LIKE 'pg\\_%'";

    /** The roles of the server, apart from the built-in pg_ ones. */
    public static List<PostgresUser> readAll(ServerConnection server) throws Exception {
        List<PostgresUser> users = new ArrayList<>();
        for (Map<String, Object> row : server.queryCatalog(QUERY + " ORDER BY rolname")) {
            users.add(new PostgresUser(server, row));
        }
        return users;
    }

    /** The role read again from pg_roles (itself if it is gone). */
    public PostgresUser reload() throws Exception {
        for (Map<String, Object> again : CatalogRows.query(getDialect(), QUERY + " AND rolname = ?", getName())) {
            return new PostgresUser(getDialect(), again);
        }
        return this;
    }

    public boolean canLogin() {
        return CatalogRows.flag(row.get("rolcanlogin"));
    }

    public boolean inherits() {
        return CatalogRows.flag(row.get("rolinherit"));
    }

    public boolean isSuperuser() {
        return CatalogRows.flag(row.get("rolsuper"));
    }

    public boolean canCreateRoles() {
        return CatalogRows.flag(row.get("rolcreaterole"));
    }

    public boolean canCreateDbObjects() {
        return CatalogRows.flag(row.get("rolcreatedb"));
    }

    public Date getExpires() {
        return (Date) row.get("rolvaliduntil");
    }

    @Override
    public java.util.Collection getRoleMemberships(boolean reload) throws Exception {
        List roles = new ArrayList();
        for (Map<String, Object> member : CatalogRows.query(getDialect(), "SELECT r.rolname, m.admin_option"
                + " FROM pg_auth_members m JOIN pg_roles r ON r.oid = m.roleid JOIN pg_roles u ON u.oid = m.member"
                + " WHERE u.rolname = ? ORDER BY r.rolname", getName())) {
            roles.add(new OwnedObject((String) member.get("rolname"), getDialect(), CatalogRows.flag(member.get("admin_option"))));
        }
        return roles;
    }

    /** One privilege per row on the tables, views, sequences and routines of the current database. */
    @Override
    public List getRolePrivileges(boolean reload) throws Exception {
        List privileges = new ArrayList();
        Database database = getDatabase();
        for (Map<String, Object> grant : CatalogRows.query(getDialect(), "SELECT n.nspname, o.name, a.privilege_type, a.is_grantable"
                + " FROM (SELECT relnamespace AS ns, relname AS name, relacl AS acl FROM pg_class"
                + " UNION ALL SELECT pronamespace, proname, proacl FROM pg_proc) o"
                + " JOIN pg_namespace n ON n.oid = o.ns, aclexplode(o.acl) a"
                + " WHERE a.grantee = (SELECT oid FROM pg_roles WHERE rolname = ?)"
                + " ORDER BY n.nspname, o.name, a.privilege_type", getName())) {
            com.talnerel.hsqldb.Schema schema = database.getSchema((String) grant.get("nspname"));
            if (schema != null) {
                privileges.add(new PostgresObjectPrivilege(schema, (String) grant.get("name"),
                        (String) grant.get("privilege_type"), CatalogRows.flag(grant.get("is_grantable"))));
            }
        }
        return privileges;
    }
}
