/*
 * Tests the user and role editing cards of several database engines by building each card in a
 * frame of its own, loading a user or role read from a test connection, ticking rows in the card's
 * tables and checking the SQL it produces. Every Swing step runs on the event dispatch thread
 * through onEdt; tick finds the table by the name in column 1 and sets the Boolean in column 0.
 * shownSql reads the text from the Show SQL viewer, and apply answers the confirmation and the
 * final message. PostgreSQL changes are checked in its catalog, while the other engines' applied
 * statements are read back from the STANDIN.STANDIN_LOG table, which a test clears before
 * applying. closeWindows disposes every window after each test.
 */
package com.talnerel.permissions;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.create.SqlViewer;
import com.talnerel.hsqldb.CatalogRows;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.DatabaseRoleObject;
import com.talnerel.hsqldb.DatabaseUserObject;
import com.talnerel.hsqldb.Db2GroupObject;
import com.talnerel.hsqldb.NamedDbObject;
import com.talnerel.hsqldb.RoleObject;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.postgres.PostgresRoleObject;
import com.talnerel.hsqldb.postgres.PostgresUserObject;
import com.talnerel.hsqldb.sybase.SybaseLogin;
import com.talnerel.permissions.db2.Db2GroupContentPanel;
import com.talnerel.permissions.db2.Db2RoleContentPanel;
import com.talnerel.permissions.db2.Db2UserContentPanel;
import com.talnerel.permissions.oracle.OracleRoleContentPanel;
import com.talnerel.permissions.postgres.PostgresContentPanel;
import com.talnerel.permissions.tsql.DatabaseRoleContentPanel;
import com.talnerel.permissions.tsql.DatabaseUserContentPanel;
import com.talnerel.permissions.tsql.sybase.SybaseLoginPanel;
import com.talnerel.ui.RolePanel;
import com.talnerel.ui.UserPanel;

/**
 * The user and role cards of each engine, made as the browser's content panel makes them: each
 * loads its object from the catalog, and a change gives its SQL (applied on PostgreSQL and, where
 * the stand-in records it, on the stand-ins).
 */
class UserRoleCardsTest {

