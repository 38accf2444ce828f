/*
 * Runs Tools > Server compare... through the main window on two sqlserver connections whose system
 * tables are filled with SQL in setUp. Both tests share the window and the connections, which are
 * made once for the class. Each comparison opens a fresh dialog, picks source, destination and
 * kind, waits for the report and disposes the dialog. Both connections are taken out of the shared
 * store afterwards.
 */
package com.talnerel.compare;

import static com.talnerel.SwingDriver.dispose;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.pressMenu;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.MainWindow;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tools > Server compare... on two SQL Server stand-ins: logins and linked servers compared and
 * the sync script written.
 */
class SqlServerCompareTest {

    private static MainWindow window;
    private static ServerConnection source;
    private static ServerConnection dest;

    /**
     * The database name doubles as the connection name; each row is run, then the connection joins
     * the sv11 group of the shared store.
     */
    private static ServerConnection standin(String database, String... rows) throws Exception {
        ServerConnection server = TestConnections.of("sqlserver", database, "", "", database, "sa", "");
        for (String row : rows) {
            server.execute(null, row);
        }
        AppContext.getInstance().getConnectionStore().add(server, "sv11");
        return server;
    }

    @BeforeAll
    static void setUp() throws Exception {
        // bob goes into both servers with the same row, so he is compared rather than reported on
        // one side only.
        String bob = "INSERT INTO SYS.SERVER_PRINCIPALS (PRINCIPAL_ID, NAME, TYPE, IS_DISABLED, DEFAULT_DATABASE_NAME, DEFAULT_LANGUAGE_NAME)"
                + " VALUES (10, 'bob', 'S', 0, 'master', NULL)";
        // bob's SQL_LOGINS row here ends 1, 0, against 0, 0 on the destination, and the report
        // shows this as the password policy check, true against false; dave, of type U, exists
        // only here and is scripted as a Windows login.
        source = standin("sv11src", bob, "INSERT INTO SYS.SQL_LOGINS VALUES (10, 1, 0)",
                "INSERT INTO SYS.SERVER_PRINCIPALS (PRINCIPAL_ID, NAME, TYPE, IS_DISABLED, DEFAULT_DATABASE_NAME, DEFAULT_LANGUAGE_NAME)"
                + " VALUES (11, 'dave', 'U', 0, 'master', NULL)",
                "INSERT INTO SYS.SERVER_ROLE_MEMBERS VALUES (3, 10)",
                "INSERT INTO SYS.SERVER_PERMISSIONS (CLASS, MAJOR_ID, GRANTEE_PRINCIPAL_ID, PERMISSION_NAME, STATE) VALUES (105, 1, 10, 'CONNECT', 'G')",
                "INSERT INTO SYS.SERVERS (SERVER_ID, NAME, PROVIDER, IS_LINKED) VALUES (1, 'LS1', 'SQLNCLI', 1)");
        // carol exists only here, so the script drops her; LS2 is given no provider, unlike LS1.
        dest = standin("sv11dst", bob, "INSERT INTO SYS.SQL_LOGINS VALUES (10, 0, 0)",
                "INSERT INTO SYS.SERVER_PRINCIPALS (PRINCIPAL_ID, NAME, TYPE, IS_DISABLED, DEFAULT_DATABASE_NAME, DEFAULT_LANGUAGE_NAME)"
                + " VALUES (12, 'carol', 'S', 0, 'master', NULL)",
                "INSERT INTO SYS.SERVERS (SERVER_ID, NAME, IS_LINKED) VALUES (2, 'LS2', 1)");
        window = showMainWindow();
    }

    @AfterAll
    static void tearDown() throws Exception {
        onEdt(() -> {
            window.dispose();
            // Removing both keeps them out of the shared store for later test classes.
            AppContext.getInstance().getConnectionStore().remove(source);
            AppContext.getInstance().getConnectionStore().remove(dest);
            return null;
        });
    }

    private static String compare(String kind) throws Exception {
        pressMenu(window, "Tools", "Server compare...");
        ServerCompareDialog dialog = (ServerCompareDialog) waitForWindow(w -> w instanceof ServerCompareDialog);
        // The dialog's own fields are set through onEdt before Compare is pressed.
        onEdt(() -> {
            dialog.sourceBox.setSelectedItem(source);
            dialog.destBox.setSelectedItem(dest);
            dialog.kindBox.setSelectedItem(kind);
            return null;
        });
        press(dialog, "Compare");
        // An empty result area means the comparison has not finished.
        waitUntil(() -> !dialog.resultArea.getText().isEmpty());
        String report = onEdt(dialog.resultArea::getText);
        // Disposing keeps this dialog from matching the window search of the next call.
        dispose(dialog);
        return report;
    }

    @Test
    void loginsComparedAndSynced() throws Exception {
        String report = compare("Logins");
        assertTrue(report.contains("bob: different\nThe password policy check differs.\nSource : true\nDestination : false"), report);
        assertTrue(report.contains("carol: only in the destination") && report.contains("dave: only in the source"), report);
        assertTrue(report.contains("ALTER LOGIN [bob] CHECK_POLICY=ON;"), report);
        assertTrue(report.contains("GRANT CONNECT ON ENDPOINT::[TSQL Default TCP] TO bob;"), report);
        assertTrue(report.contains("CREATE LOGIN [dave] FROM WINDOWS WITH DEFAULT_DATABASE=[master];"), report);
        assertTrue(report.contains("DROP LOGIN [carol]"), report);
    }

    @Test
    void linkedServersComparedAndSynced() throws Exception {
        String report = compare("Linked servers");
        assertTrue(report.contains("LS1: only in the source") && report.contains("LS2: only in the destination"), report);
        assertTrue(report.contains("sp_addlinkedserver @server=N'LS1', @provider=N'SQLNCLI';"), report);
        assertTrue(report.contains("sp_dropserver @server=N'LS2', @droplogins='droplogins';"), report);
    }
}
