package com.talnerel.schemacompare;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.later;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.pressMenu;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.FileUtils;
import com.talnerel.codec.Preferences;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.panels.TabbedPane;
import com.talnerel.schemacomp.settings.SaveSettingsDialog;
import com.talnerel.snapshot.CreateSnapshotDialog;
import com.talnerel.ui.MainWindow;

/**
 * Schema compare through Tools > Schema compare...: the option pages and the settings file.
 */
class SchemaCompareTest {

    private static MainWindow window;

    @TempDir
    File folder;

    @BeforeAll
    static void openMainWindow() throws Exception {
        window = onEdt(() -> {
            MainWindow w = new MainWindow();
            w.setVisible(true);
            return w;
        });
    }

    @AfterAll
    static void closeMainWindow() throws Exception {
        onEdt(() -> {
            window.dispose();
            return null;
        });
    }

    private static CompareContext openCompare() throws Exception {
        pressMenu(window, "Tools", "Schema compare...");
        return (CompareContext) waitForWindow(w -> w instanceof CompareContext);
    }

    private static JCheckBox box(java.awt.Container page, String text) {
        return find(page, JCheckBox.class, b -> text.equals(b.getText()));
    }

    @Test
    void masterBoxGreysItsOptionsAndSettingsFileRoundTrips() throws Exception {
        CompareContext compare = openCompare();
        JCheckBox tables = box(compare.tableOptions, "Compare tables");
        JCheckBox comments = box(compare.tableOptions, "Compare comments");
        onEdt(() -> {
            tables.setSelected(true);
            tables.doClick();
            return null;
        });
        assertFalse(onEdt(comments::isEnabled));
        onEdt(() -> {
            tables.doClick();
            box(compare.indexOptions, "Compare indexes").setSelected(false);
            return null;
        });
        assertTrue(onEdt(comments::isEnabled));

        press(compare, "Save settings...");
        SaveSettingsDialog save = (SaveSettingsDialog) waitForWindow(w -> w instanceof SaveSettingsDialog);
        File file = new File(folder, "sc9");
        onEdt(() -> {
            find(save, JTextField.class).setText(file.getPath());
            return null;
        });
        press(save, "Save");
        assertEquals("The file was saved.", answer("OK"));
        File saved = new File(folder, "sc9.xml");
        assertTrue(FileUtils.read(saved).contains("<entry key=\"schemacomp_indexes\">false</entry>"));
        assertEquals(saved.getPath(), Preferences.get("file_schemacompsettings"));

        JCheckBox indexes = box(compare.indexOptions, "Compare indexes");
        onEdt(() -> {
            indexes.setSelected(true);
            compare.saveOptions();
            return null;
        });
        assertTrue(Preferences.getBoolean("schemacomp_indexes"));
        onEdt(() -> {
            compare.loadSettings(saved);
            return null;
        });
        assertFalse(onEdt(indexes::isSelected));
        assertFalse(Preferences.getBoolean("schemacomp_indexes"));
        onEdt(() -> {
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
            compare.setContainer(hsqldb.getSchema("PUBLIC"));
            return true;
        });
        assertEquals(-1, onEdt(() -> find(compare.constraintOptions, TabbedPane.class).indexOfTab("Exclusion")));
        waitUntil(() -> {
            compare.setContainer(postgres.getSchema("public"));
            return true;
        });
        assertTrue(onEdt(() -> find(compare.constraintOptions, TabbedPane.class).indexOfTab("Exclusion")) >= 0);
        onEdt(() -> {
            compare.dispose();
            return null;
        });
    }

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
        for (String sql : new String[] {"CREATE SCHEMA S1", "CREATE SCHEMA S2", "CREATE TABLE S1.T1 (A INT)",
                "CREATE TABLE S1.T2 (A INT)", "CREATE TABLE S2.T1 (A VARCHAR(10))"}) {
            db.execute(null, sql);
        }
        AppContext.getInstance().getConnectionStore().add(db, "Schema compare");
        Container s1 = db.getSchema("S1");
        Container s2 = db.getSchema("S2");
        CompareContext compare = openCompare();
        SchemaCompareSourcePanel panel = compare.sourcePanel;
        onEdt(() -> {
            CompareOptions options = new CompareOptions(s1, s2);
            options.select("tables", Arrays.asList(s1.getTable("T1")));
            panel.applySelection(options);
            return null;
        });
        assertEquals(List.of("S2.T1"), onEdt(() -> names(panel.getSelectedTables())));
        ObjectListPanel tables = find(panel, ObjectListPanel.class);

