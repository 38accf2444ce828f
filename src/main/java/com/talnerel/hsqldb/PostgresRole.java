/*
 * Reads a PostgreSQL role's memberships and grants from the system catalogs, with each query bound
 * to the role's name. Grants come from expanding ACL arrays with aclexplode and matching the
 * grantee's oid; the private grants helper builds that query for any catalog exposed as a subquery
 * aliased o. Only the membership list is cached, and every grant getter queries again. Results are
 * tied to schemas or tablespaces that getDatabase() already knows, and rows whose schema or
 * tablespace it does not find are dropped.
 */
package com.talnerel.hsqldb;

import com.talnerel.codec.SelectionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A PostgreSQL role with the roles it is a member of and the grants it holds in the current
 * database: on schemas, tablespaces, tables, views, columns and routines.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class PostgresRole extends RoleObject implements DatabaseSnapshot {

    // Null until the first getRoles call, which fills it; reload replaces it.
    private List roles;

    public PostgresRole(String name, ServerConnection server) {
        super(name, server, new ArrayList());
    }

    /** The roles of the server, apart from the built-in pg_ ones. */
    public static List<PostgresRole> readAll(ServerConnection server) throws Exception {
        List<PostgresRole> roles = new ArrayList<>();
        // The Java literal yields pg\_% in SQL, so the underscore is literal; unescaped, it would
        // match any single character and drop a role such as pgadmin.
        for (Map<String, Object> row : server.queryCatalog(
                "SELECT rolname FROM pg_roles WHERE rolname NOT LIKE 'pg\\_%' ORDER BY rolname")) {
            roles.add(new PostgresRole((String) row.get("rolname"), server));
        }
        return roles;
    }

    public List getRoles(boolean reload) throws Exception {
        // Lists only direct memberships, the rows where this role is the member, not roles reached
        // through other roles.
        if (roles == null || reload) {
            roles = new ArrayList();
            for (Map<String, Object> row : CatalogRows.query(getDialect(), "SELECT r.rolname FROM pg_auth_members m"
                    + " JOIN pg_roles r ON r.oid = m.roleid JOIN pg_roles u ON u.oid = m.member WHERE u.rolname = ?"
                    + " ORDER BY r.rolname", getName())) {
                roles.add(new RoleReference((String) row.get("rolname")));
            }
        }
        return roles;
    }

    // Uses the cached list and an exact, case-sensitive match; it returns null if the role is not
    // a direct member.
    public RoleReference findRole(String name) throws Exception {
        for (Object role : getRoles(false)) {
            if (((RoleReference) role).getName().equals(name)) {
                return (RoleReference) role;
            }
        }
        return null;
    }

    /** The role's grants on the rows of a catalog table: schema (or null), object, privilege, grant option. */
    private List<Map<String, Object>> grants(String from, String acl, String where) throws Exception {
        // The from text must define alias o with columns ns and name plus the ACL column named by
        // acl. The left join keeps objects without a namespace and gives them a null nspname. The
        // where text follows the grantee test, and ORDER BY 1, 2, 3 sorts by schema, name and
        // privilege.
        return CatalogRows.query(getDialect(), "SELECT n.nspname, o.name, a.privilege_type, a.is_grantable FROM " + from
                + " LEFT JOIN pg_namespace n ON n.oid = o.ns, aclexplode(o." + acl + ") a"
                + " WHERE a.grantee = (SELECT oid FROM pg_roles WHERE rolname = ?)" + where + " ORDER BY 1, 2, 3", getName());
    }

    private List tableGrants(String kinds) throws Exception {
        // Merges rows into one TableGrant per "schema.name" key, while result keeps the sorted
        // first-seen order: rows (public, t, INSERT) and (public, t, SELECT) give one grant for
        // public.t with two privileges.
        Map<String, TableGrant> byName = new HashMap<>();
        List result = new ArrayList();
        for (Map<String, Object> row : grants("(SELECT relnamespace AS ns, relname AS name, relacl AS acl, relkind FROM pg_class) o",
                "acl", " AND o.relkind IN (" + kinds + ")")) {
            Schema schema = getDatabase().getSchema((String) row.get("nspname"));
            // Skips a row when its schema is not in the database model, including a null nspname
            // from the left join.
            if (schema == null) {
                continue;
            }
            String key = schema.getName() + "." + row.get("name");
            if (!byName.containsKey(key)) {
                byName.put(key, new TableGrant(new Table((String) row.get("name"), schema, new ArrayList())));
                result.add(byName.get(key));
            }
            byName.get(key).add((String) row.get("privilege_type"), CatalogRows.flag(row.get("is_grantable")));
        }
        return result;
    }

    @Override
    public List getTableGrants() throws Exception {
        // The relkind codes 'r' and 'p' select ordinary and partitioned tables.
        return tableGrants("'r', 'p'");
    }

    @Override
    public List getViewGrants() throws Exception {
        // The relkind codes 'v' and 'm' select views and materialized views.
        return tableGrants("'v', 'm'");
    }

    /** PostgreSQL has no privileges on indexes. */
    @Override
    public List getIndexGrants() throws Exception {
        return new ArrayList();
    }

    @Override
    public List getProcedureGrants() throws Exception {
        List result = new ArrayList();
        // Keeps only EXECUTE rows and makes one grant per row, so overloaded functions sharing a
        // name give separate grants; grantable maps to SELECTED, otherwise INDETERMINATE.
        for (Map<String, Object> row : grants("(SELECT pronamespace AS ns, proname AS name, proacl AS acl FROM pg_proc) o",
                "acl", " AND a.privilege_type = 'EXECUTE'")) {
            Schema schema = getDatabase().getSchema((String) row.get("nspname"));
            if (schema != null) {
                result.add(new ProcedureGrant(new Procedure((String) row.get("name"), schema, new ArrayList()),
                        CatalogRows.flag(row.get("is_grantable")) ? SelectionState.SELECTED : SelectionState.INDETERMINATE));
            }
        }
        return result;
    }

    @Override
    public List getSchemaAccesses() throws Exception {
        Map<String, SchemaAccess> byName = new HashMap<>();
        for (Map<String, Object> row : CatalogRows.query(getDialect(), "SELECT n.nspname, a.privilege_type, a.is_grantable"
                + " FROM pg_namespace n, aclexplode(n.nspacl) a WHERE a.grantee = (SELECT oid FROM pg_roles WHERE rolname = ?)",
                getName())) {
            String name = (String) row.get("nspname");
            Schema schema = getDatabase().getSchema(name);
            if (schema != null) {
                // Merges privileges such as USAGE and CREATE into one SchemaAccess per schema; the
                // values come from a HashMap, so their order is not fixed.
                byName.computeIfAbsent(name, n -> new SchemaAccess(schema))
                        .add((String) row.get("privilege_type"), CatalogRows.flag(row.get("is_grantable")));
            }
        }
        return new ArrayList(byName.values());
    }

    @Override
    public List getTablespaceAccesses() throws Exception {
        List result = new ArrayList();
        // Only CREATE counts for tablespaces; a tablespace findTablespace does not know is
        // skipped.
        for (Map<String, Object> row : CatalogRows.query(getDialect(), "SELECT t.spcname, a.is_grantable"
                + " FROM pg_tablespace t, aclexplode(t.spcacl) a WHERE a.privilege_type = 'CREATE'"
                + " AND a.grantee = (SELECT oid FROM pg_roles WHERE rolname = ?)", getName())) {
            Tablespace tablespace = getDatabase().findTablespace((String) row.get("spcname"));
            if (tablespace != null) {
                result.add(new TablespaceGrant(tablespace,
                        CatalogRows.flag(row.get("is_grantable")) ? SelectionState.SELECTED : SelectionState.INDETERMINATE));
            }
        }
        return result;
    }

    @Override
    public List getColumnGrants() throws Exception {
        List result = new ArrayList();
        // Reads column-level ACLs from pg_attribute and gives one ColumnGrant per column and
        // privilege, without merging them as tableGrants does.
        for (Map<String, Object> row : CatalogRows.query(getDialect(), "SELECT n.nspname, c.relname, t.attname,"
                + " a.privilege_type, a.is_grantable FROM pg_attribute t JOIN pg_class c ON c.oid = t.attrelid"
                + " JOIN pg_namespace n ON n.oid = c.relnamespace, aclexplode(t.attacl) a"
                + " WHERE a.grantee = (SELECT oid FROM pg_roles WHERE rolname = ?) ORDER BY 1, 2, 3", getName())) {
            Schema schema = getDatabase().getSchema((String) row.get("nspname"));
            if (schema != null) {
                result.add(new ColumnGrant(new Table((String) row.get("relname"), schema, new ArrayList()),
                        (String) row.get("attname"), (String) row.get("privilege_type"), CatalogRows.flag(row.get("is_grantable"))));
            }
        }
        return result;
    }
}
