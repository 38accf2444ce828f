package com.talnerel.procedure;

import java.awt.BorderLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;

import org.postgresql.util.PSQLException;

import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.editor.SqlKit;
import com.talnerel.hsqldb.CompileOutcome;
import com.talnerel.hsqldb.Function;
import com.talnerel.hsqldb.SourceLocation;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainWindow;

/**
 * The routine editor: the source of a function in an SQL editor, above the outcome of its last
 * compile. Compile runs the source (CREATE OR REPLACE) and lists the errors, each at its line;
 * Save first checks that the source still names the routine and its argument types, then
 * compiles.
 */
public class ProcedureBrowser extends JFrame {

    private final Function procedure;
    private final String sourceText;
    private final SqlEditorPanel editor;
    private final ProcedureTreePanel treePanel;

    public ProcedureBrowser(Function function) throws Exception {
        super(Messages.format("procedurebrowser_title", function.getQualifiedName()));
        procedure = function;
        sourceText = function.getSource();
        SqlKit.register();
        editor = new SqlEditorPanel(this);
        editor.setConnection(function);
        treePanel = new ProcedureTreePanel(this);
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editor, treePanel);
        split.setResizeWeight(0.8);
        getContentPane().add(split, BorderLayout.CENTER);
        setJMenuBar(createMenuBar());
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                MainWindow.getInstance().setUndoRedoHandler(editor::undo, editor::redo);
                MainWindow.getInstance().setUndoRedoEnabled(editor.canUndo(), editor.canRedo());
            }

            @Override
            public void windowClosed(WindowEvent e) {
                MainWindow.getInstance().setUndoRedoHandler(null, null);
                MainWindow.getInstance().setUndoRedoEnabled(false, false);
                Preferences.saveBounds("procedurebrowser", ProcedureBrowser.this);
            }
        });
        Preferences.restoreBounds(this, "procedurebrowser", 0.7, MainWindow.getInstance());
    }

    private JMenuBar createMenuBar() {
        JMenu routine = new JMenu(Messages.getString("procedurebrowser_menu_routine"));
        routine.add(item("procedurebrowser_save", KeyEvent.VK_S, this::save));
        routine.add(item("procedurebrowser_compile", KeyEvent.VK_F9, this::compile));
        routine.addSeparator();
        routine.add(item("procedurebrowser_close", 0, this::dispose));
        JMenu edit = new JMenu(Messages.getString("procedurebrowser_menu_edit"));
        edit.add(item("procedurebrowser_undo", KeyEvent.VK_Z, editor::undo));
        edit.add(item("procedurebrowser_redo", KeyEvent.VK_Y, editor::redo));
        edit.addSeparator();
        edit.add(item("procedurebrowser_upper_case", KeyEvent.VK_U, editor::toUpperCase));
        edit.add(item("procedurebrowser_lower_case", KeyEvent.VK_L, editor::toLowerCase));
        edit.add(item("procedurebrowser_comment", KeyEvent.VK_SLASH, editor::commentLine));
        edit.add(item("procedurebrowser_uncomment", KeyEvent.VK_BACK_SLASH, editor::uncommentLine));
        edit.add(item("procedurebrowser_select_all", KeyEvent.VK_A, editor::selectAll));
        edit.addSeparator();
        edit.add(item("procedurebrowser_goto", KeyEvent.VK_G, editor::gotoLine));
        edit.add(item("procedurebrowser_find", KeyEvent.VK_F, editor::findText));
        edit.add(item("procedurebrowser_find_next", KeyEvent.VK_F3, editor::findNext));
        edit.add(item("procedurebrowser_find_previous", 0, editor::findPrevious));
        edit.add(item("procedurebrowser_replace", KeyEvent.VK_H, editor::replaceText));
        edit.addSeparator();
        edit.add(item("procedurebrowser_clear_bookmarks", 0, () -> {
            editor.clearBookmarks();
            editor.repaint();
        }));
        JMenuBar bar = new JMenuBar();
        bar.add(routine);
        bar.add(edit);
        return bar;
    }

    /** A menu item; a key other than 0 is its shortcut, with Ctrl unless it is a function key. */
    private static JMenuItem item(String key, int keyCode, Runnable action) {
        JMenuItem item = new JMenuItem(Messages.getString(key));
        if (keyCode != 0) {
            boolean functionKey = keyCode >= KeyEvent.VK_F1 && keyCode <= KeyEvent.VK_F12;
            item.setAccelerator(KeyStroke.getKeyStroke(keyCode, functionKey ? 0 : InputEvent.CTRL_DOWN_MASK));
        }
        item.addActionListener(e -> action.run());
        return item;
    }

    public Function getProcedure() {
        return procedure;
    }

    /** The routine's source as read when the editor opened. */
    public String getSourceText() {
        return sourceText;
    }

    /** Bookmarks the location's line and puts the caret there; null clears the bookmarks. */
    public void selectLocation(SourceLocation location) {
        editor.toggleBookmark(location);
    }

    /** Runs the source and shows what it gave in the tree; returns that. */
    public CompileOutcome compile() {
        String text = editor.getText();
        Date start = new Date();
        SourceLocation error = null;
        try {
            procedure.getDialect().execute(procedure.getSchema(), text);
        } catch (Exception e) {
            error = new SourceLocation(errorLine(e, text), e.getMessage());
        }
        CompileOutcome outcome = new CompileOutcome(start, new Date());
        if (error != null) {
            outcome.addError(error);
        }
        treePanel.loadTree(outcome);
        return outcome;
    }

    /** The line (from 1) of the statement's text where the server placed the error; -1 if it did not. */
    static int errorLine(Exception e, String text) {
        int position = e instanceof PSQLException && ((PSQLException) e).getServerErrorMessage() != null
                ? ((PSQLException) e).getServerErrorMessage().getPosition() : 0;
        if (position <= 0 || position > text.length() + 1) {
            return -1;
        }
        return (int) text.substring(0, position - 1).chars().filter(c -> c == '\n').count() + 1;
    }

    /** Checks the signature, then compiles; says when the routine is saved. */
    public void save() {
        try {
            editor.verifyProcedureSignature(procedure);
        } catch (Exception e) {
            Dialogs.showException(this, e, "procedurebrowser_save");
            return;
        }
        if (!compile().isError()) {
            Dialogs.showMessage(this, "procedurebrowser_saved", "procedurebrowser_save");
        }
    }
}
