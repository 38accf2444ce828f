package com.talnerel.schemacompare;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.pressMenu;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talnerel.TestConnections;
import com.talnerel.codec.FileUtils;
import com.talnerel.codec.Preferences;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.TabbedPane;
import com.talnerel.schemacomp.settings.SaveSettingsDialog;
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
}
