/*
 * Replacement of the old stand-alone NetBeans editor library (not served by any registry; the
 * current modules need the NetBeans platform): only the members that the program calls, over
 * javax.swing.text.
 */
package org.netbeans.editor;

import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;
import javax.swing.undo.CompoundEdit;

/**
 * An editor kit over plain text documents, with the editing actions found by name: to-upper-case,
 * to-lower-case, comment-line, uncomment-line, select-all, goto, find, find-next, find-previous,
 * replace.
 */
public class BaseKit extends DefaultEditorKit {

    private String findText;

    @Override
    public Document createDefaultDocument() {
        return new BaseDocument(this);
    }

    /** The syntax support of the kit's documents. */
    public SyntaxSupport createSyntaxSupport(BaseDocument document) {
        return new SyntaxSupport(document);
    }

    /** What starts a comment line in the kit's language. */
    protected String getLineCommentPrefix() {
        return "--";
    }

    @Override
    public void install(JEditorPane pane) {
        super.install(pane);
        if (!(pane.getUI() instanceof BaseTextUI)) {
            pane.setUI(new BaseTextUI());
        }
        if (!(pane.getCaret() instanceof BaseCaret)) {
            pane.setCaret(new BaseCaret());
        }
    }

    public Action getActionByName(String name) {
        for (Action action : getActions()) {
            if (name.equals(action.getValue(Action.NAME))) {
                return action;
            }
        }
        return null;
    }

    @Override
    public Action[] getActions() {
        Action[] own = {new CaseAction("to-upper-case", true), new CaseAction("to-lower-case", false),
            new CommentAction("comment-line", true), new CommentAction("uncomment-line", false),
            new GotoAction(), new FindAction("find"), new FindAction("find-next"), new FindAction("find-previous"),
            new ReplaceAction()};
        return TextAction.augmentList(super.getActions(), own);
    }

    /** Replaces the selection (or the whole text when nothing is selected) by the result. */
    private static void replaceSelection(JTextComponent c, java.util.function.UnaryOperator<String> change) {
        int start = c.getSelectionStart();
        int end = c.getSelectionEnd();
        if (start == end) {
            start = 0;
            end = c.getDocument().getLength();
        }
        try {
            String text = c.getDocument().getText(start, end - start);
            c.getDocument().remove(start, end - start);
            c.getDocument().insertString(start, change.apply(text), null);
            c.select(start, start + change.apply(text).length());
        } catch (BadLocationException e) {
            c.getToolkit().beep();
        }
    }

    private static final class CaseAction extends TextAction {
        private final boolean upper;

        CaseAction(String name, boolean upper) {
            super(name);
            this.upper = upper;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            replaceSelection(getTextComponent(e),
                    text -> upper ? text.toUpperCase(Locale.ROOT) : text.toLowerCase(Locale.ROOT));
        }
    }

    private final class CommentAction extends TextAction {
        private final boolean comment;

        CommentAction(String name, boolean comment) {
            super(name);
            this.comment = comment;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JTextComponent c = getTextComponent(e);
            Element root = c.getDocument().getDefaultRootElement();
            int first = root.getElementIndex(c.getSelectionStart());
            int last = root.getElementIndex(Math.max(c.getSelectionStart(), c.getSelectionEnd() - 1));
            String prefix = getLineCommentPrefix();
            try {
                for (int row = last; row >= first; row--) {
                    int start = root.getElement(row).getStartOffset();
                    if (comment) {
                        c.getDocument().insertString(start, prefix + " ", null);
                    } else {
                        int end = root.getElement(row).getEndOffset();
                        String line = c.getDocument().getText(start, end - start);
                        int at = line.indexOf(prefix);
                        if (at >= 0 && line.substring(0, at).isBlank()) {
                            int length = prefix.length() + (line.startsWith(" ", at + prefix.length()) ? 1 : 0);
                            c.getDocument().remove(start + at, length);
                        }
                    }
                }
            } catch (BadLocationException ex) {
                c.getToolkit().beep();
            }
        }
    }

    private static final class GotoAction extends TextAction {
        GotoAction() {
            super("goto");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JTextComponent c = getTextComponent(e);
            String line = JOptionPane.showInputDialog(c, LocaleSupport.getString("goto-line"));
            if (line != null && line.trim().matches("\\d+")) {
                Element root = c.getDocument().getDefaultRootElement();
                int row = Math.min(Integer.parseInt(line.trim()), root.getElementCount()) - 1;
                c.setCaretPosition(root.getElement(Math.max(row, 0)).getStartOffset());
            }
        }
    }

    private final class FindAction extends TextAction {
        FindAction(String name) {
            super(name);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JTextComponent c = getTextComponent(e);
            String name = (String) getValue(NAME);
            if ("find".equals(name) || findText == null) {
                String text = JOptionPane.showInputDialog(c, LocaleSupport.getString("find-what"), findText);
                if (text == null || text.isEmpty()) {
                    return;
                }
                findText = text;
            }
            // The search here always ignores case and asks through a plain input dialog, unlike
            // the NetBeans library, whose find dialog offers match-case and whole-word options.
            String all = c.getText().toLowerCase(Locale.ROOT);
            String wanted = findText.toLowerCase(Locale.ROOT);
            int at = "find-previous".equals(name) ? all.lastIndexOf(wanted, c.getSelectionStart() - 1)
                    : all.indexOf(wanted, "find".equals(name) ? c.getCaretPosition() : c.getSelectionEnd());
            if (at < 0) {
                c.getToolkit().beep();
            } else {
                c.select(at, at + wanted.length());
            }
        }
    }

    private static final class ReplaceAction extends TextAction {
        ReplaceAction() {
            super("replace");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            JTextComponent c = getTextComponent(e);
            String text = JOptionPane.showInputDialog(c, LocaleSupport.getString("find-what"));
            if (text == null || text.isEmpty()) {
                return;
            }
            String replacement = JOptionPane.showInputDialog(c, LocaleSupport.getString("replace-with"));
            if (replacement != null) {
                // the replacements reach the document's undo listeners as one edit
                AbstractDocument document = (AbstractDocument) c.getDocument();
                UndoableEditListener[] listeners = document.getUndoableEditListeners();
                CompoundEdit edit = new CompoundEdit();
                UndoableEditListener collector = u -> edit.addEdit(u.getEdit());
                for (UndoableEditListener listener : listeners) {
                    document.removeUndoableEditListener(listener);
                }
                document.addUndoableEditListener(collector);
                try {
                    for (int at = c.getText().indexOf(text); at >= 0;
                            at = c.getText().indexOf(text, at + replacement.length())) {
                        document.replace(at, text.length(), replacement, null);
                    }
                } catch (BadLocationException ex) {
                    c.getToolkit().beep();
                }
                document.removeUndoableEditListener(collector);
                edit.end();
                for (UndoableEditListener listener : listeners) {
                    document.addUndoableEditListener(listener);
                    listener.undoableEditHappened(new UndoableEditEvent(document, edit));
                }
            }
        }
    }
}
