package com.talnerel.permissions.sqlserver.login;

import com.talnerel.enums.SQLServerPermissionType;
import com.talnerel.hsqldb.CatalogRows;
import com.talnerel.hsqldb.Login;
import com.talnerel.login.SqlServerPermissionSet;

import java.util.Map;

/**
 * Reads a login's permissions of one class of securable (sys.server_permissions: 100 the
 * server, 101 a login, 105 an endpoint) into the set of the securable with the given id.
 */
class Permissions {

    static void read(Login login, int securableClass, Map<Integer, ? extends SqlServerPermissionSet> sets)
            throws Exception {
        for (Map<String, Object> row : CatalogRows.query(login.getDialect(), "SELECT major_id, permission_name, state"
                + " FROM sys.server_permissions WHERE class = ? AND grantee_principal_id = ?", securableClass,
                login.getPrincipalId())) {
            SqlServerPermissionSet set = sets.get(((Number) row.get("major_id")).intValue());
            if (set != null) {
                set.set(CatalogRows.text(row.get("permission_name")),
                        SQLServerPermissionType.fromState(CatalogRows.text(row.get("state")).trim()));
            }
        }
    }
}