        onEdt(() -> {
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
        Exception refused = assertThrowsOnEdt(panel::getTablesToCompare);
        assertEquals("Select at least one object to compare.", refused.getMessage());

        // right-click S2 in the destination tree: Create snapshot of the schema...
        SchemaTreePanel destTree = all(panel, SchemaTreePanel.class).get(1);
        JMenuItem create = onEdt(() -> (JMenuItem) destTree.buildPopupMenu(s2).getComponent(0));
        assertEquals("Create snapshot of the schema...", create.getText());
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
        assertEquals(live.getTypeName() + "(10)", copied.getTypeName() + "(" + copied.getSize() + ")");

        // compare the live S1 against the snapshot of S2
        onEdt(() -> {
            compare.compareButton.doClick();
            return null;
        });
        assertEquals("Tables|T1|A|T2", onEdt(() -> rows(compare.resultsTree)));
        onEdt(() -> {
            compare.dispose();
            return null;
        });
    }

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
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < tree.getRowCount(); row++) {
            rows.add(String.valueOf(tree.getPathForRow(row).getLastPathComponent()));
        }
        return String.join("|", rows);
    }

    /** S1 against S2: T1(a INT) against T1(a VARCHAR(10)), a changed CHECK and index,
     * a table on one side only, a changed view and an unchanged one. */
    @Test
    void compareShowsChangedColumnCheckAndOneSidedTables() throws Exception {
        ServerConnection db = TestConnections.hsqldb("sc9b_compare");
        for (String sql : new String[] {"CREATE SCHEMA S1", "CREATE SCHEMA S2",
                "CREATE TABLE S1.T1 (A INT, V INT, CONSTRAINT CK CHECK (V > 0))", "CREATE TABLE S1.T2 (A INT)",
                "CREATE TABLE S2.T1 (A VARCHAR(10), V INT, CONSTRAINT CK CHECK (V > 1))", "CREATE TABLE S2.T3 (A INT)",
                "CREATE INDEX S1.I1 ON S1.T1 (V)", "CREATE INDEX S2.I1 ON S2.T1 (A)",
                "CREATE VIEW S1.V1 AS SELECT A FROM S1.T1", "CREATE VIEW S2.V1 AS SELECT A, V FROM S2.T1",
                "CREATE VIEW S1.V2 AS SELECT V FROM S1.T1", "CREATE VIEW S2.V2 AS SELECT V FROM S2.T1"}) {
            db.execute(null, sql);
        }
        AppContext.getInstance().getConnectionStore().add(db, "Schema compare");
        Container s1 = db.getSchema("S1");
        Container s2 = db.getSchema("S2");
        CompareContext compare = openCompare();
        onEdt(() -> {
            compare.sourcePanel.applySelection(new CompareOptions(s1, s2));
            box(compare.indexOptions, "Compare indexes").setSelected(true);
            box(compare.tableOptions, "Compare tables").setSelected(true);
            return null;
        });
        later(compare.compareButton::doClick);
        waitUntil(() -> compare.getComparison() != null);
        List<String> results = new ArrayList<>();
        for (SchemaObject def : compare.getComparison()) {
            results.add(def.getName() + " " + def.getStatus());
        }
        assertEquals(List.of("T1 3", "T2 1", "T3 4", "V1 3", "V2 2"), results);
        String text = onEdt(compare.resultsArea::getText);
        assertTrue(text.contains("Column A type does not match.\nSource : INTEGER\nDestination : CHARACTER VARYING(10)"), text);
        assertTrue(text.contains("Check constraint definition does not match."), text);
        assertTrue(text.contains("T2 : only in the source"), text);
        assertTrue(text.contains("Index I1 columns do not match.\nSource : [V]\nDestination : [A]"), text);
        assertEquals("Tables|T1|A|CK|I1|T2|T3|Views|V1|V2", onEdt(() -> rows(compare.resultsTree)));
        onEdt(() -> {
            compare.resultsTree.setSelectionRow(2);
            return null;
        });
        assertTrue(onEdt(compare.resultsArea::getText).startsWith("Column A type does not match."));
        onEdt(() -> {
            compare.resultsTree.setSelectionRow(1);
            return null;
        });
        assertTrue(onEdt(compare.resultsDiff::isShowing));
        assertTrue(onEdt(compare.resultsDiff::getLeftText).contains("INTEGER"));
        String right = onEdt(compare.resultsDiff::getRightText);
        assertTrue(right.contains("A CHARACTER VARYING(10)"), right);
        // unticking Compare indexes leaves the index out of the next compare
        onEdt(() -> {
            box(compare.indexOptions, "Compare indexes").setSelected(false);
            compare.compareButton.doClick();
            return null;
        });
        assertEquals("Tables|T1|A|CK|T2|T3|Views|V1|V2", onEdt(() -> rows(compare.resultsTree)));
        // unticking Compare tables leaves the tables out
        onEdt(() -> {
            box(compare.indexOptions, "Compare indexes").setSelected(true);
            box(compare.tableOptions, "Compare tables").setSelected(false);
            compare.compareButton.doClick();
            return null;
        });
        assertEquals("Views|V1|V2", onEdt(() -> rows(compare.resultsTree)));
        onEdt(() -> {
            box(compare.tableOptions, "Compare tables").setSelected(true);
            compare.compareButton.doClick();
            return null;
        });
        assertTrue(((TableDef) compare.getComparison().get(0)).getSourceText().contains("CREATE TABLE"));
        assertTrue(((ViewDef) compare.getComparison().get(3)).getDestText().contains("V"), text);
        onEdt(() -> {
            compare.dispose();
            return null;
        });
    }

    /**
     * The same compare on PostgreSQL: a changed column type, a view on one side only. The JDBC
     * reader gives PostgreSQL tables their primary and foreign keys only, so the CHECK is not read.
     */
    @Test
    void compareOnPostgres() throws Exception {
        ServerConnection pg = TestConnections.of("postgresql", "sc9b_pg", "localhost", "5432", "postgres",
                "tester", "tester");
        for (String sql : new String[] {"DROP SCHEMA IF EXISTS sc9b_s1 CASCADE", "DROP SCHEMA IF EXISTS sc9b_s2 CASCADE",
                "CREATE SCHEMA sc9b_s1", "CREATE SCHEMA sc9b_s2",
                "CREATE TABLE sc9b_s1.t1 (a int, v int CONSTRAINT ck CHECK (v > 0))",
                "CREATE TABLE sc9b_s2.t1 (a varchar(10), v int CONSTRAINT ck CHECK (v > 1))",
                "CREATE VIEW sc9b_s1.v1 AS SELECT a FROM sc9b_s1.t1"}) {
            pg.execute(null, sql);
        }
        Container s1 = pg.getSchema("sc9b_s1");
        Container s2 = pg.getSchema("sc9b_s2");
        CompareContext compare = openCompare();
        onEdt(() -> {
            compare.sourcePanel.applySelection(new CompareOptions(s1, s2));
            compare.compareButton.doClick();
            return null;
        });
        assertEquals("Tables|t1|a|Views|v1", onEdt(() -> rows(compare.resultsTree)));
        String text = onEdt(compare.resultsArea::getText);
        assertTrue(text.contains("Column a type does not match.\nSource : int4\nDestination : varchar(10)"), text);
        onEdt(() -> {
            compare.dispose();
            return null;
        });
    }
}