    /**
     * Runs after each test and disposes every window the JVM knows, including frames made by show
     * and dialogs a failed assertion left open, so the next test's waitForWindow and find calls do
     * not meet them.
     */
    @AfterEach
    void closeWindows() throws Exception {
        // The loop runs on the event dispatch thread; the null is returned only because onEdt
        // takes a callable that gives a value.
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /** Shows the card in a window of its own. */
    private static <T extends Component> T show(T card) throws Exception {
        // The frame is sized and made visible on the event dispatch thread, so the card is on
        // screen when its buttons are pressed and its dialogs opened.
        onEdt(() -> {
            JFrame frame = new JFrame();
            frame.add(card);
            frame.setSize(700, 500);
            frame.setVisible(true);
            return null;
        });
        // Returns the same card, so a caller can write show(onEdt(() -> new X(...))) and keep its
        // typed reference.
        return card;
    }

    /** Ticks or unticks the named row of whichever ticked list of the card holds it. */
    private static void tick(Component card, String name, boolean on) throws Exception {
        onEdt(() -> {
            // Takes the first JTable inside the card that has a row of that name, so the caller
            // need not know whether the name sits in an attribute list, a role list or a member
            // list.
            JTable table = find((java.awt.Container) card, JTable.class, t -> row(t, name) >= 0);
            // The row is looked up again on the found table, and the Boolean goes into column 0 of
            // that row, beside the name in column 1.
            table.setValueAt(on, row(table, name), 0);
            return null;
        });
    }

    /**
     * Scans column 1 from the top and returns the first row whose value equals name, or -1 if
     * there is none; for example, with rows CREATEDB and h4_group, the name h4_group gives 1. A
     * null cell is simply not equal.
     */
    private static int row(JTable table, String name) {
        for (int r = 0; r < table.getRowCount(); r++) {
            if (name.equals(table.getValueAt(r, 1))) {
                return r;
            }
        }
        return -1;
    }

    /** Presses Show SQL and returns the SQL shown. */
    private static String shownSql(Component card) throws Exception {
        // The viewer opens in its own window, so it is found by waiting for any window that holds
        // a SqlViewer.
        press((java.awt.Container) card, "Show SQL");
        Window viewer = waitForWindow(w -> find(w, SqlViewer.class) != null);
        // The text is read on the event dispatch thread before the viewer is answered with OK.
        String sql = onEdt(() -> find(viewer, SqlViewer.class).getSql());
        press(viewer, "OK");
        return sql;
    }

    private static void apply(Component card) throws Exception {
        press((java.awt.Container) card, "Apply");
        // The first dialog is the confirmation answered with Yes; the second is the result
        // message, whose text answer returns and the assertion checks.
        answer("Yes");
        assertEquals("The changes were applied.", answer("OK"));
    }

    /**
     * Walks a raw list, casts each element to NamedDbObject and returns the first with exactly
     * that name, cast unchecked to whatever type the caller assigns it to; a wrong type shows up
     * as a ClassCastException at that assignment. A missing name fails the test with
     * AssertionError.
     */
    private static <T> T named(List objects, String name) {
        for (Object object : objects) {
            if (((NamedDbObject) object).getName().equals(name)) {
                return (T) object;
            }
        }
        throw new AssertionError("No " + name);
    }

    private static List<String> standinLog(ServerConnection server) throws Exception {
        List<String> statements = new ArrayList<>();
        // Rows come back ordered by ID, so the list keeps the order in which the statements were
        // logged; the row map is read with the lower-case key statement.
        for (Map<String, Object> row : server.queryCatalog("SELECT STATEMENT FROM STANDIN.STANDIN_LOG ORDER BY ID")) {
            statements.add((String) row.get("statement"));
        }
        return statements;
    }

    private static ServerConnection postgres() throws Exception {
        // Connects to a local PostgreSQL server, then drops and recreates both roles, so each test
        // starts with a LOGIN user h4_user that belongs to no role and a NOLOGIN, INHERIT role
        // h4_group whatever an earlier run left.
        ServerConnection pg = TestConnections.of("postgresql", "h4 cards", "localhost", "", "", "tester", "tester");
        pg.execute(null, "DROP ROLE IF EXISTS h4_user");
        pg.execute(null, "DROP ROLE IF EXISTS h4_group");
        pg.execute(null, "CREATE ROLE h4_group NOLOGIN INHERIT");
        pg.execute(null, "CREATE ROLE h4_user LOGIN");
        return pg;
    }

    @Test
    void postgresUserGetsAnAttributeAndARoleAppliedToPgRoles() throws Exception {
        ServerConnection pg = postgres();
        PostgresContentPanel card = show(onEdt(() -> new PostgresContentPanel(false)));
        PostgresUserObject user = named(SecurableObject.readUsers(pg), "h4_user");
        onEdt(() -> {
            card.load(user, false);
            return null;
        });
        // Ticks the CREATEDB attribute and membership in h4_group; the viewer shows the attribute
        // statement first, then the grant, separated by a blank line.
        tick(card, "CREATEDB", true);
        tick(card, "h4_group", true);
        assertEquals("ALTER ROLE \"h4_user\" CREATEDB;\n\nGRANT \"h4_group\" TO \"h4_user\";", shownSql(card));
        apply(card);
        // Joins pg_roles with pg_auth_members for h4_user: the single expected row proves CREATEDB
        // is now true and that h4_group is its one membership, with regrole::text turning the
        // role's oid into its name.
        assertEquals(List.of(Map.of("rolcreatedb", true, "roleid", "h4_group")), CatalogRows.query(pg,
                "SELECT u.rolcreatedb, m.roleid::regrole::text AS roleid FROM pg_roles u"
                        + " JOIN pg_auth_members m ON m.member = u.oid WHERE u.rolname = ?", "h4_user"));
        // A successful apply leaves the card with nothing pending.
        assertFalse(onEdt(card::isDirty));
    }

    @Test
    void postgresRoleChangesAreDirtyUntilReset() throws Exception {
        ServerConnection pg = postgres();
        PostgresContentPanel card = show(onEdt(() -> new PostgresContentPanel(false)));
        PostgresRoleObject role = named(RoleObject.readAll(pg), "h4_group");
        onEdt(() -> {
            card.load(role, false);
            return null;
        });
        // Unticking INHERIT on a role created with INHERIT yields exactly one NOINHERIT statement
        // and marks the card dirty.
        tick(card, "INHERIT", false);
        assertEquals(List.of("ALTER ROLE \"h4_group\" NOINHERIT;"), onEdt(card::getStatements));
        assertTrue(onEdt(card::isDirty));
        press(card, "Reset");
        // Reset's effect is polled for rather than asserted at once; both the dirty flag and the
        // statement list must be cleared.
        waitUntil(() -> !card.isDirty() && card.getStatements().isEmpty());
    }

    @Test
    void sqlServerDatabaseUserJoinsARoleAndChangesItsDefaultSchema() throws Exception {
        ServerConnection mss = TestConnections.of("sqlserver", "h4 mss user", "", "", "h4mssuser", "sa", "");
        // The log is cleared first so the assertion at the end sees only this test's statements.
        mss.execute(null, "DELETE FROM STANDIN.STANDIN_LOG");
        DatabaseUserContentPanel card = show(onEdt(() -> new DatabaseUserContentPanel(false, false)));
        DatabaseUserObject guest = named(DatabaseUserObject.readAll(new Database("h4mssuser", mss)), "guest");
        onEdt(() -> {
            card.load(guest);
            // The first text field of the card is the one taken for the default schema; setting it
            // to sales produces the ALTER USER ... DEFAULT_SCHEMA statement.
            find(card, JTextField.class).setText("sales");
            return null;
        });
        tick(card, "db_datareader", true);
        // The schema change comes before the role membership, both in the shown SQL and in the
        // logged order.
        assertEquals("ALTER USER [guest] WITH DEFAULT_SCHEMA = [sales];\n\nALTER ROLE [db_datareader] ADD MEMBER [guest];",
                shownSql(card));
        apply(card);
        assertEquals(List.of("ALTER USER [guest] WITH DEFAULT_SCHEMA = [sales];",
                "ALTER ROLE [db_datareader] ADD MEMBER [guest];"), standinLog(mss));
    }

    @Test
    void databaseRoleMembersAreAddedAndDroppedOnSqlServerAndSybase() throws Exception {
        ServerConnection mss = TestConnections.of("sqlserver", "h4 mss role", "", "", "h4mssrole", "sa", "");
        DatabaseRoleContentPanel card = show(onEdt(() -> new DatabaseRoleContentPanel(false, false)));
        DatabaseRoleObject owner = named(DatabaseRoleObject.readAll(new Database("h4mssrole", mss)), "db_owner");
        onEdt(() -> {
            card.load(owner);
            return null;
        });
        // dbo, a member of db_owner, is unticked and guest ticked; the card lists the DROP MEMBER
        // before the ADD MEMBER.
        tick(card, "dbo", false);
        tick(card, "guest", true);
        assertEquals(List.of("ALTER ROLE [db_owner] DROP MEMBER [dbo];", "ALTER ROLE [db_owner] ADD MEMBER [guest];"),
                onEdt(card::getStatements));

        ServerConnection sybase = TestConnections.of("sybase", "h4 sybase role", "", "", "h4sybrole", "sa", "");
        sybase.execute(null, "DELETE FROM STANDIN.STANDIN_LOG");
        // The same card class built with true as its second argument, for the Sybase connection,
        // applies membership as an sp_addrolemember call with no semicolon instead of ALTER ROLE.
        DatabaseRoleContentPanel sybaseCard = show(onEdt(() -> new DatabaseRoleContentPanel(false, true)));
        DatabaseRoleObject role = named(DatabaseRoleObject.readAll(new Database("h4sybrole", sybase)), "sa_role");
        onEdt(() -> {
            sybaseCard.load(role);
            return null;
        });
        tick(sybaseCard, "guest", true);
        apply(sybaseCard);
        assertEquals(List.of("EXEC sp_addrolemember 'sa_role', 'guest'"), standinLog(sybase));
    }

    @Test
    void sybaseLoginGetsADefaultDatabaseAndAServerRole() throws Exception {
        ServerConnection sybase = TestConnections.of("sybase", "h4 sybase login", "", "", "h4syblogin", "sa", "");
        sybase.execute(null, "DELETE FROM STANDIN.STANDIN_LOG");
        SybaseLoginPanel card = show(onEdt(() -> new SybaseLoginPanel(false)));
        SybaseLogin sa = named(SecurableObject.readUsers(sybase), "sa");
        onEdt(() -> {
            card.load(sa, false);
            // The first text field here takes the default database; tempdb becomes an
            // sp_modifylogin call, logged before the sp_role grant for the ticked sso_role.
            find(card, JTextField.class).setText("tempdb");
            return null;
        });
        tick(card, "sso_role", true);
        apply(card);
        assertEquals(List.of("EXEC sp_modifylogin 'sa', defdb, 'tempdb'", "EXEC sp_role 'grant', sso_role, 'sa'"),
                standinLog(sybase));
    }

    @Test
    void db2UserGroupAndRoleAuthoritiesAndRolesAreGrantedAndRevoked() throws Exception {
        ServerConnection db2 = TestConnections.of("db2", "h4 db2 cards", "", "", "h4db2cards", "sa", "");
        // The group H4_G exists only through this catalog row with GRANTEETYPE G;
        // Db2GroupObject.readAll must find it for named to succeed below.
        db2.execute(null, "INSERT INTO SYSCAT.DBAUTH (GRANTEE, GRANTEETYPE, CONNECTAUTH) VALUES ('H4_G', 'G', 'Y')");
        Db2UserContentPanel userCard = show(onEdt(() -> new Db2UserContentPanel(false)));
        SecurableObject user = named(SecurableObject.readUsers(db2), "DB2INST1");
        onEdt(() -> {
            userCard.load(user, false);
            return null;
        });
        // DB2INST1 loses DBADM and gains LOAD; the revoke is listed before the grant, each with ON
        // DATABASE and the USER keyword.
        tick(userCard, "DBADM", false);
        tick(userCard, "LOAD", true);
        assertEquals(List.of("REVOKE DBADM ON DATABASE FROM USER \"DB2INST1\";", "GRANT LOAD ON DATABASE TO USER \"DB2INST1\";"),
                onEdt(userCard::getStatements));

        Db2GroupContentPanel groupCard = show(onEdt(() -> new Db2GroupContentPanel(false)));
        Db2GroupObject group = named(Db2GroupObject.readAll(db2), "H4_G");
        onEdt(() -> {
            groupCard.load(group, false);
            return null;
        });
        // A role granted to a group is written with TO GROUP, as the user card writes TO USER.
        tick(groupCard, "SYSTS_MGR", true);
        assertEquals(List.of("GRANT ROLE \"SYSTS_MGR\" TO GROUP \"H4_G\";"), onEdt(groupCard::getStatements));

        Db2RoleContentPanel roleCard = show(onEdt(() -> new Db2RoleContentPanel(false)));
        RoleObject role = named(RoleObject.readAll(db2), "SYSTS_ADM");
        onEdt(() -> {
            roleCard.load(role, false);
            return null;
        });
        tick(roleCard, "CONNECT", true);
        assertEquals(List.of("GRANT CONNECT ON DATABASE TO ROLE \"SYSTS_ADM\";"), onEdt(roleCard::getStatements));
        // The log is cleared only now, since the user and group cards were checked through
        // getStatements and never applied; the log then holds the role card's one statement.
        db2.execute(null, "DELETE FROM STANDIN.STANDIN_LOG");
        apply(roleCard);
        assertEquals(List.of("GRANT CONNECT ON DATABASE TO ROLE \"SYSTS_ADM\";"), standinLog(db2));
    }

    @Test
    void oracleRoleSystemPrivilegesAndRoles() throws Exception {
        ServerConnection oracle = TestConnections.of("oracle", "h4 oracle role", "", "", "h4orarole", "sa", "");
        // The SID is set to the same name as the database given to the connection.
        oracle.setSid("h4orarole");
        OracleRoleContentPanel card = show(onEdt(() -> new OracleRoleContentPanel(false)));
        RoleObject connect = named(RoleObject.readAll(oracle), "CONNECT");
        onEdt(() -> {
            card.load(connect, false);
            return null;
        });
        // One privilege is revoked, one granted and one role granted; the shown SQL and the log
        // both list the revoke first, then the privilege grant, then the role grant.
        tick(card, "CREATE SESSION", false);
        tick(card, "CREATE TABLE", true);
        tick(card, "DBA", true);
        assertEquals("REVOKE CREATE SESSION FROM \"CONNECT\";\n\nGRANT CREATE TABLE TO \"CONNECT\";\n\n"
                + "GRANT \"DBA\" TO \"CONNECT\";", shownSql(card));
        oracle.execute(null, "DELETE FROM STANDIN.STANDIN_LOG");
        apply(card);
        assertEquals(List.of("REVOKE CREATE SESSION FROM \"CONNECT\";", "GRANT CREATE TABLE TO \"CONNECT\";",
                "GRANT \"DBA\" TO \"CONNECT\";"), standinLog(oracle));
    }

    @Test
    void hsqldbUserAndRoleShowTheirRoles() throws Exception {
        ServerConnection hsqldb = TestConnections.hsqldb("h4cards");
        hsqldb.execute(null, "CREATE ROLE H4_ROLE");
        // The user gets a password and then the role, so the user card has a membership to show.
        hsqldb.execute(null, "CREATE USER H4_USER PASSWORD 'x'");
        hsqldb.execute(null, "GRANT H4_ROLE TO H4_USER");
        UserPanel userCard = show(onEdt(() -> new UserPanel(null)));
        SecurableObject user = named(SecurableObject.readUsers(hsqldb), "H4_USER");
        JTable grid = onEdt(() -> {
            userCard.load(user);
            return find(userCard, JTable.class);
        });
        // On the user card, row 1, column 1 of the first table holds the granted role; row 0 is
        // not checked.
        assertEquals("H4_ROLE", onEdt(() -> grid.getValueAt(1, 1)));
        RolePanel roleCard = show(onEdt(() -> new RolePanel(null)));
        RoleObject role = named(RoleObject.readAll(hsqldb), "H4_ROLE");
        // On the role card, the first table's row 0, column 1 holds H4_ROLE.
        assertEquals("H4_ROLE", onEdt(() -> {
            roleCard.load(role);
            return find(roleCard, JTable.class).getValueAt(0, 1);
        }));
    }
}
