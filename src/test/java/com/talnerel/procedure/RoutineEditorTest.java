package com.talnerel.procedure;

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
import static com.talnerel.TreeDriver.choose;
import static com.talnerel.TreeDriver.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.netbeans.editor.BaseDocument;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.create.SqlViewer;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.BrowserNode;
import com.talnerel.procedure.creator.FunctionCreatorPanel;
import com.talnerel.ui.MainWindow;

/**
 * A PostgreSQL function created from the Functions folder, then compiled, checked, saved and
 * edited in the routine editor that opens on it.
 */
class RoutineEditorTest {

    /**
     * Every window is disposed after each test, so each test finds only its own editor and
     * dialogs.
     */
    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }


    /**
     * The text is set on the event thread, like every other Swing access here.
     */
    private static void setText(JEditorPane pane, String text) throws Exception {
        onEdt(() -> {
            pane.setText(text);
            return null;
        });
    }

    /** The first line under the compile-result tree's root (on the event thread). */
    private static String treeText(JTree tree) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        return root.getChildCount() == 0 ? "" : String.valueOf(root.getChildAt(0));
    }

    @Test
    void functionIsCreatedCompiledCheckedAndEdited() throws Exception {
        ServerConnection postgres = TestConnections.of("postgresql", "PostgreSQL routines", "localhost", "", "", "tester", "tester");
        // Both signatures that a run can leave are dropped, so the create starts with no re14_f1.
        postgres.execute(null, "DROP FUNCTION IF EXISTS public.re14_f1(int)");
        postgres.execute(null, "DROP FUNCTION IF EXISTS public.re14_f1(text)");
        postgres.disconnect();
        AppContext.getInstance().getConnectionStore().add(postgres, "Local servers");
        MainWindow window = showMainWindow();

        // 1. Create function... on the Functions folder: the template's SQL runs.
        assertTrue(createFunction(window, "PostgreSQL routines", "re14_f1", "int4", "IN", "int4").startsWith(
                "CREATE FUNCTION public.re14_f1(arg1 int4)\nRETURNS int4\n"));
        try (Statement statement = postgres.getJdbcConnection().createStatement(); ResultSet rs = statement.executeQuery(
                "SELECT pg_get_function_arguments(oid) || ' -> ' || pg_get_function_result(oid) FROM pg_proc WHERE proname = 're14_f1'")) {
            assertTrue(rs.next());
            // PostgreSQL reports int4 as integer.
            assertEquals("arg1 integer -> integer", rs.getString(1));
        }

        // 2. The editor opens on it, as Edit... on it does, with nothing to undo; an error is listed
        // at its line, choosing it moves the caret there.
        Window created = waitForWindow(w -> w instanceof ProcedureBrowser);
        // The window that opens on create is closed so the Edit... path is what gets tested.
        dispose(created);
        BrowserNode function = open(window, "Local servers", "PostgreSQL routines", "public", "Functions", "re14_f1");
        choose(onEdt(() -> window.objectMenu(new TreePath(function.getPath()))), "Edit...");
        ProcedureBrowser browser = (ProcedureBrowser) waitForWindow(w -> w instanceof ProcedureBrowser && w != created);
        JEditorPane pane = onEdt(() -> find(browser, JEditorPane.class));
        JTree tree = onEdt(() -> find(browser, JTree.class));
        String source = onEdt(pane::getText);
        assertTrue(source.startsWith("CREATE OR REPLACE FUNCTION public.re14_f1(arg1 integer)"), source);
        // Undo right after opening leaves the text as it was, so loading is not an undoable edit.
        pressMenu(browser, "Edit", "Undo");
        assertEquals(source, onEdt(pane::getText));
        setText(pane, source.replace("RETURN NULL;", "RETRN NULL;"));
        pressMenu(browser, "Routine", "Compile");
        waitUntil(() -> treeText(tree).contains("RETRN"));
        // The line number is 1-based. For example, "a\nb\nRETURN" gives "a\nb\n" before RETURN,
        // which splits with limit -1 into three pieces, so the line is 3. The -1 keeps the
        // trailing empty piece that makes the count right.
        int line = source.substring(0, source.indexOf("RETURN NULL;")).split("\n", -1).length;
        assertTrue(onEdt(() -> treeText(tree)).startsWith(line + ": "), onEdt(() -> treeText(tree)));
        onEdt(() -> {
            tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode) tree.getModel().getRoot()).getFirstLeaf().getPath()));
            return null;
        });
        // This is the start of the line holding RETURN NULL. lastIndexOf returns -1 on the first
        // line, which gives 0.
        int lineStart = source.lastIndexOf('\n', source.indexOf("RETURN NULL;")) + 1;
        assertEquals(lineStart, (int) onEdt(pane::getCaretPosition));
        // Choosing the error also puts a bookmark at that line's start.
        assertEquals(lineStart, (int) onEdt(() -> ((BaseDocument) pane.getDocument()).getNextBookmark(0, false)));
        setText(pane, source);
        pressMenu(browser, "Routine", "Compile");
        waitUntil(() -> treeText(tree).equals("Compiled without errors"));

        // 3. Save checks the signature against the routine's.
        setText(pane, source.replace("(arg1 integer)", "(arg1 text)"));
        pressMenu(browser, "Routine", "Save");
        assertEquals("The text gives an argument of type text where the routine has integer.", answer("OK"));
        setText(pane, source);
        pressMenu(browser, "Routine", "Save");
        assertEquals("The routine was saved.", answer("OK"));

        // 4. Editor commands; the main window's Undo follows the editor's (a case change is two edits).
        onEdt(() -> {
            // This selects "CREATE", characters 0 to 6.
            pane.select(0, 6);
            return null;
        });
        pressMenu(browser, "Edit", "Lower case");
        waitUntil(() -> pane.getText().startsWith("create OR"));
        // Menu 1 of the main window is Edit. Its item 0 must be enabled after an editor edit.
        assertTrue(onEdt(() -> window.getJMenuBar().getMenu(1).getItem(0).isEnabled()));
        pressMenu(browser, "Edit", "Comment lines");
        waitUntil(() -> pane.getText().startsWith("-- create OR"));
        pressMenu(browser, "Edit", "Uncomment lines");
        waitUntil(() -> pane.getText().startsWith("create OR"));
        // Four undos cover the lower case (two edits), the comment (one) and the uncomment (one).
        for (int i = 0; i < 4; i++) {
            pressMenu(window, "Edit", "Undo");
        }
        waitUntil(() -> pane.getText().startsWith("CREATE OR"));
        assertTrue(onEdt(() -> window.getJMenuBar().getMenu(1).getItem(1).isEnabled()));
        pressMenu(browser, "Edit", "Go to line...");
        input("Go to line:", "5");
        waitUntil(() -> pane.getCaretPosition() == source.indexOf("BEGIN"));
        pressMenu(browser, "Edit", "Find...");
        // Find ignores case, so "null" selects "NULL".
        input("Find what:", "null");
        waitUntil(() -> "NULL".equals(pane.getSelectedText()));
        pressMenu(browser, "Edit", "Replace...");
        input("Find what:", "RETURN NULL");
        input("Replace with:", "RETURN arg1 + 1");
        String replaced = source.replace("RETURN NULL", "RETURN arg1 + 1");
        waitUntil(() -> pane.getText().equals(replaced));
        // One Undo reverses the whole replace.
        pressMenu(browser, "Edit", "Undo");
        waitUntil(() -> pane.getText().equals(source));
        pressMenu(browser, "Edit", "Redo");
        waitUntil(() -> pane.getText().equals(replaced));
        pressMenu(browser, "Routine", "Save");
        assertEquals("The routine was saved.", answer("OK"));
        try (Statement statement = postgres.getJdbcConnection().createStatement();
                ResultSet rs = statement.executeQuery("SELECT public.re14_f1(1)")) {
            assertTrue(rs.next());
            // After the replace is saved, re14_f1(1) returns 1 + 1 = 2.
            assertEquals(2, rs.getInt(1));
        }
    }

    /**
     * Create function... on the connection's public Functions folder with the name, result type and
     * arguments (mode and type of each), then Create; returns the SQL that it showed.
     */
    private static String createFunction(MainWindow window, String connection, String name, String returns,
            String... modesAndTypes) throws Exception {
        BrowserNode functions = open(window, "Local servers", connection, "public", "Functions");
        choose(onEdt(() -> window.objectMenu(new TreePath(functions.getPath()))), "Create function...");
        Window dialog = waitForWindow(w -> w instanceof JDialog && find(w, FunctionCreatorPanel.class) != null);
        onEdt(() -> {
            fieldAfter(dialog, "Name", JTextField.class).setText(name);
            fieldAfter(dialog, "Returns", JComboBox.class).setSelectedItem(returns);
            return null;
        });
        // Arguments come as mode and type pairs; an odd last element is ignored. The row count is
        // awaited so the new row exists before its cells are set.
        for (int row = 0; row < modesAndTypes.length / 2; row++) {
            int added = row;
            press(dialog, "Add");
            waitUntil(() -> find(dialog, JTable.class).getRowCount() == added + 1);
            onEdt(() -> {
                // Column 0 is the mode and column 2 is the type.
                find(dialog, JTable.class).setValueAt(modesAndTypes[2 * added], added, 0);
                find(dialog, JTable.class).setValueAt(modesAndTypes[2 * added + 1], added, 2);
                return null;
            });
        }
        press(dialog, "Next >");
        waitUntil(() -> !find(dialog, SqlViewer.class).getSql().isEmpty());
        String sql = onEdt(() -> find(dialog, SqlViewer.class).getSql());
        press(dialog, "Create");
        // The shown SQL is the failure message, so a refused create shows what ran.
        assertEquals("The function was created.", answer("OK"), sql);
        return sql;
    }

    @Test
    void functionsWithOutArgumentsAreCreated() throws Exception {
        ServerConnection postgres = TestConnections.of("postgresql", "PostgreSQL out arguments", "localhost", "", "", "tester", "tester");
        postgres.execute(null, "DROP FUNCTION IF EXISTS public.re25_f1(int)");
        postgres.execute(null, "DROP FUNCTION IF EXISTS public.re25_f2(int)");
        postgres.disconnect();
        AppContext.getInstance().getConnectionStore().add(postgres, "Local servers");
        MainWindow window = showMainWindow();
        createFunction(window, "PostgreSQL out arguments", "re25_f1", "text", "IN", "int4", "OUT", "text");
        createFunction(window, "PostgreSQL out arguments", "re25_f2", "int4", "INOUT", "int4");
        try (Statement statement = postgres.getJdbcConnection().createStatement(); ResultSet rs = statement.executeQuery(
                "SELECT string_agg(pg_get_function_arguments(oid), '; ' ORDER BY proname) FROM pg_proc WHERE proname LIKE 're25_f_'")) {
            assertTrue(rs.next());
            // Sorted by name, f1 comes before f2. IN is not printed. Arguments are named by
            // position, so the OUT argument is arg2.
            assertEquals("arg1 integer, OUT arg2 text; INOUT arg1 integer", rs.getString(1));
        }
    }

    /** Types the text into the input box that opens, asking the prompt, and presses OK. */
    private static void input(String prompt, String text) throws Exception {
        // The box must have both a message pane and a text field. The method waits for it to
        // close, so a following prompt is not taken for this one.
        Window box = waitForWindow(w -> find(w, JOptionPane.class) != null && find(w, JTextField.class) != null);
        assertEquals(prompt, onEdt(() -> find(box, JOptionPane.class).getMessage()));
        onEdt(() -> {
            find(box, JTextField.class).setText(text);
            return null;
        });
        press(box, "OK");
        waitUntil(() -> !box.isShowing());
    }

    @Test
    void signatureCheckReadsNamesAndRefusesWhatDiffers() throws Exception {
        ServerConnection postgres = TestConnections.of("postgresql", "PostgreSQL signatures", "localhost", "", "", "tester", "tester");
        postgres.execute(null, "DROP FUNCTION IF EXISTS public.re14_f2(int, text[], float8)");
        postgres.execute(null, "CREATE FUNCTION public.re14_f2(a int, b text[], c float8 DEFAULT 1) RETURNS int LANGUAGE sql AS 'SELECT 1'");
        onEdt(() -> new MainWindow());
        ProcedureBrowser browser = onEdt(() -> new ProcedureBrowser(postgres.getSchema("public").getFunction("re14_f2")));
        SqlEditorPanel editor = onEdt(() -> find(browser, SqlEditorPanel.class));
        // These must all pass: quoted names, OR REPLACE, a schema, an IN mode, unnamed arguments,
        // no DEFAULT, upper case and a type broken across lines.
        String[] passing = {"CREATE FUNCTION \"re14_f2\"(a integer, b text[], c double precision DEFAULT 1)",
            "CREATE OR REPLACE FUNCTION \"public\".\"re14_f2\"(IN a INTEGER, b TEXT[], c double\n  precision)",
            "CREATE FUNCTION public.re14_f2(integer, text[], double precision)"};
        for (String text : passing) {
            // Only the signature is checked, so a short RETURNS tail is enough.
            editor.setText(text + " RETURNS int AS 'x'");
            onEdt(() -> {
                editor.verifyProcedureSignature(browser.getProcedure());
                return null;
            });
        }
        // Each text must fail with exactly its message, "1 arguments" included.
        String[][] failing = {
            {"CREATE FUNCTION other.re14_f2(a integer, b text)", "The text names the schema other, but the routine is in public."},
            {"CREATE FUNCTION re14_f3(a integer, b text)", "The text names the routine re14_f3, but it is re14_f2."},
            {"CREATE FUNCTION re14_f2(a integer)", "The text gives 1 arguments, but the routine has 3."},
            {"CREATE FUNCTION re14_f2(a integer, b text, c double precision)", "The text gives an argument of type text where the routine has text[]."},
            {"CREATE FUNCTION re14_f2(a integer", "The routine's signature cannot be read from the text."}};
        for (String[] text : failing) {
            editor.setText(text[0]);
            Exception e = assertThrows(Exception.class, () -> editor.verifyProcedureSignature(browser.getProcedure()));
            assertEquals(text[1], e.getMessage());
        }
    }
}
