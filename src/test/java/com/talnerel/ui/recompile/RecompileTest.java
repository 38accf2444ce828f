/*
 * Runs the Recompile objects wizard end to end on an "oracle" connection whose dictionary tables
 * are filled by hand. A pattern picks the objects, the preview lists one ALTER ... COMPILE
 * statement per object, and Compile runs them and shows one result row for each. The dependency
 * row makes P_A depend on P_B, so P_B comes first in both the preview and the results. The
 * ALL_ERRORS and ALL_SOURCE rows give P_B an error and a source line to show. The finally block
 * disposes every open window, the main window included, whether or not an assertion failed.
 */
package com.talnerel.ui.recompile;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.pressMenu;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static com.talnerel.TreeDriver.open;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.Preferences;
import com.talnerel.create.SqlViewer;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.BrowserNode;
import com.talnerel.panels.CheckableTable;
import com.talnerel.schemacompare.PatternDialog;
import com.talnerel.ui.MainWindow;

/**
 * Tools > Recompile objects... on the Oracle stand-in: P_A uses P_B, whose compiling gives an
 * error; V_C is left out by the pattern.
 */
class RecompileTest {

    /**
     * Reads one column top to bottom as strings, with String.valueOf turning a null cell into
     * "null"; callers wrap it in onEdt because it reads a Swing table.
     */
    private static List<String> column(JTable table, int column) {
        List<String> values = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            values.add(String.valueOf(table.getValueAt(row, column)));
        }
        return values;
    }

    @Test
    void objectsMatchingThePatternCompileInDependencyOrder() throws Exception {
        // plsql_debug is a global preference that the compiler-options test in OptionsTest sets to
        // true, so it is fixed here before the statements are built.
        Preferences.setString("plsql_debug", "false");
        ServerConnection oracle = TestConnections.of("oracle", "op12 Oracle recompile " + System.nanoTime(), "", "",
                "OP12RECOMPILE", "sa", "");
        // P_A is VALID and P_B is INVALID; V_C is a view that the pattern below leaves out.
        oracle.execute(null, "INSERT INTO SYS.ALL_OBJECTS (OWNER, OBJECT_NAME, OBJECT_TYPE, STATUS) VALUES"
                + " ('SCOTT', 'P_A', 'PROCEDURE', 'VALID'), ('SCOTT', 'P_B', 'PROCEDURE', 'INVALID'),"
                + " ('SCOTT', 'V_C', 'VIEW', 'VALID')");
        oracle.execute(null, "INSERT INTO SYS.ALL_DEPENDENCIES VALUES ('SCOTT', 'P_A', 'PROCEDURE', 'SCOTT', 'P_B', 'PROCEDURE')");
        oracle.execute(null, "INSERT INTO SYS.ALL_SOURCE VALUES ('SCOTT', 'P_B', 'PROCEDURE', 1, 'PROCEDURE P_B IS BEGIN x; END;')");
        oracle.execute(null, "INSERT INTO SYS.ALL_ERRORS VALUES ('SCOTT', 'P_B', 'PROCEDURE', 1, 'PLS-00201: x', 'ERROR')");
        AppContext.getInstance().getConnectionStore().add(oracle, "op12");
        MainWindow window = showMainWindow();
        try {
            BrowserNode node = open(window, "op12", oracle.getName());
            onEdt(() -> {
                // The connection node is selected before the Tools menu is used.
                window.getBrowserTree().setSelectionPath(new TreePath(node.getPath()));
                return null;
            });
            pressMenu(window, "Tools", "Recompile objects...");
            Window dialog = waitForWindow(w -> w instanceof RecompileObjectsDialog);
            press(dialog, "Select...");
            Window pattern = waitForWindow(w -> w instanceof PatternDialog);
            onEdt(() -> {
                // ^p_ is lower case but matches P_A and P_B, as the "2 of 3 objects selected."
                // message confirms.
                find(pattern, JTextField.class).setText("^p_");
                return null;
            });
            press(pattern, "OK");
            assertEquals("2 of 3 objects selected.", answer("OK"));
            press(dialog, "Next >");
            waitUntil(() -> find(dialog, SqlViewer.class, v -> v.isShowing()) != null);
            SqlViewer preview = onEdt(() -> find(dialog, SqlViewer.class, v -> v.isShowing()));
            // P_B comes before P_A because P_A depends on it; the two statements are separated by
            // a single newline.
            assertEquals("ALTER PROCEDURE SCOTT.P_B COMPILE REUSE SETTINGS;\nALTER PROCEDURE SCOTT.P_A COMPILE REUSE SETTINGS;",
                    onEdt(preview::getSql));
            press(dialog, "Compile");
            // The results table is the CheckableTable with four columns whose last column is
            // Result.
            CheckableTable results = onEdt(() -> find(dialog, CheckableTable.class, t -> t.getColumnCount() == 4
                    && "Result".equals(t.getColumnName(3))));
            // The wait lets both result rows appear before they are read.
            waitUntil(() -> results.getRowCount() == 2);
            assertEquals(List.of("SCOTT.P_B", "SCOTT.P_A"), onEdt(() -> column(results, 0)));
            // P_B reports Error because of its ALL_ERRORS row, and P_A reports Success.
            assertEquals(List.of("Error", "Success"), onEdt(() -> column(results, 3)));
            // Waits for a viewer that shows P_B's source line from ALL_SOURCE.
            waitUntil(() -> find(dialog, SqlViewer.class, v -> v.getSql().startsWith("PROCEDURE P_B")) != null);
            try (Statement statement = oracle.getJdbcConnection().createStatement();
                    ResultSet rs = statement.executeQuery("SELECT COUNT(*) FROM STANDIN.STANDIN_LOG WHERE STATEMENT LIKE"
                            + " 'ALTER PROCEDURE SCOTT.P_% COMPILE REUSE SETTINGS'")) {
                rs.next();
                // Two logged statements must match the pattern, one for each of the procedures.
                assertEquals(2, rs.getInt(1));
            }
        } finally {
            onEdt(() -> {
                // Disposing every window also closes the wizard and any message left open after a
                // failed assertion.
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
                return null;
            });
        }
    }
}
