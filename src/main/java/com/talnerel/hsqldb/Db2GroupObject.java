package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A DB2 group, or with grantee type U a DB2 user: a grantee of SYSCAT.DBAUTH with the database
 * authorities it holds and the roles granted to it (SYSCAT.ROLEAUTH).
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class Db2GroupObject extends SecurableObject {

    /** The database authorities as GRANT names them, each with its column in SYSCAT.DBAUTH. */
    public static final String[][] AUTHORITIES = { { "ACCESSCTRL", "ACCESSCTRLAUTH" }, { "BINDADD", "BINDADDAUTH" },
            { "CONNECT", "CONNECTAUTH" }, { "CREATETAB", "CREATETABAUTH" },
            { "CREATE_EXTERNAL_ROUTINE", "EXTERNALROUTINEAUTH" }, { "CREATE_NOT_FENCED_ROUTINE", "NOFENCEAUTH" },
            { "DATAACCESS", "DATAACCESSAUTH" }, { "DBADM", "DBADMAUTH" }, { "IMPLICIT_SCHEMA", "IMPLSCHEMAAUTH" },
            { "LOAD", "LOADAUTH" }, { "QUIESCE_CONNECT", "QUIESCECONNECTAUTH" }, { "SECADM", "SECURITYADMAUTH" } };

    private final String granteeType;

    /** @param granteeType G for a group, U for a user */
    public Db2GroupObject(String name, ServerConnection server, String granteeType) {
        super(name, server, new ArrayList());
        this.granteeType = granteeType;
    }

    /** The groups that hold database authorities; none on other engines. */
    public static List readAll(ServerConnection server) throws Exception {
        return readGrantees(server, "G");
    }

    /** The grantees of that type (U users, G groups) that hold database authorities. */
    public static List readGrantees(ServerConnection server, String granteeType) throws Exception {
        List grantees = new ArrayList();
        if (server.isDb2()) {
            for (Map<String, Object> row : CatalogRows.query(server, "SELECT DISTINCT GRANTEE FROM SYSCAT.DBAUTH"
                    + " WHERE GRANTEETYPE = ? ORDER BY GRANTEE", granteeType)) {
                grantees.add(new Db2GroupObject(((String) row.get("grantee")).trim(), server, granteeType));
            }
        }
        return grantees;
    }

    @Override
    public java.util.Collection getRoleMemberships(boolean reload) throws Exception {
        return roles(getDialect(), getName(), granteeType);
    }

    /** The database authorities a grantee of that type (U, G or R) holds. */
    public static List<String> authorities(ServerConnection server, String grantee, String granteeType) throws Exception {
        List<String> held = new ArrayList<>();
        for (Map<String, Object> row : CatalogRows.query(server, "SELECT * FROM SYSCAT.DBAUTH WHERE GRANTEE = ?"
                + " AND GRANTEETYPE = ?", grantee, granteeType)) {
            for (String[] authority : AUTHORITIES) {
                if (CatalogRows.flag(row.get(authority[1].toLowerCase())) && !held.contains(authority[0])) {
                    held.add(authority[0]);
                }
            }
        }
        return held;
    }

    /** The roles granted to a grantee of that type (U, G or R). */
    public static List roles(ServerConnection server, String grantee, String granteeType) throws Exception {
        List roles = new ArrayList();
        for (Map<String, Object> row : CatalogRows.query(server, "SELECT ROLENAME FROM SYSCAT.ROLEAUTH WHERE GRANTEE = ?"
                + " AND GRANTEETYPE = ? ORDER BY ROLENAME", grantee, granteeType)) {
            roles.add(new RoleMembership((String) row.get("rolename"), server, new ArrayList()));
        }
        return roles;
    }
}
