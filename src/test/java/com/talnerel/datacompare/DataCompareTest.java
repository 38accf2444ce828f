/*
 * Drives the application's Data compare window through its Swing UI against real databases, mostly
 * new HSQLDB ones and in one test local PostgreSQL and MariaDB servers. One main window, opened
 * before all tests and disposed after them, serves every test. Each test creates schemas,
 * registers the connection, opens the dialog from the Tools menu and waits for the comparison to
 * fill the result model. From there a test follows one path: sync script, HTML report, saved
 * settings, or the missing-table and missing-column errors. Several tests write global Preferences
 * and set them back, because those values outlive the test that changed them.
 */
package com.talnerel.datacompare;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.dispose;
import static com.talnerel.SwingDriver.fieldAfter;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.pressMenu;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.FileUtils;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.compare.dialogs.SaveCompareSettingsDialog;
import com.talnerel.create.SqlViewer;
import com.talnerel.datacomp.sync.SyncDialog;
import com.talnerel.datacompare.html.HtmlExportPanel;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.MainWindow;

/**
 * Tools > Data compare... on two HSQLDB schemas: S1.T {1 a, 2 b} against S2.T {1 a, 2 x, 3 c},
 * and S1.U against S2.U with two different rows.
 */
class DataCompareTest {

    private static MainWindow window;

    /**
     * JUnit gives each test its own temporary folder, so the files one test writes never meet
     * another's.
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

    /** Two schemas on a new in-memory database, registered, and the compare window on them, compared. */
    private static DataCompareDialog compared(String name) throws Exception {
        ServerConnection server = TestConnections.hsqldb(name);
        // Table T differs in one changed row and one extra destination row, and table U differs in
        // both of its rows.
        run(server, "CREATE SCHEMA S1", "CREATE SCHEMA S2",
                "CREATE TABLE S1.T (ID INT PRIMARY KEY, V VARCHAR(10))", "CREATE TABLE S2.T (ID INT PRIMARY KEY, V VARCHAR(10))",
                "INSERT INTO S1.T VALUES (1, 'a'), (2, 'b')", "INSERT INTO S2.T VALUES (1, 'a'), (2, 'x'), (3, 'c')",
                "CREATE TABLE S1.U (K INT PRIMARY KEY, V VARCHAR(10))", "CREATE TABLE S2.U (K INT PRIMARY KEY, V VARCHAR(10))",
                "INSERT INTO S1.U VALUES (1, 'p'), (2, 'q')", "INSERT INTO S2.U VALUES (1, 'r'), (2, 's')");
        DataCompareDialog dialog = open(server, "S1", server, "S2");
        // The comparison fills the model after Compare is pressed, so this polls until both rows,
        // T and U, are present.
        waitUntil(() -> dialog.resultModel.getRowCount() == 2);
        return dialog;
    }

    private static void run(ServerConnection server, String... statements) throws Exception {
        for (String sql : statements) {
            server.execute(null, sql);
        }
        // The refresh runs once, after the last statement and before the connection is registered.
        server.refresh();
        AppContext.getInstance().getConnectionStore().add(server, "DataCompare");
    }

    /** Opens Tools > Data compare..., picks the two sides and presses Compare. */
    private static DataCompareDialog open(ServerConnection source, String sourceSchema, ServerConnection destination,
            String destinationSchema) throws Exception {
        pressMenu(window, "Tools", "Data compare...");
        DataCompareDialog dialog = (DataCompareDialog) waitForWindow(w -> w instanceof DataCompareDialog);
        // Swing components are changed on the event dispatch thread. onEdt returns the lambda's
        // value, so a lambda with nothing to give back returns null.
        onEdt(() -> {
            dialog.sourceServerBox.setSelectedItem(source);
            dialog.destinationServerBox.setSelectedItem(destination);
            // The servers are chosen first, because select only searches the items the schema box
            // holds at the moment it runs.
            select(dialog.sourceSchemaBox, sourceSchema);
            select(dialog.destinationSchemaBox, destinationSchema);
            return null;
        });
        press(dialog, "Compare");
        return dialog;
    }

