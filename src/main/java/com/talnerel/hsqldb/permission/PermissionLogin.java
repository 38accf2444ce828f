/*
 * Extends a login with a map from server permission name to state. Reload refills the map from
 * sys.server_permissions for the login's principal id. The copy constructor copies the map, so
 * later puts on one login don't reach the other.
 */
package com.talnerel.hsqldb.permission;

import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Login;
import com.talnerel.hsqldb.ServerConnection;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A login with the server permissions granted (G, or W with grant option) or denied (D) to it.
 */
@SuppressWarnings({ "rawtypes" })
public class PermissionLogin extends Login {

    private Map<String, String> permissions = new HashMap<>();

    public PermissionLogin(String name, ServerConnection server, List properties, boolean windowsAuth,
            boolean denied, int principalId, Database defaultDatabase) {
        super(name, server, properties, windowsAuth, denied, defaultDatabase);
        // Set after super returns; reload binds it as the grantee id.
        this.principalId = principalId;
    }

    public PermissionLogin(PermissionLogin other) {
        super(other);
        permissions = new HashMap<>(other.permissions);
    }

    /** The state (G, W or D) of each server permission named for the login. */
    public Map<String, String> getPermissions() {
        // Returns the live map, so a caller's changes show here until the next reload replaces it.
        return permissions;
    }

    @Override
    public void reload() throws Exception {
        super.reload();
        // Replaced before the server check, so on a server that isn't modern the map ends empty
        // instead of holding earlier entries.
        permissions = new HashMap<>();
        if (!getServer().isModern()) {
            return;
        }
        try (PreparedStatement statement = getServer().getJdbcConnection().prepareStatement(
                "SELECT permission_name, state FROM sys.server_permissions WHERE grantee_principal_id = ?")) {
            statement.setInt(1, principalId);
            try (ResultSet rs = statement.executeQuery()) {
                while (rs.next()) {
                    // Keyed by name, so a later row with the same permission name overwrites the
                    // earlier state.
                    permissions.put(rs.getString(1), rs.getString(2));
                }
            }
        }
    }
}
