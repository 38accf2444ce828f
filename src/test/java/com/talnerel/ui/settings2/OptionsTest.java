/*
 * Drives the real main window through the SwingDriver helpers to test the Options dialog, the
 * building of PL/SQL compiler options from Preferences, and the Key bindings dialog. All tests
 * share one main window, shown once after keybindings.properties is deleted from the base
 * directory and disposed at the end, and they also share Preferences. Components are read and
 * changed inside onEdt so that Swing state is only touched on the event dispatch thread.
 * answer(...) is used wherever a message box is expected, and its result is compared with the
 * expected message text.
 */
package com.talnerel.ui.settings2;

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
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.Preferences;
import com.talnerel.keybindings.KeyBinding;
import com.talnerel.ui.KeyBindingsDialog;
import com.talnerel.ui.MainWindow;
import com.talnerel.ui.OptionsDialog;

/**
 * Options > Options... and Options > Key bindings... on the main window.
 */
class OptionsTest {

    /**
     * Set once in openMainWindow and used by every test, so a test that leaves a dialog open or a
     * shortcut bound affects the tests after it.
     */
    private static MainWindow window;

    @BeforeAll
    static void openMainWindow() throws Exception {
        // Deleting the saved bindings before the window is built means commands start without
        // shortcuts saved by an earlier run; the shortcut test relies on Tools > Query window
        // having none.
        new File(AppContext.getInstance().getBaseDirectory(), "keybindings.properties").delete();
        window = showMainWindow();
    }

    @AfterAll
    static void closeMainWindow() throws Exception {
        dispose(window);
    }

    /** Tools > Query window. */
    private static javax.swing.JMenuItem queryWindowItem() {
        // The first item of the Tools menu is taken as the Query window command; if no menu has
        // that text the AssertionError fails the test.
        for (int i = 0; i < window.getJMenuBar().getMenuCount(); i++) {
            if ("Tools".equals(window.getJMenuBar().getMenu(i).getText())) {
                return window.getJMenuBar().getMenu(i).getItem(0);
            }
        }
        throw new AssertionError("No Tools menu");
    }

    private static Container page(Window dialog, int index) throws Exception {
        return onEdt(() -> (Container) find(dialog, JTabbedPane.class).getComponentAt(index));
    }

    /**
     * setText fills the field directly, without key events; fieldAfter finds the text field that
     * follows the given label on the page.
     */
    private static void type(Container page, String label, String text) throws Exception {
        onEdt(() -> {
            fieldAfter(page, label, JTextField.class).setText(text);
            return null;
        });
    }

    @Test
    void pagesRefuseBadValuesThenSave() throws Exception {
        // Each bad value makes OK show a message while the dialog stays open, so the next fields
        // are typed into the same dialog. Only when every page passes does the dialog close and
        // the values land in Preferences: 50 is below the row range of 100 to 10000000, and tab
        // size 9 is above the range of 1 to 7.
        pressMenu(window, "Options", "Options...");
        Window dialog = waitForWindow(w -> w instanceof OptionsDialog);
        Container general = page(dialog, 0);
        type(general, "Date format", "yyyy-MM-dd q");
        press(dialog, "OK");
        assertTrue(answer("OK").startsWith("The date format is not valid: Illegal pattern character 'q'"));
        type(general, "Date format", "dd.MM.yyyy");
        Container browser = page(dialog, 4);
        type(browser, "Maximum rows to fetch", "50");
        press(dialog, "OK");
        assertEquals("The maximum rows must be a number from 100 to 10000000.", answer("OK"));
        type(browser, "Maximum rows to fetch", "5000");
        Container imports = page(dialog, 2);
        // The import booleans pass validation here and are checked only after the dialog is
        // reopened.
        type(imports, "True value", "yes");
        type(imports, "False value", "no");
        Container query = page(dialog, 5);
        type(query, "Tab size", "9");
        press(dialog, "OK");
        assertEquals("The tab size must be a number from 1 to 7.", answer("OK"));
        type(query, "Tab size", "3");
        press(dialog, "OK");
        waitUntil(() -> !dialog.isShowing());
        assertEquals("dd.MM.yyyy", Preferences.getString("general_date_format"));
        assertEquals(5000, Preferences.getInt("browserwindow_maxrows"));
        assertEquals(3, Preferences.getInt("querywindow_tab_size"));

        pressMenu(window, "Options", "Options...");
        // The w != dialog test keeps the first, now hidden, OptionsDialog from being matched
        // again.
        Window again = waitForWindow(w -> w instanceof OptionsDialog && w != dialog);
        Container reopened = page(again, 5);
        assertEquals("3", onEdt(() -> fieldAfter(reopened, "Tab size", JTextField.class).getText()));
        Container importsAgain = page(again, 2);
        assertEquals("yes no", onEdt(() -> fieldAfter(importsAgain, "True value", JTextField.class).getText() + " "
                + fieldAfter(importsAgain, "False value", JTextField.class).getText()));
        press(again, "OK");
        waitUntil(() -> !again.isShowing());
        assertEquals("yes", Preferences.getString("import_boolean_true"));
        // yes and no are set back to true and false so the shared Preferences do not carry them
        // into later tests.
        Preferences.setString("import_boolean_true", "true");
        Preferences.setString("import_boolean_false", "false");
    }