    private static void select(JComboBox<?> box, String name) {
        // Items are matched by toString. If none match, the selection is left unchanged; if
        // several match, the last one wins.
        for (int i = 0; i < box.getItemCount(); i++) {
            if (box.getItemAt(i).toString().equals(name)) {
                box.setSelectedIndex(i);
            }
        }
    }

    private static List<Object> row(DataCompareDialog dialog, int row) throws Exception {
        // Column 0 is the table name and columns 1 to 4 are the counts of matching, mismatched,
        // missing and extra rows. For example, T compared against its destination gives 1, 1, 0,
        // 1.
        return onEdt(() -> List.of(dialog.resultModel.getValueAt(row, 0), dialog.resultModel.getValueAt(row, 1),
                dialog.resultModel.getValueAt(row, 2), dialog.resultModel.getValueAt(row, 3),
                dialog.resultModel.getValueAt(row, 4)));
    }

    /** Sync options: run on the destination, identifiers quoted so, saved to the file if one is given. */
    private static void runOptions(Window sync, SQLIdentifierWrapper identifiers, File file) throws Exception {
        onEdt(() -> {
            // Clearing "Script only" makes Finish run the script on the destination instead of
            // only showing it.
            find(sync, JCheckBox.class, b -> b.getText().startsWith("Script only")).setSelected(false);
            fieldAfter(sync, "Identifiers", JComboBox.class).setSelectedItem(identifiers);
            JCheckBox toFile = find(sync, JCheckBox.class, b -> b.getText().equals("Save to a file"));
            // A click flips the box, so it is clicked only when its state differs from whether a
            // file was given. doClick, unlike setSelected, also fires the box's action listeners.
            if (toFile.isSelected() != (file != null)) {
                toFile.doClick();
            }
            fieldAfter(sync, "File", JTextField.class).setText(file == null ? "" : file.getPath());
            return null;
        });
    }

    @Test
    void syncScriptMakesTheDestinationEqual() throws Exception {
        DataCompareDialog dialog = compared("dc10_sync");
        // T: row 1 matches, row 2 (b against x) is a mismatch and row 3 exists only in the
        // destination. U: both rows mismatch.
        assertEquals(List.of("T", 1, 1, 0, 1), row(dialog, 0));
        assertEquals(List.of("U", 0, 2, 0, 0), row(dialog, 1));

        File script = new File(folder, "sync.sql");
        press(dialog, "Sync script...");
        Window sync = waitForWindow(w -> w instanceof SyncDialog);
        runOptions(sync, SQLIdentifierWrapper.QUOTES, script);
        press(sync, "Next >");
        SqlViewer preview = onEdt(() -> find(sync, SqlViewer.class));
        waitUntil(preview::isShowing);
        String text = onEdt(preview::getSql);
        // The mismatch becomes an UPDATE to the source value and the extra row becomes a DELETE by
        // key, every identifier wrapped in double quotes as QUOTES chose.
        assertTrue(text.contains("UPDATE \"S2\".\"T\" SET \"V\" = 'b' WHERE \"ID\" = 2;"), text);
        assertTrue(text.contains("DELETE FROM \"S2\".\"T\" WHERE \"ID\" = 3;"), text);
        // The U statement is checked in the saved file rather than the preview, so the file must
        // hold the script for U as well as T.
        assertTrue(FileUtils.read(script).contains("UPDATE \"S2\".\"U\" SET \"V\" = 'q' WHERE \"K\" = 2;"));
        press(sync, "Finish");
        waitUntil(() -> !sync.isShowing());

        press(dialog, "Compare");
        // Compare is run again and polled until every table matches; T then reports both rows as
        // matching and nothing else.
        waitUntil(() -> dialog.comparisons.stream().allMatch(TableComparison::isMatching));
        assertEquals(List.of("T", 2, 0, 0, 0), row(dialog, 0));
        dispose(dialog);
    }

