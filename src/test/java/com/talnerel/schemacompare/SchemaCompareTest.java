/*
 * Drives schema compare through its dialog, opened from the Tools menu of one main window that is
 * shown once before all tests and disposed after them. Each test opens a CompareContext, sets both
 * sides through sourcePanel.applySelection, presses its compare button, then reads the results
 * trees, the explanation area, the diff viewer, the report dialog or the sync script dialog.
 * Helpers flatten a tree into its row labels joined with a bar, and the results into name and
 * result pairs. Several tests run the generated sync script on the destination with
 * runAndCompareAgain and expect every object to report result 2 afterwards. Options are shared
 * Preferences, so tests that change one set it back.
 */
package com.talnerel.schemacompare;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.dispose;
import static com.talnerel.SwingDriver.fieldAfter;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.later;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.pressMenu;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.FileUtils;
import com.talnerel.codec.Preferences;
import com.talnerel.diffpanel.DiffDialog;
import com.talnerel.diffpanel.FileDiffPanel;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.panels.HtmlPane;
import com.talnerel.panels.TabbedPane;
import com.talnerel.report.html.ResultTextViewerDialog;
import com.talnerel.schemacomp.settings.SaveSettingsDialog;
import com.talnerel.snapshot.CompareSource;
import com.talnerel.snapshot.CreateSnapshotDialog;
import com.talnerel.snapshot.SnapshotWriter;
import com.talnerel.ui.MainWindow;

/**
 * Schema compare through Tools > Schema compare...: the option pages and the settings file.
 */
class SchemaCompareTest {

    /**
     * Shared by all tests; every compare dialog is opened from its menu.
     */
    private static MainWindow window;

    /**
     * JUnit gives each test a fresh directory for settings files, snapshots, reports and scripts.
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

    private static CompareContext openCompare() throws Exception {
        // Each call opens a new compare dialog and waits for its window, so every test disposes
        // the one it opened.
        pressMenu(window, "Tools", "Schema compare...");
        return (CompareContext) waitForWindow(w -> w instanceof CompareContext);
    }

    /** The schema compare of the two containers, tables and indexes compared, once it has run. */
    private static CompareContext compare(Container source, Container dest) throws Exception {
        CompareContext compare = openCompare();
        onEdt(() -> {
            // Both sides are set, and Compare indexes and Compare tables are ticked, so these are
            // compared whatever earlier tests left in the options.
            compare.sourcePanel.applySelection(new CompareOptions(source, dest));
            box(compare.indexOptions, "Compare indexes").setSelected(true);
            box(compare.tableOptions, "Compare tables").setSelected(true);
            return null;
        });
        // later queues the click without waiting, and the method then waits until the results
        // panel is showing.
        later(compare.compareButton::doClick);
        waitUntil(compare.resultsPanel::isShowing);
        return compare;
    }

    private static JCheckBox box(java.awt.Container page, String text) {
        // Returns the first check box on the page whose text is exactly the given text.
        return find(page, JCheckBox.class, b -> text.equals(b.getText()));
    }

    @Test
    void masterBoxGreysItsOptionsAndSettingsFileRoundTrips() throws Exception {
        CompareContext compare = openCompare();
        JCheckBox tables = box(compare.tableOptions, "Compare tables");
        JCheckBox comments = box(compare.tableOptions, "Compare comments");
        onEdt(() -> {
            // The box is made selected first, so the click that follows always unticks it, which
            // must grey out Compare comments.
            tables.setSelected(true);
            tables.doClick();
            return null;
        });
        assertFalse(onEdt(comments::isEnabled));
        onEdt(() -> {
            // A second click ticks it again and re-enables its options; indexes are unticked so
            // the saved file records false for them.
            tables.doClick();
            box(compare.indexOptions, "Compare indexes").setSelected(false);
            return null;
        });
        assertTrue(onEdt(comments::isEnabled));

        press(compare, "Save settings...");
        SaveSettingsDialog save = (SaveSettingsDialog) waitForWindow(w -> w instanceof SaveSettingsDialog);
        File file = new File(folder, "sc9");
        onEdt(() -> {
            // The path is typed without an extension; the file is expected under that name with
            // .xml added.
            find(save, JTextField.class).setText(file.getPath());
            return null;
        });
        press(save, "Save");
        assertEquals("The file was saved.", answer("OK"));
        File saved = new File(folder, "sc9.xml");
        // The settings file holds the index option as an XML properties entry, and the preference
        // file_schemacompsettings remembers the file's path.
        assertTrue(FileUtils.read(saved).contains("<entry key=\"schemacomp_indexes\">false</entry>"));
        assertEquals(saved.getPath(), Preferences.get("file_schemacompsettings"));

        JCheckBox indexes = box(compare.indexOptions, "Compare indexes");
        onEdt(() -> {
            indexes.setSelected(true);
            // Ticking indexes and saving puts true in the preferences, so the load below has
            // something to undo.
            compare.saveOptions();
            return null;
        });
        assertTrue(Preferences.getBoolean("schemacomp_indexes"));
        onEdt(() -> {
            // Loading the file sets both the box and the preference back to the saved false.
            compare.loadSettings(saved);
            return null;
        });
        assertFalse(onEdt(indexes::isSelected));
        assertFalse(Preferences.getBoolean("schemacomp_indexes"));
        onEdt(() -> {
            // The box is ticked and saved again so later tests find the index option on.
            indexes.setSelected(true);
            compare.saveOptions();
            save.dispose();
            compare.dispose();
            return null;
        });
    }

