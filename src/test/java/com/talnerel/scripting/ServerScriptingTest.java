/*
 * Drives the Tools > Server scripting... dialog through the real main window, scripting into the
 * test's temporary folder, first as one file and then as one file per object. Each test seeds a
 * server connection with SQL and registers it in the application's connection store, so the
 * dialog's connection box can offer it. The shared script helper then selects that connection,
 * fills in the options and presses Script. It reads back every file path that the dialog lists in
 * its result area. The tests assert on the text of those files.
 */
package com.talnerel.scripting;

import static com.talnerel.SwingDriver.dispose;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.pressMenu;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.FileUtils;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.MainWindow;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Tools > Server scripting... on PostgreSQL, MariaDB and the SQL Server, Sybase and Oracle
 * stand-ins, to one file and to one file per object.
 */
class ServerScriptingTest {

    private static MainWindow window;

    /**
     * JUnit supplies a fresh empty directory per test, so files from one test's scripting run can
     * never satisfy another test's assertions.
     */
    @TempDir
    File folder;

    @BeforeAll
    static void openMainWindow() throws Exception {
        window = showMainWindow();
    }

    @AfterAll
    static void closeMainWindow() throws Exception {
        dispose(window);
    }

    /**
     * Runs each set-up statement in the order given, then registers the server under the "sv11
     * scripting" group. The dialog offers only registered connections, so registration must follow
     * the set-up. The same server is returned so a call can be nested inside script(...).
     */
    private static ServerConnection register(ServerConnection server, String... setUp) throws Exception {
        for (String sql : setUp) {
            server.execute(null, sql);
        }
        AppContext.getInstance().getConnectionStore().add(server, "sv11 scripting");
        return server;
    }

    /** Opens the dialog on the connection, sets one file or a folder, presses Script; returns the files' text. */
    private String script(ServerConnection server, boolean oneFile) throws Exception {
        pressMenu(window, "Tools", "Server scripting...");
        // The cast holds because the predicate accepts only a ServerScriptingDialog.
        ServerScriptingDialog dialog = (ServerScriptingDialog) waitForWindow(w -> w instanceof ServerScriptingDialog);
        File file = new File(folder, "server.sql");
        // Swing fields are changed on the event thread. Both the file name and the directory are
        // filled in, so whichever radio was clicked has its target.
        onEdt(() -> {
            dialog.connectionBox.setSelectedItem(server);
            ScriptOptionsPanel options = dialog.optionsPanel;
            (oneFile ? options.singleFileRadio : options.multiFileRadio).doClick();
            options.fileNameField.setText(file.getPath());
            options.directoryField.setText(folder.getPath());
            // Drop-and-create with no comments makes the output exact enough for the tests to
            // match whole lines such as "DROP ROLE sv11_r;\nCREATE ROLE sv11_r;".
            options.bothStatementsRadio.setSelected(true);
            options.noCommentsRadio.setSelected(true);
            return null;
        });
        press(dialog, "Script");
        // The result area stays empty until scripting finishes, so non-empty text is the signal
        // that the files exist.
        waitUntil(() -> !dialog.resultArea.getText().isEmpty());
        StringBuilder text = new StringBuilder();
        String result = onEdt(dialog.resultArea::getText);
        // The result holds one written path per line. Each path must exist, with the full result
        // shown as the failure message, and the files' contents are joined in listed order.
        for (String path : result.split("\n")) {
            assertTrue(new File(path).exists(), result);
            text.append(FileUtils.read(new File(path)));
        }
        // Disposing the dialog lets the next pressMenu open a new one, instead of waitForWindow
        // finding this stale dialog.
        dispose(dialog);
        return text.toString();
    }

    @Test
    void postgresRolesToOneFile() throws Exception {
        ServerConnection server = register(TestConnections.of("postgresql", "sv11 script pg", "localhost", "", "postgres", "tester", "tester"),
                "DROP ROLE IF EXISTS sv11_r", "CREATE ROLE sv11_r");
        String script = script(server, true);
        // The drop must come directly before the create. The role must also not be scripted
        // through GROUP syntax.
        assertTrue(script.contains("DROP ROLE sv11_r;\nCREATE ROLE sv11_r;") && !script.contains("GROUP sv11_r"), script);
        // The connecting user tester is scripted, but the postgres user is not.
        assertTrue(script.contains("CREATE USER tester;") && !script.contains("USER postgres;"), script);
    }

    @Test
    void mariadbUsersOnePerFile() throws Exception {
        ServerConnection server = register(TestConnections.of("mysql", "sv11 script maria", "localhost", "", "", "tester", "tester"),
                "DROP USER IF EXISTS 'sv11_u'@'localhost'", "CREATE USER 'sv11_u'@'localhost'");
        script(server, false);
        assertEquals("DROP USER 'sv11_u'@'localhost';\nCREATE USER 'sv11_u'@'localhost';\n",
                FileUtils.read(new File(folder, "sv11_u@localhost.sql")));
    }

    @Test
    void standinServerObjects() throws Exception {
        String sqlServer = script(register(TestConnections.of("sqlserver", "sv11 script mss", "", "", "sv11scr", "sa", ""),
                "INSERT INTO SYS.SERVERS (SERVER_ID, NAME, PROVIDER, IS_LINKED) VALUES (1, 'LS1', 'SQLNCLI', 1)"), true);
        assertTrue(sqlServer.contains("CREATE DATABASE master;"), sqlServer);
        assertTrue(sqlServer.contains("DROP LOGIN [sa];") && sqlServer.contains("CREATE LOGIN [sa] WITH PASSWORD"), sqlServer);
        assertTrue(sqlServer.contains("sp_addlinkedserver @server=N'LS1', @provider=N'SQLNCLI';"), sqlServer);
        String sybase = script(register(TestConnections.of("sybase", "sv11 script syb", "", "", "sv11scs", "sa", ""),
                "INSERT INTO DBO.SYSCONFIGURES VALUES (19, 'c1', 2048)"), true);
        // A login's password cannot be read back, so a placeholder text stands in the script where
        // the password goes.
        assertTrue(sybase.contains("sp_addlogin 'sa', 'replace_with_actual_password', 'master';"), sybase);
        // The cache row seeded with 2048 is scripted as a reset to 0K followed by a set to 2048K.
        assertTrue(sybase.contains("sp_cacheconfig 'c1', '0K';\nsp_cacheconfig 'c1', '2048K';"), sybase);
        ServerConnection oracle = TestConnections.of("oracle", "sv11 script ora", "", "", "", "sa", "");
        oracle.setSid("sv11sco");
        String script = script(register(oracle, "INSERT INTO SYS.DBA_DIRECTORIES VALUES ('D1', '/tmp/d1')"), true);
        assertTrue(script.contains("CREATE DIRECTORY D1 AS '/tmp/d1';"), script);
        assertTrue(script.contains("CREATE USER SYSTEM IDENTIFIED BY replace_with_actual_password DEFAULT TABLESPACE SYSTEM"
                + " TEMPORARY TABLESPACE TEMP;"), script);
    }
}