    @Test
    void compilerOptionsFollowTheServerVersion() throws Exception {
        // The three warning levels 0, 1 and 2 come out as DISABLE, ENABLE and ERROR for SEVERE,
        // INFORMATIONAL and PERFORMANCE. The hsqldb connection yields only DEBUG, while the
        // postgresql one also gets the optimize level and the warnings. Neither connection is
        // connected first.
        Preferences.setString("plsql_debug", "true");
        Preferences.setString("plsql_optimize", "2");
        Preferences.setString("plsql_warning_severe", "0");
        Preferences.setString("plsql_warning_informational", "1");
        Preferences.setString("plsql_warning_performance", "2");
        Map<?, ?> old = PlsqlSettingsPanel.buildCompilerOptions(TestConnections.hsqldb("op12_plsql"));
        assertEquals(Map.of("DEBUG", "DEBUG"), old);
        Map<?, ?> current = PlsqlSettingsPanel.buildCompilerOptions(
                TestConnections.of("postgresql", "op12_pg", "localhost", "", "", "tester", "tester"));
        assertEquals(Map.of("DEBUG", "DEBUG", "PLSQL_OPTIMIZE_LEVEL", "2", "PLSQL_WARNINGS",
                "'DISABLE:SEVERE','ENABLE:INFORMATIONAL','ERROR:PERFORMANCE'"), current);
    }

    private static void select(Window dialog, String command) throws Exception {
        onEdt(() -> {
            // The command list is told apart from the shortcut list by its first element being a
            // KeyBinding. A command with no match leaves the selection as it was, and with
            // duplicate names the last match is selected.
            JList<?> list = find(dialog, JList.class, l -> l.getModel().getElementAt(0) instanceof KeyBinding);
            for (int i = 0; i < list.getModel().getSize(); i++) {
                if (command.equals(list.getModel().getElementAt(i).toString())) {
                    list.setSelectedIndex(i);
                }
            }
            return null;
        });
    }

    /** Opens the shortcut dialog of the command and presses the keys in its field. */
    private static Window pressShortcut(Window dialog, String command, int modifiers, int key) throws Exception {
        select(dialog, command);
        press(dialog, "Add...");
        Window shortcut = waitForWindow(w -> w instanceof ShortcutDialog);
        onEdt(() -> {
            JTextField field = find(shortcut, JTextField.class);
            // Only a KEY_PRESSED event is sent, with the modifiers and key code and no character,
            // so the shortcut dialog must take the keystroke from the press alone.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, modifiers, key, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
        return shortcut;
    }

    @Test
    void shortcutsAreAddedWithConflictsShownAndRemoved() throws Exception {
        pressMenu(window, "Options", "Key bindings...");
        Window dialog = waitForWindow(w -> w instanceof KeyBindingsDialog);
        // Add... stays disabled until a command is selected.
        assertFalse(onEdt(() -> find(dialog, javax.swing.JButton.class, b -> "Add...".equals(b.getText())).isEnabled()));
        int ctrlShift = InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
        Window shortcut = pressShortcut(dialog, "Tools > Query window", ctrlShift, KeyEvent.VK_K);
        press(shortcut, "OK");
        waitUntil(() -> !shortcut.isShowing());
        JList<?> shortcuts = onEdt(() -> find(dialog, KeyBindingsPanel.class).shortcutList);
        assertEquals("Ctrl+Shift+K", onEdt(() -> shortcuts.getModel().getElementAt(0).toString()));
        // The menu item's accelerator changes as soon as the shortcut dialog is confirmed, with no
        // need to close the Key bindings dialog.
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_K, ctrlShift),
                onEdt(() -> queryWindowItem().getAccelerator()));

        // The same keys are tried on another command: the command already bound is shown in red,
        // and OK is refused with a message. Cancel then leaves File > Exit without shortcuts,
        // which is the size 0 checked on the shortcut list.
        Window conflict = pressShortcut(dialog, "File > Exit", ctrlShift, KeyEvent.VK_K);
        JLabel bound = onEdt(() -> find(conflict, JLabel.class, l -> "Tools > Query window".equals(l.getText())));
        assertEquals(Color.red, bound.getForeground());
        press(conflict, "OK");
        assertEquals("The shortcut already starts Tools > Query window.", answer("OK"));
        press(conflict, "Cancel");
        waitUntil(() -> !conflict.isShowing());
        assertEquals(0, (int) onEdt(() -> shortcuts.getModel().getSize()));
        Window closed = pressShortcut(dialog, "File > Exit", ctrlShift, KeyEvent.VK_K);
        onEdt(() -> {
            // Closing the window from its frame must behave like Cancel and add nothing.
            closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        waitUntil(() -> !closed.isShowing());
        assertEquals(0, (int) onEdt(() -> shortcuts.getModel().getSize()));

        select(dialog, "Tools > Query window");
        press(dialog, "Add...");
        // A command with a shortcut cannot take a second one. Remove empties the list and also
        // clears the menu accelerator.
        assertEquals("The command has a shortcut already: remove it first.", answer("OK"));
        press(dialog, "Remove");
        waitUntil(() -> shortcuts.getModel().getSize() == 0);
        assertEquals(null, onEdt(() -> queryWindowItem().getAccelerator()));
        dispose(dialog);

        KeyBindingsDialog readOnly = onEdt(() -> new KeyBindingsDialog(window,
                new com.talnerel.keybindings.KeyBindingManager(window.getJMenuBar()) {
                    @Override
                    public boolean isReadOnly() {
                        return true;
                    }
                }));
        assertFalse(onEdt(() -> find(readOnly, javax.swing.JButton.class, b -> "Add...".equals(b.getText())).isEnabled()));
    }
}