    @Test
    void htmlReportHasSummaryAndDetailPages() throws Exception {
        DataCompareDialog dialog = compared("dc10_report");
        // The preference is set to true only around this export and put back to false right after
        // the confirmation is answered.
        Preferences.setString("datacomp_filebased", "true");
        File report = new File(folder, "out/report.html");
        press(dialog, "HTML report...");
        Window box = waitForWindow(w -> find(w, HtmlExportPanel.class) != null);
        onEdt(() -> {
            find(box, ValidatedTextField.class).setText(report.getPath());
            find(box, JCheckBox.class, b -> b.getText().equals("Write detail pages")).setSelected(true);
            return null;
        });
        press(box, "OK");
        // answer presses the named button on the message box that appears and returns the message
        // text, which here names the report path.
        assertTrue(answer("OK").contains(report.getPath()));
        Preferences.setString("datacomp_filebased", "false");

        String summary = FileUtils.read(report);
        // Each count on the summary page links to an anchor on that table's detail page, T_.html
        // or U_.html, written next to the report.
        assertTrue(summary.contains("<a href=\"T_.html#mismatch\">1</a>"), summary);
        assertTrue(summary.contains("<a href=\"T_.html#extra\">1</a>"), summary);
        assertTrue(summary.contains("<a href=\"U_.html#mismatch\">2</a>"), summary);
        assertEquals(report.getPath(), Preferences.getString("datacomp_html_file"));
        String detail = FileUtils.read(new File(folder, "out/T_.html"));
        assertTrue(detail.contains("td.diff { \n text-align: left; background-color: #ffc0c0; font-size: 12px;"), detail);
        // On the detail page, the mismatched row's source value b and destination value x sit in
        // adjacent cells with the diff class, styled by the rule checked above.
        assertTrue(detail.contains("<td class=\"diff\">b</td>\n   <td class=\"diff\">x</td>"), detail);
        String two = FileUtils.read(new File(folder, "out/U_.html"));
        assertTrue(two.contains(">q</td>") && two.contains(">s</td>"), two);
        dispose(dialog);
    }

    @Test
    void settingsAreSavedAsXmlAndRefilled() throws Exception {
        DataCompareDialog dialog = compared("dc10_settings");
        // The path is given without an extension; the file is saved as dc.xml, as read below.
        File settings = new File(folder, "dc");
        press(dialog, "Save settings...");
        Window save = waitForWindow(w -> w instanceof SaveCompareSettingsDialog);
        onEdt(() -> {
            find(save, JTextField.class).setText(settings.getPath());
            return null;
        });
        onEdt(() -> {
            find(save, JCheckBox.class, b -> b.getText().startsWith("A table missing")).setSelected(false);
            return null;
        });
        press(save, "Save");
        assertEquals("The file was saved.", answer("OK"));
        // Clearing the box is stored in the preference at once. It is set back to true because the
        // value outlives this test.
        assertEquals("false", Preferences.getString("datacomp_missing_table_error"));
        Preferences.setString("datacomp_missing_table_error", "true");
        File xml = new File(folder, "dc.xml");
        String text = FileUtils.read(xml);
        assertTrue(text.contains("<source connection=\"dc10_settings\" schema=\"S1\"/>"), text);
        assertTrue(text.contains("<table name=\"T\"/>") && text.contains("<table name=\"U\"/>"), text);

        // Stamping the file with time 0 and refusing the replace prompt shows the file was left
        // unwritten, since the time is still 0 afterwards.
        xml.setLastModified(0);
        press(save, "Save");
        assertTrue(answer("No").contains("Replace it?"));
        assertEquals(0, xml.lastModified());
        press(save, "Close");
        waitUntil(() -> !save.isShowing());

        press(dialog, "Save settings...");
        Window again = waitForWindow(w -> w instanceof SaveCompareSettingsDialog);
        // Reopening the dialog fills the path field with the absolute path of the XML that was
        // just saved.
        assertEquals(xml.getAbsolutePath(), onEdt(() -> find(again, JTextField.class).getText()));
        press(again, "Close");
        dispose(dialog);
    }