    @Test
    void exclusionTabOnlyOnPostgresql() throws Exception {
        CompareContext compare = openCompare();
        ServerConnection hsqldb = TestConnections.hsqldb("sc9_tabs");
        ServerConnection postgres = TestConnections.of("postgresql", "sc9_pg", "localhost", "5432", "postgres",
                "tester", "tester");
        waitUntil(() -> {
            // The container is set inside waitUntil, whose condition returns true once the call
            // has gone through.
            compare.setContainer(hsqldb.getSchema("PUBLIC"));
            return true;
        });
        // For HSQLDB, indexOfTab gives -1 for Exclusion; for the PostgreSQL schema below, the tab
        // is present.
        assertEquals(-1, onEdt(() -> find(compare.constraintOptions, TabbedPane.class).indexOfTab("Exclusion")));
        waitUntil(() -> {
            compare.setContainer(postgres.getSchema("public"));
            return true;
        });
        assertTrue(onEdt(() -> find(compare.constraintOptions, TabbedPane.class).indexOfTab("Exclusion")) >= 0);
        dispose(compare);
    }

    /**
     * Depth-first search in component order, a parent before its children, leaving out the root
     * itself; callers rely on this order when they take get(0) for the source side and get(1) for
     * the destination side.
     */
    private static <T extends Component> List<T> all(java.awt.Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof java.awt.Container) {
                found.addAll(all((java.awt.Container) c, type));
            }
        }
        return found;
    }

    /**
     * Formats each table as schema.name, for example S2.T1.
     */
    private static List<String> names(List objects) {
        List<String> names = new ArrayList<>();
        for (Object o : objects) {
            names.add(((Table) o).getSchema().getName() + "." + ((Table) o).getName());
        }
        return names;
    }

    /** S1 (T1, T2) against S2 (T1): the choice of tables, an empty choice, and S2 as a snapshot. */
    @Test
    void chooseSidesAndObjectsAndSnapshotTheDestination() throws Exception {
        ServerConnection db = TestConnections.hsqldb("sc9_choose");
        // S1 holds T1 and T2, and S2 holds only T1, whose column A is VARCHAR(10) instead of INT.
        for (String sql : new String[] {"CREATE SCHEMA S1", "CREATE SCHEMA S2", "CREATE TABLE S1.T1 (A INT)",
                "CREATE TABLE S1.T2 (A INT)", "CREATE TABLE S2.T1 (A VARCHAR(10))"}) {
            db.execute(null, sql);
        }
        // The connection is registered in the application's connection store under the name Schema
        // compare.
        AppContext.getInstance().getConnectionStore().add(db, "Schema compare");
        Container s1 = db.getSchema("S1");
        Container s2 = db.getSchema("S2");
        CompareContext compare = openCompare();
        SchemaCompareSourcePanel panel = compare.sourcePanel;
        onEdt(() -> {
            panel.applySelection(new CompareOptions(s1, s2));
            return null;
        });
        ObjectListPanel tables = find(panel, ObjectListPanel.class);
        onEdt(() -> {
            // The lower-case pattern ticks T1, so the matching ignores case; the destination's
            // selection is then just S2.T1.
            tables.regexField.setText("t1");
            tables.tickMatching();
            return null;
        });
        assertEquals(List.of("S2.T1"), onEdt(() -> names(panel.getSelectedTables())));
        onEdt(() -> {
            // Ticking by t2 replaces the earlier ticks: the tables to compare are S1.T2 alone, and
            // the destination selection is empty because S2 has no T2.
            tables.regexField.setText("t2");
            tables.tickMatching();
            return null;
        });
        assertEquals(List.of("S1.T2"), onEdt(() -> names(panel.getTablesToCompare())));
        assertEquals(List.of(), onEdt(() -> names(panel.getSelectedTables())));
        onEdt(() -> {
            tables.regexField.setText("none");
            tables.tickMatching();
            return null;
        });
        // A pattern that matches nothing leaves no table, and asking for the tables to compare is
        // refused with the message checked below.
        Exception refused = assertThrowsOnEdt(panel::getTablesToCompare);
        assertEquals("Select at least one object to compare.", refused.getMessage());

        // right-click S2 in the destination tree: Create snapshot of the schema...
        SchemaTreePanel destTree = all(panel, SchemaTreePanel.class).get(1);
        JMenuItem create = onEdt(() -> (JMenuItem) destTree.buildPopupMenu(s2).getComponent(0));
        assertEquals("Create snapshot of the schema...", create.getText());
        // The menu item is clicked through later so this thread can go on to wait for the snapshot
        // dialog.
        later(create::doClick);
        CreateSnapshotDialog dialog = (CreateSnapshotDialog) waitForWindow(w -> w instanceof CreateSnapshotDialog);
        File file = new File(folder, "s2snap");
        onEdt(() -> {
            find(dialog, JTextField.class).setText(file.getPath());
            return null;
        });
        press(dialog, "Save");
        assertEquals("The file was saved.", answer("OK"));

        SnapshotPanel destSnapshot = all(panel, SnapshotPanel.class).get(1);
        onEdt(() -> {
            // The destination's snapshot tab is brought to the front before the saved file is
            // opened in it, and All is chosen so every table of the snapshot is selected.
            find(panel, TabbedPane.class, t -> t.indexOfComponent(destSnapshot) >= 0).setSelectedComponent(destSnapshot);
            destSnapshot.open(file);
            tables.allButton.setSelected(true);
            return null;
        });
        Container snapshot = onEdt(panel::getDestDatabase);
        assertTrue(snapshot.getDialect().isSnapshot());
        Table t1 = (Table) onEdt(panel::getSelectedTables).get(0);
        Column2 copied = (Column2) t1.getColumns(false).get(0);
        Column2 live = (Column2) s2.getTable("T1").getColumns(false).get(0);
        // The column read back from the snapshot keeps VARCHAR's length: its type name plus its
        // size gives the live type name with (10).
        assertEquals(live.getTypeName() + "(10)", copied.getTypeName() + "(" + copied.getSize() + ")");

        // compare the live S1 against the snapshot of S2
        onEdt(() -> {
            // The live S1 is compared with the snapshot of S2; the destination tree then shows T1
            // with its differing column A, and T2.
            compare.compareButton.doClick();
            return null;
        });
        assertEquals("Tables|T1|A|T2", onEdt(() -> rows(destTree(compare))));
        dispose(compare);
    }

    /** A snapshot of a PostgreSQL schema (a foreign key, a view, checks, a trigger, routines, a sequence), opened
     * by choosing its own file in the chooser, compares equal to the schema it was taken from. */
    @Test
    void postgresSnapshotComparesEqualToItsSchema() throws Exception {
        ServerConnection pg = TestConnections.of("postgresql", "snap23_pg", "localhost", "5432", "postgres",
                "tester", "tester");
        for (String sql : new String[] {"DROP SCHEMA IF EXISTS snap23_s CASCADE", "CREATE SCHEMA snap23_s",
                "CREATE TABLE snap23_s.dept (deptno int PRIMARY KEY, dname varchar(20) NOT NULL)",
                "CREATE TABLE snap23_s.emp (empno int PRIMARY KEY, ename varchar(30) CHECK (ename <> ''),"
                        + " sal numeric(8,2) CHECK (sal > 0), deptno int REFERENCES snap23_s.dept ON DELETE CASCADE)",
                "CREATE VIEW snap23_s.emp_v AS SELECT e.ename::text, d.dname FROM snap23_s.emp e JOIN snap23_s.dept d"
                        + " USING (deptno)", "CREATE SEQUENCE snap23_s.q START 100 INCREMENT 5",
                "CREATE FUNCTION snap23_s.f() RETURNS trigger LANGUAGE plpgsql AS 'BEGIN RETURN NEW; END'",
                "CREATE TRIGGER t BEFORE INSERT ON snap23_s.emp FOR EACH ROW EXECUTE FUNCTION snap23_s.f()",
                "CREATE PROCEDURE snap23_s.p(a int) LANGUAGE sql AS 'DELETE FROM snap23_s.emp WHERE empno = a'"}) {
            pg.execute(null, sql);
        }
        Container schema = pg.getSchema("snap23_s");
        CompareContext compare = openCompare();
        SchemaCompareSourcePanel panel = compare.sourcePanel;
        onEdt(() -> {
            // The same schema is on both sides; the snapshot taken from the source tree is then
            // opened as the destination.
            panel.applySelection(new CompareOptions(schema, schema));
            return null;
        });
        SchemaTreePanel sourceTree = all(panel, SchemaTreePanel.class).get(0);
        // The popup is built on the event dispatch thread, and its first item is clicked through
        // later.
        later(onEdt(() -> (JMenuItem) sourceTree.buildPopupMenu(schema).getComponent(0))::doClick);
        CreateSnapshotDialog dialog = (CreateSnapshotDialog) waitForWindow(w -> w instanceof CreateSnapshotDialog);
        onEdt(() -> {
            find(dialog, JTextField.class).setText(new File(folder, "pgsnap").getPath());
            return null;
        });
        press(dialog, "Save");
        assertEquals("The file was saved.", answer("OK"));

        SnapshotPanel destSnapshot = all(panel, SnapshotPanel.class).get(1);
        onEdt(() -> {
            find(panel, TabbedPane.class, t -> t.indexOfComponent(destSnapshot) >= 0).setSelectedComponent(destSnapshot);
            return null;
        });
        press(destSnapshot, "Open snapshot...");
        Window chooserWindow = waitForWindow(w -> find(w, JFileChooser.class) != null);
        onEdt(() -> {
            JFileChooser chooser = find(chooserWindow, JFileChooser.class);
            // The dialog was given the path without an extension, and the chooser picks the file
            // with .script added, which is where the snapshot was written.
            chooser.setSelectedFile(new File(folder, "pgsnap.script"));
            chooser.approveSelection();
            return null;
        });
        // The snapshot is opened after the chooser closes, so the test waits for the panel to have
        // a container before comparing.
        waitUntil(() -> destSnapshot.getContainer() != null);
        onEdt(() -> {
            compare.compareButton.doClick();
            return null;
        });
        // Every object of the schema, from tables to the sequence, reports result 2 against its
        // own snapshot.
        assertEquals("dept 2, emp 2, p 2, f 2, emp_v 2, q 2", results(compare));
        dispose(compare);
    }

    /**
     * Runs step on the event dispatch thread and returns the exception it throws; if the step
     * returns normally, the AssertionError, which is not an Exception, is raised outside the try
     * and fails the test.
     */
    private static Exception assertThrowsOnEdt(java.util.concurrent.Callable<?> step) throws Exception {
        return onEdt(() -> {
            try {
                step.call();
            } catch (Exception e) {
                return e;
            }
            throw new AssertionError("Nothing was refused");
        });
    }

    private static String rows(javax.swing.JTree tree) {
        // expandRow makes children visible and raises getRowCount, and the loop rechecks the count
        // on each pass, so rows added below are expanded too and the whole tree ends up open.
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < tree.getRowCount(); row++) {
            // Each row's label is the string of its last path component; for example, a table with
            // one differing column gives Tables|T1|A.
            rows.add(String.valueOf(tree.getPathForRow(row).getLastPathComponent()));
        }
        return String.join("|", rows);
    }

    private static SchemaTree destTree(CompareContext compare) {
        // The results panel holds two SchemaTrees, source first, so get(1) is the destination's.
        return all(compare.resultsPanel, SchemaTree.class).get(1);
    }

    private static ServerConnection h5Schemas(String name) throws Exception {
        ServerConnection db = TestConnections.hsqldb(name);
        // H5_S1 and H5_S2 differ as follows: T1 in column A's type and the check bound, I1 in its
        // column, V1 in its column list and F1 in its body; T2 and Q1 exist only in H5_S1, T3 only
        // in H5_S2, and V2 is the same in both.
        for (String sql : new String[] {"CREATE SCHEMA H5_S1", "CREATE SCHEMA H5_S2",
                "CREATE TABLE H5_S1.T1 (A INT, V INT, CONSTRAINT CK CHECK (V > 0))", "CREATE TABLE H5_S1.T2 (A INT)",
                "CREATE TABLE H5_S2.T1 (A VARCHAR(10), V INT, CONSTRAINT CK CHECK (V > 1))",
                "CREATE TABLE H5_S2.T3 (A INT)", "CREATE INDEX H5_S1.I1 ON H5_S1.T1 (V)",
                "CREATE INDEX H5_S2.I1 ON H5_S2.T1 (A)", "CREATE VIEW H5_S1.V1 AS SELECT A FROM H5_S1.T1",
                "CREATE VIEW H5_S2.V1 AS SELECT A, V FROM H5_S2.T1", "CREATE VIEW H5_S1.V2 AS SELECT V FROM H5_S1.T1",
                "CREATE VIEW H5_S2.V2 AS SELECT V FROM H5_S2.T1", "CREATE SEQUENCE H5_S1.Q1 INCREMENT BY 2",
                "CREATE FUNCTION H5_S1.F1(X INT) RETURNS INT RETURN X + 1",
                "CREATE FUNCTION H5_S2.F1(X INT) RETURNS INT RETURN X + 2"}) {
            db.execute(null, sql);
        }
        AppContext.getInstance().getConnectionStore().add(db, "Schema compare");
        return db;
    }

    private static CompareContext compared(ServerConnection db) throws Exception {
        return compare(db.getSchema("H5_S1"), db.getSchema("H5_S2"));
    }

    /** The results as the destination's tree shows them with the identical objects: each name and status. */
    private static String results(CompareContext compare) throws Exception {
        // The identical objects are ticked in only for the reading and the box is then set back as
        // it was, so the visible state is left unchanged.
        JCheckBox identical = find(compare.resultsPanel, JCheckBox.class, b -> "Show identical objects".equals(b.getText()));
        return onEdt(() -> {
            boolean shown = identical.isSelected();
            if (!shown) {
                identical.doClick();
            }
            List<String> results = new ArrayList<>();
            DefaultMutableTreeNode root = destTree(compare).getRootNode();
            // Walks two levels below the root, group then object, and records each object's name
            // and result, for example T1 3, V2 2.
            for (int i = 0; i < root.getChildCount(); i++) {
                for (int j = 0; j < root.getChildAt(i).getChildCount(); j++) {
                    SchemaObject def = (SchemaObject) ((DefaultMutableTreeNode) root.getChildAt(i).getChildAt(j)).getUserObject();
                    results.add(def.getName() + " " + def.getResult());
                }
            }
            if (!shown) {
                identical.doClick();
            }
            return String.join(", ", results);
        });
    }

    /** Job 2: H5_S1 against H5_S2 (a changed column, CHECK, index, view and function, one-sided tables and a
     * sequence); the trees show them, a node its explanation or both sides' DDL. */
    @Test
    void compareShowsTheDifferencesInTheResultsPanel() throws Exception {
        CompareContext compare = compared(h5Schemas("h5_compare"));
        // T1, F1 and V1 report 3, T2 and Q1 1, T3 4, and the unchanged V2 2.
        assertEquals("T1 3, T2 1, T3 4, F1 3, V1 3, V2 2, Q1 1", results(compare));
        SchemaTree dest = destTree(compare);
        assertEquals("Tables|T1|A|CK|I1|T2|T3|Functions|F1|Views|V1|Sequences|Q1", onEdt(() -> rows(dest)));
        // The source tree lists the same rows as the destination tree.
        assertEquals(onEdt(() -> rows(dest)), onEdt(() -> rows(all(compare.resultsPanel, SchemaTree.class).get(0))));
        JTextArea explain = find(compare.resultsPanel, JTextArea.class);
        onEdt(() -> {
            // Row 2 is column A, below Tables at 0 and T1 at 1, so the explanation shows the two
            // column types.
            dest.setSelectionRow(2);
            return null;
        });
        assertEquals("Column A type does not match.\nSource : INTEGER\nDestination : CHARACTER VARYING(10)\n",
                onEdt(explain::getText));
        onEdt(() -> {
            // Row 3 is the check CK, whose explanation shows both definitions as HSQLDB writes
            // them.
            dest.setSelectionRow(3);
            return null;
        });
        assertEquals("Check constraint definition does not match.\nSource : V>0\nDestination : V>1\n",
                onEdt(explain::getText));
        onEdt(() -> {
            // Selecting the table itself shows both sides' DDL in the diff viewer instead of an
            // explanation.
            dest.setSelectionRow(1);
            return null;
        });
        assertTrue(onEdt(compare.resultsPanel.diffViewer::isShowing));
        assertTrue(onEdt(compare.resultsPanel.diffViewer::getLeftText).contains("A INTEGER"));
        String right = onEdt(compare.resultsPanel.diffViewer::getRightText);
        assertTrue(right.contains("A CHARACTER VARYING(10)"), right);
        press(compare.resultsPanel, "Show in a separate window");
        Window separate = waitForWindow(w -> w instanceof DiffDialog);
        assertTrue(onEdt(() -> find(separate, FileDiffPanel.class).getRightText()).contains("A CHARACTER VARYING(10)"));
        dispose(separate);
        // "Show identical objects" adds V2; the option Compare indexes off leaves I1 out
        onEdt(() -> {
            // After the recompare, V2 appears because identical objects are now shown, and I1 is
            // gone because indexes were not compared.
            find(compare.resultsPanel, JCheckBox.class, b -> "Show identical objects".equals(b.getText())).doClick();
            box(compare.indexOptions, "Compare indexes").setSelected(false);
            compare.compareButton.doClick();
            return null;
        });
        assertEquals("Tables|T1|A|CK|T2|T3|Functions|F1|Views|V1|V2|Sequences|Q1", onEdt(() -> rows(dest)));
        onEdt(() -> {
            // The index box is ticked again before the dialog is closed.
            box(compare.indexOptions, "Compare indexes").setSelected(true);
            compare.dispose();
            return null;
        });
    }

    /** Job 4: the destination's report as text (saved and copied), HTML and XML. */
    @Test
    void reportAsTextHtmlAndXml() throws Exception {
        CompareContext compare = compared(h5Schemas("h5_report"));
        press(compare.resultsPanel, "Report as the destination sees it");
        Window viewer = waitForWindow(w -> w instanceof ResultTextViewerDialog);
        String text = report(viewer, "Text", JEditorPane.class);
        // The totals count three tables, T1, T2 and T3, none identical.
        assertTrue(text.contains("Tables (total/identical): 3/0"), text);
        assertTrue(text.contains("  H5_S1.T2 : missing from this side (this side: destination)"), text);
        assertTrue(text.contains("  H5_S2.T3 : only on this side (this side: destination)"), text);
        assertTrue(text.contains("    A : Column A type does not match. Source : INTEGER Destination : CHARACTER VARYING(10)"),
                text);
        assertTrue(text.contains("  H5_S1.F1 : Function F1 definition does not match."), text);

        press(viewer, "Copy the report");
        // The clipboard is polled until it holds the same report text.
        waitUntil(() -> text.equals(Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)));
        press(viewer, "Save the report to a file");
        // The chooser's window is told apart from the viewer, which is also open.
        Window chooserWindow = waitForWindow(w -> w != viewer && find(w, JFileChooser.class) != null);
        File file = new File(folder, "h5-report.txt");
        onEdt(() -> {
            JFileChooser chooser = find(chooserWindow, JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
        assertEquals("The file is saved.", answer("OK"));
        // The saved file holds exactly the text shown.
        assertEquals(text, FileUtils.read(file));

        // Back returns to the format choice, so the same viewer can produce another report.
        press(viewer, "< Back");
        String html = report(viewer, "HTML", HtmlPane.class);
        assertTrue(html.contains("H5_S2.T3"), html);
        assertTrue(html.contains("missing from this side"), html);
        press(viewer, "< Back");
        String xml = report(viewer, "XML", JEditorPane.class);
        assertTrue(xml.startsWith("<report>"), xml);
        // In the XML the table's name joins the schema and table with nothing between them.
        assertTrue(xml.contains("<table name=\"H5_S1T1\">"), xml);
        assertTrue(xml.contains("<index name=\"I1\">Index I1 columns do not match."), xml);
        assertTrue(xml.contains("<column name=\"A\">Column A type does not match. Source : INTEGER Destination : "
                + "CHARACTER VARYING(10)</column>"), xml);
        onEdt(() -> {
            viewer.dispose();
            compare.dispose();
            return null;
        });
    }

    /** Picks the format, presses Next and returns the report the pane of that type shows. */
    private static String report(Window viewer, String format, Class<? extends JEditorPane> pane) throws Exception {
        onEdt(() -> {
            // Chooses the radio button whose text is the format, then goes to the next page.
            find(viewer, JRadioButton.class, b -> format.equals(b.getText())).setSelected(true);
            return null;
        });
        press(viewer, "Next >");
        // Waits for a showing pane of the requested type; for a plain JEditorPane, any HtmlPane is
        // excluded, so the Text and XML reports are not read from the HTML page.
        waitUntil(() -> find(viewer, pane, p -> p.isShowing() && pane.isInstance(p)
                && (pane == HtmlPane.class || !(p instanceof HtmlPane))) != null);
        return onEdt(() -> find(viewer, pane, p -> p.isShowing() && (pane == HtmlPane.class || !(p instanceof HtmlPane)))
                .getText());
    }

    /** Job 5: the destination's sync script, run on the destination, leaves no difference to the next compare. */
    @Test
    void syncScriptMakesTheDestinationLikeTheSource() throws Exception {
        ServerConnection db = h5Schemas("h5_sync");
        CompareContext compare = compared(db);
        press(compare.resultsPanel, "Sync script to run on the destination");
        Window dialog = waitForWindow(w -> w instanceof com.talnerel.sync.SqlGeneratorFactory);
        String script = nextScript(dialog);
        // T1 is dropped and made again, with a warning comment about its rows, T3 is dropped and
        // T2 created in H5_S2.
        assertTrue(script.contains("-- Warning: table T1 is dropped and created again; its rows are lost."), script);
        assertTrue(script.contains("DROP TABLE \"H5_S2\".\"T3\";"), script);
        assertTrue(script.contains("CREATE TABLE \"H5_S2\".\"T2\""), script);
        // With comment lines removed, the script never names the source schema, so it runs on the
        // destination alone.
        assertFalse(script.replaceAll("(?m)^--.*$", "").contains("H5_S1"), script);
        press(dialog, "Save");
        Window chooserWindow = waitForWindow(w -> w != dialog && find(w, JFileChooser.class) != null);
        File file = new File(folder, "h5-sync.sql");
        onEdt(() -> {
            JFileChooser chooser = find(chooserWindow, JFileChooser.class);
            chooser.setSelectedFile(file);
            chooser.approveSelection();
            return null;
        });
        assertEquals("The file is saved.", answer("OK"));
        // The saved file holds exactly the script shown.
        assertEquals(script, FileUtils.read(file));
        runAndCompareAgain(script, dialog, compare, db, db.getSchema("H5_S1"), db.getSchema("H5_S2"));
        // After the script has run, T3 is gone and every remaining object reports 2.
        assertEquals("T1 2, T2 2, F1 2, V1 2, V2 2, Q1 2", results(compare));
        dispose(compare);
    }

    /** The source's sync script with the Extra results unticked: what only the source has stays. */
    @Test
    void sourceSideSyncScriptLeavesOutUntickedResults() throws Exception {
        CompareContext compare = compared(h5Schemas("h5_sync_source"));
        press(compare.resultsPanel, "Sync script to run on the source");
        Window dialog = waitForWindow(w -> w instanceof com.talnerel.sync.SqlGeneratorFactory);
        onEdt(() -> {
            // Clicking Extra unticks those results, so objects found only in H5_S1, such as T2 and
            // Q1, are neither dropped nor named.
            find(dialog, JCheckBox.class, b -> "Extra".equals(b.getText())).doClick();
            return null;
        });
        String script = nextScript(dialog);
        // On the source side, T3 is created and T1 dropped and made again in H5_S1.
        assertTrue(script.contains("CREATE TABLE \"H5_S1\".\"T3\""), script);
        assertTrue(script.contains("DROP TABLE \"H5_S1\".\"T1\";"), script);
        assertFalse(script.contains("T2"), script);
        assertFalse(script.contains("Q1"), script);
        assertFalse(script.replaceAll("(?m)^--.*$", "").contains("H5_S2"), script);
        onEdt(() -> {
            dialog.dispose();
            compare.dispose();
            return null;
        });
    }

    /** A privilege granted in the source only: the table differs by it, and the sync script with privileges grants it. */
    @Test
    void privilegesAreComparedAndSynced() throws Exception {
        ServerConnection db = TestConnections.hsqldb("h5_privileges");
        // The only difference is a SELECT grant on H5_S1.T1 to a role.
        for (String sql : new String[] {"CREATE SCHEMA H5_S1", "CREATE SCHEMA H5_S2", "CREATE ROLE H5_R",
                "CREATE TABLE H5_S1.T1 (A INT)", "CREATE TABLE H5_S2.T1 (A INT)", "GRANT SELECT ON H5_S1.T1 TO H5_R"}) {
            db.execute(null, sql);
        }
        AppContext.getInstance().getConnectionStore().add(db, "Schema compare");
        CompareContext compare = compared(db);
        assertEquals("T1 3", results(compare));
        // The privilege is a node under T1 in the destination tree.
        assertEquals("Tables|T1|SELECT to H5_R", onEdt(() -> rows(destTree(compare))));
        press(compare.resultsPanel, "Sync script to run on the destination");
        Window dialog = waitForWindow(w -> w instanceof com.talnerel.sync.SqlGeneratorFactory);
        onEdt(() -> {
            // Privileges are left out of the script unless the check box after the Privileges:
            // label is ticked.
            fieldAfter(dialog, "Privileges:", JCheckBox.class).setSelected(true);
            return null;
        });
        String script = nextScript(dialog);
        runAndCompareAgain(script, dialog, compare, db, db.getSchema("H5_S1"), db.getSchema("H5_S2"));
        assertEquals("T1 2", results(compare), script);
        dispose(compare);
    }

    /** A table only the destination has, with a foreign key to a table made again: dropped, it gets no key back. */
    @Test
    void droppedTableGetsNoKeyBackToATableMadeAgain() throws Exception {
        ServerConnection db = TestConnections.hsqldb("h5_dropped_key");
        // H5_S2.C exists only in the destination and has a foreign key to P, which differs in
        // column N and is therefore made again.
        for (String sql : new String[] {"CREATE SCHEMA H5_S1", "CREATE SCHEMA H5_S2",
                "CREATE TABLE H5_S1.P (ID INT, N INT, CONSTRAINT P_PK PRIMARY KEY (ID))",
                "CREATE TABLE H5_S2.P (ID INT, N VARCHAR(5), CONSTRAINT P_PK PRIMARY KEY (ID))",
                "CREATE TABLE H5_S2.C (ID INT, CONSTRAINT C_P FOREIGN KEY (ID) REFERENCES H5_S2.P (ID))"}) {
            db.execute(null, sql);
        }
        AppContext.getInstance().getConnectionStore().add(db, "Schema compare");
        CompareContext compare = compared(db);
        String script = syncDestination(compare, db, db.getSchema("H5_S1"), db.getSchema("H5_S2"));
        // After the sync only P is left, with result 2; C was dropped and got no key back.
        assertEquals("P 2", results(compare), script);
        dispose(compare);
    }

    /** Routines: "Ignore white space" pairs bodies that differ in spaces only; "Discard matches" leaves them out. */
    @Test
    void routineOptionsDecideWhatDiffers() throws Exception {
        ServerConnection db = TestConnections.hsqldb("h5_routines");
        // The two bodies differ only by a space inside the string literal.
        for (String sql : new String[] {"CREATE SCHEMA H5_S1", "CREATE SCHEMA H5_S2",
                "CREATE FUNCTION H5_S1.F1(X INT) RETURNS VARCHAR(20) RETURN CONCAT('a b', X)",
                "CREATE FUNCTION H5_S2.F1(X INT) RETURNS VARCHAR(20) RETURN CONCAT('ab', X)"}) {
            db.execute(null, sql);
        }
        List sources = db.getSchema("H5_S1").getFunctions(false);
        List dests = db.getSchema("H5_S2").getFunctions(false);
        try {
            // The functions are compared directly through SchemaComparer, without the dialog.
            assertEquals(SchemaObject.DIFFERENT, ((SchemaObject) SchemaComparer.compareFunctions(sources, dests).get(0))
                    .getResult());
            // Ignoring white space makes the two bodies identical, even though the space sits
            // inside a literal.
            Preferences.setString("schemacomp_function_ignore_whitespace", "true");
            assertEquals(SchemaObject.IDENTICAL, ((SchemaObject) SchemaComparer.compareFunctions(sources, dests)
                    .get(0)).getResult());
            // Discarding matches leaves out the identical pair, so the list is empty.
            Preferences.setString("schemacomp_function_discard_matches", "true");
            assertEquals(List.of(), SchemaComparer.compareFunctions(sources, dests));
        } finally {
            // Both options are set back in finally so a failed assertion does not leave them on
            // for later tests.
            Preferences.setString("schemacomp_function_ignore_whitespace", "false");
            Preferences.setString("schemacomp_function_discard_matches", "false");
        }
    }

    /** Jobs 2 and 5 on PostgreSQL: a changed column type and CHECK, a view on one side only; the sync script. */
    @Test
    void compareOnPostgres() throws Exception {
        ServerConnection pg = TestConnections.of("postgresql", "h5_pg", "localhost", "5432", "postgres",
                "tester", "tester");
        for (String sql : new String[] {"DROP SCHEMA IF EXISTS h5_s1 CASCADE", "DROP SCHEMA IF EXISTS h5_s2 CASCADE",
                "CREATE SCHEMA h5_s1", "CREATE SCHEMA h5_s2",
                "CREATE TABLE h5_s1.t1 (a int, v int CONSTRAINT ck CHECK (v > 0))",
                "CREATE TABLE h5_s2.t1 (a varchar(10), v int CONSTRAINT ck CHECK (v > 1))",
                "CREATE VIEW h5_s1.v1 AS SELECT a FROM h5_s1.t1", "CREATE INDEX h5_ix ON h5_s1.t1 (v)"}) {
            pg.execute(null, sql);
        }
        Container s1 = pg.getSchema("h5_s1");
        Container s2 = pg.getSchema("h5_s2");
        CompareContext compare = compare(s1, s2);
        SchemaTree dest = destTree(compare);
        // The index h5_ix, which only h5_s1 has, is listed under t1 after its column and check.
        assertEquals("Tables|t1|a|ck|h5_ix|Views|v1", onEdt(() -> rows(dest)));
        JTextArea explain = find(compare.resultsPanel, JTextArea.class);
        onEdt(() -> {
            // Row 3 is ck; PostgreSQL gives the check's definition in parentheses with spaces.
            dest.setSelectionRow(3);
            return null;
        });
        assertEquals("Check constraint definition does not match.\nSource : (v > 0)\nDestination : (v > 1)\n",
                onEdt(explain::getText));
        // the destination's sync script, run there, leaves nothing to differ
        String script = syncDestination(compare, pg, s1, s2);
        assertEquals("t1 2, v1 2", results(compare), script);
        dispose(compare);
    }

    /** Job 5 on MariaDB, where the compared containers are databases: a changed column type, an ENUM and an index,
     * in a table that an identical table's foreign key names. */
    @Test
    void compareOnMariaDb() throws Exception {
        ServerConnection my = TestConnections.of("mysql", "sc23_my", "localhost", "", "", "tester", "tester");
        for (String sql : new String[] {"DROP DATABASE IF EXISTS sc23_d1", "DROP DATABASE IF EXISTS sc23_d2",
                "CREATE DATABASE sc23_d1", "CREATE DATABASE sc23_d2",
                "CREATE TABLE sc23_d1.t1 (a INT, v INT PRIMARY KEY, k ENUM('p','q'))",
                "CREATE TABLE sc23_d2.t1 (a VARCHAR(10), v INT PRIMARY KEY)", "CREATE INDEX ix ON sc23_d1.t1 (a)",
                "CREATE TABLE sc23_d1.t2 (v INT, CONSTRAINT fk FOREIGN KEY (v) REFERENCES sc23_d1.t1 (v))",
                "CREATE TABLE sc23_d2.t2 (v INT, CONSTRAINT fk FOREIGN KEY (v) REFERENCES sc23_d2.t1 (v))"}) {
            my.execute(null, sql);
        }
        Container d1 = my.getDatabase("sc23_d1");
        Container d2 = my.getDatabase("sc23_d2");
        CompareContext compare = compare(d1, d2);
        // Only t1 differs; t2, whose foreign key names t1, reports 2.
        assertEquals("t1 3, t2 2", results(compare));
        // The script names tables without their database, as in CREATE TABLE `t1`, so the
        // connection is first switched to the destination database.
        my.execute(null, "USE sc23_d2");
        String script = syncDestination(compare, my, d1, d2);
        assertTrue(script.contains("CREATE TABLE `t1`"), script);
        assertEquals("t1 2, t2 2", results(compare), script);
        dispose(compare);
    }

    /** MariaDB names each primary key PRIMARY: a snapshot holds them all and, with a sequence, compares equal to the database. */
    @Test
    void mariaDbSnapshotComparesEqualToItsDatabase() throws Exception {
        ServerConnection my = TestConnections.of("mysql", "sn23_my", "localhost", "", "", "tester", "tester");
        for (String sql : new String[] {"DROP DATABASE IF EXISTS sn23_db", "CREATE DATABASE sn23_db",
                "CREATE TABLE sn23_db.a (id INT PRIMARY KEY)", "CREATE TABLE sn23_db.b (id INT PRIMARY KEY, a_id INT,"
                        + " CONSTRAINT b_a FOREIGN KEY (a_id) REFERENCES sn23_db.a (id))", "CREATE SEQUENCE sn23_db.s1"}) {
            my.execute(null, sql);
        }
        Container db = my.getDatabase("sn23_db");
        File file = new File(folder, "mysnap");
        // The snapshot is written directly with SnapshotWriter, and the schema read back from the
        // file is compared as the source against the live database.
        new SnapshotWriter(db, file.getPath()).write();
        CompareContext compare = compare(new CompareSource(file).getSchema("sn23_db"), db);
        // Both tables have a primary key named PRIMARY, and both still compare equal.
        assertEquals("a 2, b 2", results(compare));
        dispose(compare);
    }

    /** Asks the open sync dialog for its script. */
    private static String nextScript(Window dialog) throws Exception {
        press(dialog, "Next >");
        // The script appears after Next, so the test waits until the text area is no longer empty.
        waitUntil(() -> !find(dialog, JTextArea.class).getText().isEmpty());
        return onEdt(() -> find(dialog, JTextArea.class).getText());
    }

    /** Runs the destination's sync script there and compares again; returns the script. */
    private static String syncDestination(CompareContext compare, ServerConnection db, Container source, Container dest)
            throws Exception {
        press(compare.resultsPanel, "Sync script to run on the destination");
        Window dialog = waitForWindow(w -> w instanceof com.talnerel.sync.SqlGeneratorFactory);
        String script = nextScript(dialog);
        runAndCompareAgain(script, dialog, compare, db, source, dest);
        return script;
    }

    /** Runs the script's statements, closes the sync dialog and compares the two schemas again. */
    private static void runAndCompareAgain(String script, Window dialog, CompareContext compare, ServerConnection db,
            Container source, Container dest) throws Exception {
        // Splits at a semicolon followed by white space up to a newline, strips comment lines and
        // skips empty pieces; for example, a warning line followed by DROP TABLE x; becomes the
        // single statement DROP TABLE x.
        for (String statement : script.split(";\\s*\n")) {
            String sql = statement.replaceAll("(?m)^--.*$", "").trim();
            if (!sql.isEmpty()) {
                db.execute(null, sql);
            }
        }
        onEdt(() -> {
            // The sync dialog is closed, and the same two sides are set again before the new
            // compare.
            dialog.dispose();
            compare.sourcePanel.applySelection(new CompareOptions(source, dest));
            compare.compareButton.doClick();
            return null;
        });
    }
}
