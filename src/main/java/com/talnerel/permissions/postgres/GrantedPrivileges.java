package com.talnerel.permissions.postgres;

import com.talnerel.hsqldb.CatalogRows;
import com.talnerel.hsqldb.postgres.PostgresUser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads, for each object of a catalog table, the privileges a role is granted on it in its ACL
 * column, as text ("CONNECT, CREATE WITH GRANT OPTION"); objects with none give "".
 */
class GrantedPrivileges {

    static Map<String, String> read(PostgresUser user, String table, String nameColumn, String aclColumn)
            throws Exception {
        Map<String, String> result = new LinkedHashMap<>();
        for (Map<String, Object> row : CatalogRows.query(user.getDialect(), "SELECT o." + nameColumn + " AS name,"
                + " a.privilege_type, a.is_grantable FROM " + table + " o LEFT JOIN LATERAL (SELECT * FROM aclexplode(o."
                + aclColumn + ") x WHERE x.grantee = (SELECT oid FROM pg_roles WHERE rolname = ?)) a ON true"
                + " ORDER BY 1, 2", user.getName())) {
            String name = (String) row.get("name");
            String text = result.getOrDefault(name, "");
            if (row.get("privilege_type") != null) {
                text += (text.isEmpty() ? "" : ", ") + row.get("privilege_type")
                        + (CatalogRows.flag(row.get("is_grantable")) ? " WITH GRANT OPTION" : "");
            }
            result.put(name, text);
        }
        return result;
    }
}