    @Test
    void postgreSqlTableIsSyncedToMariaDb() throws Exception {
        // This test needs PostgreSQL and MariaDB servers on localhost, each with a tester account;
        // each schema is dropped and made anew, so reruns start from the same rows.
        ServerConnection pg = TestConnections.of("postgresql", "dc10 PostgreSQL", "localhost", "", "", "tester", "tester");
        run(pg, "DROP SCHEMA IF EXISTS dc10_pg CASCADE", "CREATE SCHEMA dc10_pg",
                "CREATE TABLE dc10_pg.t (id INT PRIMARY KEY, v VARCHAR(10))", "INSERT INTO dc10_pg.t VALUES (1, 'a'), (2, 'b')");
        ServerConnection my = TestConnections.of("mysql", "dc10 MariaDB", "localhost", "", "", "tester", "tester");
        run(my, "DROP DATABASE IF EXISTS dc10_my", "CREATE DATABASE dc10_my",
                "CREATE TABLE dc10_my.t (id INT PRIMARY KEY, v VARCHAR(10))",
                "INSERT INTO dc10_my.t VALUES (1, 'a'), (2, 'x'), (3, 'c')");
        DataCompareDialog dialog = open(pg, "dc10_pg", my, "dc10_my");
        // Each side holds one table, so one row is expected. The table name stays lowercase as it
        // was created.
        waitUntil(() -> dialog.resultModel.getRowCount() == 1);
        assertEquals(List.of("t", 1, 1, 0, 1), row(dialog, 0));

        press(dialog, "Sync script...");
        Window sync = waitForWindow(w -> w instanceof SyncDialog);
        // No file is given, so the script is only run on the destination; the test checks nothing
        // but the result of comparing again.
        runOptions(sync, SQLIdentifierWrapper.QUOTES, null);
        press(sync, "Next >");
        press(sync, "Finish");
        waitUntil(() -> !sync.isShowing());
        press(dialog, "Compare");
        waitUntil(() -> dialog.comparisons.stream().allMatch(TableComparison::isMatching));
        dispose(dialog);
    }

    @Test
    void aTableTheDestinationLacksIsAnErrorWhenTheSettingsSaySo() throws Exception {
        ServerConnection server = TestConnections.hsqldb("dc10_missing");
        run(server, "CREATE SCHEMA S1", "CREATE SCHEMA S2", "CREATE TABLE S1.T (ID INT PRIMARY KEY)",
                "CREATE TABLE S1.W (ID INT PRIMARY KEY)", "CREATE TABLE S2.T (ID INT PRIMARY KEY)");
        Preferences.setString("datacomp_missing_table_error", "true");
        DataCompareDialog dialog = open(server, "S1", server, "S2");
        // With the preference true, a source table absent from the destination stops the
        // comparison with this message, and no row is added.
        assertEquals("The destination has no table W.", answer("OK"));
        assertEquals(0, (int) onEdt(dialog.resultModel::getRowCount));

        // With the preference false, W is left out and only T is compared, giving one row; the
        // preference is then restored to true.
        Preferences.setString("datacomp_missing_table_error", "false");
        press(dialog, "Compare");
        waitUntil(() -> dialog.resultModel.getRowCount() == 1);
        Preferences.setString("datacomp_missing_table_error", "true");
        dispose(dialog);
    }

    @Test
    void aColumnTheDestinationLacksIsAnErrorForAKeylessTable() throws Exception {
        ServerConnection server = TestConnections.hsqldb("dc10_missing_column");
        run(server, "CREATE SCHEMA S1", "CREATE SCHEMA S2", "CREATE TABLE S1.M (A INT, B INT)",
                "CREATE TABLE S2.M (A INT)", "INSERT INTO S1.M VALUES (1, 2)");
        // M has no primary key, so every column takes part in matching rows, and a source column
        // the destination lacks is reported as an error.
        Preferences.setString("datacomp_missing_column_error", "true");
        DataCompareDialog dialog = open(server, "S1", server, "S2");
        assertEquals("The destination table M has no column B.", answer("OK"));
        dispose(dialog);
    }
}
