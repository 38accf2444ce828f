/*
 * Builds a security card with five tabs, each filled by one catalog query. Four tabs run Oracle
 * dictionary queries and give no rows on other engines. The groups tab runs a DB2 query and gives
 * no rows elsewhere. display passes a server and a tab key to the inherited show, which rereads
 * every tab and selects the tab of that key.
 */
package com.talnerel.ui;

import java.util.ArrayList;

import com.talnerel.hsqldb.CatalogRows;
import com.talnerel.hsqldb.ServerConnection;

/**
 * The security card of a server: its users, roles, privileges on objects and system privileges
 * (Oracle), and its groups (DB2).
 */
public class SecurityPanel extends ServerTabsPanel {

    /**
     * These keys select a tab in display, and each one, after the securitypanel_tab_ prefix, names
     * that tab's title message.
     */
    public static final String USERS = "users";
    public static final String ROLES = "roles";
    public static final String OBJECTS = "objects";
    public static final String PRIVILEGES = "privileges";
    public static final String GROUPS = "groups";

    public SecurityPanel(BrowserModel model) {
        super("securitypanel_tab_");
        addTab(USERS, oracle("SELECT USERNAME, ACCOUNT_STATUS, PROFILE, DEFAULT_TABLESPACE, TEMPORARY_TABLESPACE"
                + " FROM SYS.DBA_USERS ORDER BY USERNAME"));
        addTab(ROLES, oracle("SELECT ROLE FROM SYS.DBA_ROLES ORDER BY ROLE"));
        addTab(OBJECTS, oracle("SELECT OWNER, TABLE_NAME, GRANTEE, PRIVILEGE, GRANTABLE FROM SYS.DBA_TAB_PRIVS"
                + " ORDER BY OWNER, TABLE_NAME, GRANTEE, PRIVILEGE"));
        addTab(PRIVILEGES, oracle("SELECT GRANTEE, PRIVILEGE, ADMIN_OPTION FROM SYS.DBA_SYS_PRIVS ORDER BY GRANTEE, PRIVILEGE"));
        // Groups are the distinct grantees of type G in the database authority catalog. A non-DB2
        // server gets an empty list.
        addTab(GROUPS, server -> server.isDb2() ? CatalogRows.query(server,
                "SELECT DISTINCT GRANTEE AS GROUP_NAME FROM SYSCAT.DBAUTH WHERE GRANTEETYPE = 'G' ORDER BY 1") : new ArrayList());
    }

    public void display(ServerConnection server, String kind) {
        show(server, kind);
    }
}
