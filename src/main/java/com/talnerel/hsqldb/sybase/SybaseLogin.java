/*
 * Wraps one row of syslogins as a securable login. readAll reads every login sorted by name, and
 * the getters read the default database, language and full name from that row. getRoleMemberships
 * queries the server roles of the row's suid again each time it is called.
 */
package com.talnerel.hsqldb.sybase;

import com.talnerel.hsqldb.CatalogRows;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Language;
import com.talnerel.hsqldb.RoleMembership;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.ServerConnection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A Sybase login (master..syslogins): default database, language, full name and server roles.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class SybaseLogin extends SecurableObject {

    private final Map<String, Object> row;

    public SybaseLogin(ServerConnection server, Map<String, Object> row) {
        // The login's name comes from the row's name column and is cast to String, so that column
        // must hold text; the superclass starts with an empty list.
        super((String) row.get("name"), server, new ArrayList());
        this.row = row;
    }

    public static List<SybaseLogin> readAll(ServerConnection server) throws Exception {
        List<SybaseLogin> logins = new ArrayList<>();
        for (Map<String, Object> row : server.queryCatalog(
                "SELECT suid, name, dbname, language, fullname FROM dbo.syslogins ORDER BY name")) {
            logins.add(new SybaseLogin(server, row));
        }
        return logins;
    }

    public Database getDefaultDatabase() {
        return new Database(CatalogRows.text(row.get("dbname")), getDialect());
    }

    public Language getLanguage() {
        String language = CatalogRows.text(row.get("language"));
        // No language in the row gives null rather than a Language with no name.
        return language == null ? null : new Language(language);
    }

    public String getFullName() {
        return CatalogRows.text(row.get("fullname"));
    }

    @Override
    public java.util.Collection getRoleMemberships(boolean reload) throws Exception {
        List roles = new ArrayList();
        // sysloginroles links the login's suid to role ids, and joining syssrvroles by srid turns
        // each id into a role name.
        for (Map<String, Object> role : CatalogRows.query(getDialect(), "SELECT r.name FROM dbo.sysloginroles l"
                + " JOIN dbo.syssrvroles r ON r.srid = l.srid WHERE l.suid = ? ORDER BY r.name", row.get("suid"))) {
            roles.add(new RoleMembership((String) role.get("name"), getDialect(), new ArrayList()));
        }
        return roles;
    }
}
