/*
 * Opens query windows from a MainWindow built on the event thread, against HSQLDB and PostgreSQL
 * connections. It checks that Run writes the rows as aligned text into the result text area, and
 * that saving writes that same text to a chosen file. It also checks that errors from a bad
 * statement come up in a message box. offered sets the statement and caret, calls complete and
 * returns the first word of each popup item. The tests use it to check what completion offers for
 * aliases, FROM lists and a default schema.
 */
package com.talnerel.ui;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talnerel.TestConnections;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.QueryTextPanel;

class QueryWindowTest {

    @TempDir
    Path folder;

    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    private static void chooseFile(File file) throws Exception {
        // Matches any window that holds a chooser; approveSelection closes it as if the user
        // confirmed the selected file.
        Window dialog = waitForWindow(w -> find(w, JFileChooser.class) != null);
        onEdt(() -> {
            JFileChooser chooser = find(dialog, JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
    }

    @Test
    void runShowsTheRowsAsTextWhichSaveWritesAndAWrongStatementShowsTheError() throws Exception {
        ServerConnection server = TestConnections.hsqldb("query");
        server.execute(null, "CREATE TABLE T1 (ID INT, NAME VARCHAR(10))");
        server.execute(null, "INSERT INTO T1 VALUES (1, 'a'), (2, 'bb')");
        // The main window is built but never shown; it only serves to open the query window.
        MainWindow main = onEdt(MainWindow::new);
        QueryWindow window = onEdt(() -> main.openQueryWindow(server));
        onEdt(() -> {
            window.setText("SELECT * FROM T1 ORDER BY ID");
            return null;
        });
        press(window, "Run");
        JTextArea text = find(find(window, QueryTextPanel.class), JTextArea.class);
        // The text area is filled some time after the press, so the wait goes on until it is
        // non-empty.
        waitUntil(() -> !text.getText().isEmpty());
        // Each column is padded to its widest value, header included, plus one space. For example,
        // NAME is four wide, so "bb" becomes "bb" plus three spaces, and ID is two wide, so "1"
        // becomes "1" plus two spaces.
        assertEquals("ID NAME \n-- ---- \n1  a    \n2  bb   \n", onEdt(text::getText));

        File saved = folder.resolve("rows.txt").toFile();
        // Writing the file first makes the save ask whether to replace it; answer returns each
        // message and presses the given button.
        Files.writeString(saved.toPath(), "old");
        press(window, "Save the results to a text file");
        chooseFile(saved);
        assertEquals("The file exists. Replace it?", answer("Yes"));
        assertEquals("The file is saved.", answer("OK"));
        // The saved file must hold exactly the text area's contents, so "old" is gone.
        assertEquals(onEdt(text::getText), Files.readString(saved.toPath()));

        onEdt(() -> {
            window.setText("SELECT * FROM NO_SUCH_TABLE");
            return null;
        });
        press(window, "Run");
        assertTrue(answer("OK").contains("NO_SUCH_TABLE"));
    }

    private static List<String> offered(QueryWindow window, String sql, int caret) throws Exception {
        return onEdt(() -> {
            window.setText(sql);
            find(window, JEditorPane.class).setCaretPosition(caret);
            JPopupMenu menu = window.complete();
            List<String> items = new ArrayList<>();
            // A null menu means nothing was offered, and the result is then an empty list.
            for (int i = 0; menu != null && i < menu.getComponentCount(); i++) {
                // Keeps only the part of each item before the first space.
                items.add(((JMenuItem) menu.getComponent(i)).getText().split(" ")[0]);
            }
            if (menu != null) {
                // Hides the popup so the next call does not start with a menu still open.
                menu.setVisible(false);
            }
            return items;
        });
    }

    @Test
    void completionOffersTheColumnsOfAnAliasAndTheObjectsAfterFrom() throws Exception {
        ServerConnection server = TestConnections.hsqldb("complete");
        server.execute(null, "CREATE TABLE P (ID INT, NAME VARCHAR(10), PRICE DECIMAL(8,2))");
        server.execute(null, "CREATE TABLE Q (ID INT)");
        server.execute(null, "CREATE VIEW PV AS SELECT ID FROM P");
        MainWindow main = onEdt(MainWindow::new);
        QueryWindow window = onEdt(() -> main.openQueryWindow(server));

        // Caret 9 sits just after "p.", so all columns of table P are offered in table order.
        assertEquals(List.of("ID", "NAME", "PRICE"), offered(window, "SELECT p. FROM PUBLIC.P p", 9));
        assertEquals(List.of("NAME"), offered(window, "SELECT p.NA FROM PUBLIC.P p", 11));
        // At the end of "SELECT * FROM " every object in the schema is offered, tables and the
        // view alike.
        assertEquals(List.of("P", "Q", "PV"), offered(window, "SELECT * FROM ", 14));
        // The typed P acts as a prefix, so Q is dropped while P and PV remain.
        assertEquals(List.of("P", "PV"), offered(window, "SELECT * FROM P", 15));
        assertEquals(List.of(), offered(window, "SELEC", 5));
        // Caret 7 falls between the two spaces after select, and the columns come from table p
        // named later in the FROM clause.
        assertEquals(List.of("ID", "NAME", "PRICE"), offered(window, "select  from p", 7));
        assertEquals(List.of("ID", "NAME", "PRICE"), offered(window, "select a. from p a", 9));
        // Caret 32 follows "b.", the alias of q in the join, so only q's ID column is offered.
        assertEquals(List.of("ID"), offered(window, "select * from p a join q b on b.", 32));

        JPopupMenu menu = onEdt(() -> {
            window.setText("SELECT p.NA FROM PUBLIC.P p");
            find(window, JEditorPane.class).setCaretPosition(11);
            return window.complete();
        });
        onEdt(() -> {
            ((JMenuItem) menu.getComponent(0)).doClick(0);
            return null;
        });
        assertEquals("SELECT p.NAME FROM PUBLIC.P p", onEdt(() -> find(window, JEditorPane.class).getText()));
    }

    @Test
    void onPostgresqlTheWindowStartsInTheDefaultSchemaAndOffersItsColumns() throws Exception {
        ServerConnection server = TestConnections.of("postgresql", "qw24 pg", "localhost", "", "", "tester", "tester");
        server.execute(null, "DROP SCHEMA IF EXISTS qw24_def CASCADE");
        server.execute(null, "CREATE SCHEMA qw24_def");
        server.execute(null, "CREATE TABLE qw24_def.t1 (id INT, name VARCHAR(10))");
        server.execute(null, "CREATE TABLE qw24_def.t2 (id INT, code INT)");
        server.execute(null, "INSERT INTO qw24_def.t1 VALUES (7, 'x')");
        // With qe_default_schema set, unqualified names such as t1 are looked up in qw24_def.
        server.setSetting("qe_default_schema", "qw24_def");
        MainWindow main = onEdt(MainWindow::new);
        QueryWindow window = onEdt(() -> main.openQueryWindow(server));
        assertEquals(List.of("id", "name"), offered(window, "select  from t1", 7));
        assertEquals(List.of("id", "name"), offered(window, "select id,  from t1", 11));
        assertEquals(List.of("id", "code"), offered(window, "select * from t1 a join t2 b on b.", 34));
        // The schema and table are written in mixed case here, yet they are still matched, and the
        // names come back in lowercase.
        assertEquals(List.of("id", "code"), offered(window, "select x. from qw24_DEF.T2 x", 9));
        onEdt(() -> {
            window.setText("select * from t1");
            return null;
        });
        press(window, "Run");
        JTextArea text = find(find(window, QueryTextPanel.class), JTextArea.class);
        waitUntil(() -> !text.getText().isEmpty());
        assertEquals("id name \n-- ---- \n7  x    \n", onEdt(text::getText));
        // Drops the schema at the end so that objects from this test do not stay on the server.
        server.execute(null, "DROP SCHEMA qw24_def CASCADE");
    }
}
