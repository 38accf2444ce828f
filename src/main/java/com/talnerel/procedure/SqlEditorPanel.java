/*
 * Shows a stored procedure's source in a NetBeans SQL editor pane inside a Swing panel, and checks
 * that the edited text still declares the same routine. The constructor loads the text from the
 * ProcedureBrowser and connects the document to one UndoManager; each edit, undo or redo then
 * pushes the current undo and redo availability to MainWindow. Most editing commands look up a
 * named action in the editor kit and fire it. verifyProcedureSignature tokenizes the document and
 * compares the schema, name, argument count and argument types with a ProcedureSource, throwing an
 * Exception that carries a Messages text on any difference.
 */
package com.talnerel.procedure;

import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.editor.IdentifierToken;
import com.talnerel.editor.KeywordToken;
import com.talnerel.editor.SqlSyntaxSupport;
import com.talnerel.editor.SqlTokenIds;
import com.talnerel.editor.SqlTokenStream;
import com.talnerel.hsqldb.ArgumentType;
import com.talnerel.hsqldb.routine.ProcedureSource;
import com.talnerel.hsqldb.DatabaseConnection;
import com.talnerel.hsqldb.SourceLocation;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

import org.netbeans.editor.BaseCaret;
import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.Utilities;

public class SqlEditorPanel extends JPanel
{

    public SqlEditorPanel(ProcedureBrowser procedurebrowser)
    {
        undoManager = new UndoManager();
        owner = procedurebrowser;
        textArea = new JEditorPane("text/sql", "");
        document = (BaseDocument) textArea.getDocument();
        document.getDocumentProperties().put("undo-manager", undoManager);
        // The listener is attached before the source text is loaded, so the load itself arrives
        // here as an edit and is recorded.
        document.addUndoableEditListener(new UndoableEditListener() {

            public void undoableEditHappened(UndoableEditEvent undoableeditevent)
            {
                undoManager.addEdit(undoableeditevent.getEdit());
                MainWindow.getInstance().setUndoRedoEnabled(undoManager.canUndo(), undoManager.canRedo());
            }

        }
        );
        JComponent jcomponent = Utilities.getEditorUI(textArea).getExtComponent();
        setLayout(new BorderLayout());
        add(jcomponent, "Center");
        textArea.setText(procedurebrowser.getSourceText());
        // Drops the edit made by loading the text, so undo cannot take the editor back to an empty
        // document; the menus are then refreshed to match.
        undoManager.discardAllEdits();
        MainWindow.getInstance().setUndoRedoEnabled(undoManager.canUndo(), undoManager.canRedo());
        // Registers this panel in the document properties under "proc_editor", next to the undo
        // manager stored under "undo-manager".
        document.getDocumentProperties().put("proc_editor", this);
    }

    public boolean canUndo()
    {
        return null != undoManager && undoManager.canUndo();
    }

    public boolean canRedo()
    {
        return null != undoManager && undoManager.canRedo();
    }

    public void toggleBookmark(SourceLocation sourcelocation)
    {
        // Existing bookmarks are cleared first; a null location or a negative line only clears
        // them and leaves the caret where it is.
        clearBookmarks();
        if(sourcelocation != null && sourcelocation.getLine() >= 0)
            try
            {
                document.toggleBookmarkRow(sourcelocation.getLine());
                // The same line value that was bookmarked is passed on, and moveCaretToLine treats
                // it as 1-based.
                moveCaretToLine(sourcelocation.getLine());
            }
            catch(Exception exception)
            {
                MainApp.getLogger().log(Level.SEVERE, "Exception", exception);
            }
    }

    public void setCaretPosition(int i)
    {
        textArea.setCaretPosition(i);
        textArea.requestFocus();
    }

    public void moveCaretToLine(int i)
    {
        javax.swing.text.Caret caret = textArea.getCaret();
        if(caret instanceof BaseCaret)
        {
            // The line is 1-based: i is reduced by one before it is turned into a row start
            // offset. Nothing moves when the caret is not a BaseCaret.
            int j = Utilities.getRowStartFromLineOffset(document, i - 1);
            BaseCaret basecaret = (BaseCaret)caret;
            basecaret.setDot(j, basecaret, 3);
        }
    }

    protected void toUpperCase()
    {
        // Each of these editor commands looks up an action by name in the text area's editor kit
        // and fires it with the text area as the event source; if the kit has no action of that
        // name, the call does nothing.
        javax.swing.Action action = Utilities.getKit(textArea).getActionByName("to-upper-case");
        if(action != null)
            action.actionPerformed(new ActionEvent(textArea, 1, ""));
    }

    public void commentLine()
    {
        javax.swing.Action action = Utilities.getKit(textArea).getActionByName("comment-line");
        if(action != null)
            action.actionPerformed(new ActionEvent(textArea, 1, ""));
    }

    public void uncommentLine()
    {
        javax.swing.Action action = Utilities.getKit(textArea).getActionByName("uncomment-line");
        if(action != null)
            action.actionPerformed(new ActionEvent(textArea, 1, ""));
    }

    protected void toLowerCase()
    {
        javax.swing.Action action = Utilities.getKit(textArea).getActionByName("to-lower-case");
        if(action != null)
            action.actionPerformed(new ActionEvent(textArea, 1, ""));
    }

    protected void selectAll()
    {
        javax.swing.Action action = Utilities.getKit(textArea).getActionByName("select-all");
        if(action != null)
            action.actionPerformed(new ActionEvent(textArea, 1, ""));
    }

    protected void gotoLine()
    {
        javax.swing.Action action = Utilities.getKit(textArea).getActionByName("goto");
        if(action != null)
            action.actionPerformed(new ActionEvent(textArea, 1, ""));
    }

    protected void replaceText()
    {
        javax.swing.Action action = Utilities.getKit(textArea).getActionByName("replace");
        if(action != null)
            action.actionPerformed(new ActionEvent(textArea, 1, ""));
    }

    protected void findText()
    {
        javax.swing.Action action = Utilities.getKit(textArea).getActionByName("find");
        if(action != null)
            action.actionPerformed(new ActionEvent(textArea, 1, ""));
    }

    public void findNext()
    {
        javax.swing.Action action = Utilities.getKit(textArea).getActionByName("find-next");
        if(action != null)
            action.actionPerformed(new ActionEvent(textArea, 1, ""));
    }

    public void findPrevious()
    {
        javax.swing.Action action = Utilities.getKit(textArea).getActionByName("find-previous");
        if(action != null)
            action.actionPerformed(new ActionEvent(textArea, 1, ""));
    }

    protected void redo()
    {
        // Focus goes back to the editor first; the toolkit beeps when there is nothing to redo,
        // and MainWindow is refreshed only after a redo actually runs.
        textArea.requestFocus();
        if(undoManager.canRedo())
        {
            undoManager.redo();
            MainWindow.getInstance().setUndoRedoEnabled(undoManager.canUndo(), undoManager.canRedo());
        } else
        {
            getToolkit().beep();
        }
    }

    public void clearBookmarks()
    {
        // Starts at offset 0 and, on each pass, toggles the next bookmark found from the current
        // position, until getNextBookmark returns a negative value.
        int i = 0;
        do
            try
            {
                i = document.getNextBookmark(i, true);
                if(i >= 0)
                    document.toggleBookmark(i);
            }
            catch(Exception exception)
            {
                MainApp.getLogger().log(Level.SEVERE, "Exception", exception);
                // Forcing -1 ends the loop on the first failure, so a repeated exception cannot
                // make it loop forever.
                i = -1;
            }
        while(i >= 0);
    }

    protected void undo()
    {
        // Same pattern as redo: refocus, beep when nothing can be undone, and refresh the undo and
        // redo state only after a real undo.
        textArea.requestFocus();
        if(undoManager.canUndo())
        {
            undoManager.undo();
            MainWindow.getInstance().setUndoRedoEnabled(undoManager.canUndo(), undoManager.canRedo());
        } else
        {
            getToolkit().beep();
        }
    }

    public static TokenID skipWhitespaceToken(SqlTokenStream sqltokenstream, TokenID tokenid)
    {
        // At most one token of kind 54 or 55 is skipped; two such tokens in a row leave the second
        // one as the result.
        if(SqlTokenStream.isToken(tokenid, 54) || SqlTokenStream.isToken(tokenid, 55))
            tokenid = sqltokenstream.next(tokenid);
        return tokenid;
    }

    void verifyProcedureSignature(ProcedureSource procedureSource)
        throws Exception
    {
        String schemaName = "";
        Object procName = "";
        Object argTypes = new ArrayList();
        Object argNames = new ArrayList();
        // The routine's declared arguments. They drive the name-or-type decision in the loop and
        // the count and type checks after it.
        List list = procedureSource.getArguments(true, false);
        try
        {
            String text = document.getText(0, document.getLength());
            SqlSyntaxSupport sqlsyntaxsupport = (SqlSyntaxSupport)document.getSyntaxSupport().get(com.talnerel.editor.SqlSyntaxSupport.class);
            SqlTokenStream sqltokenstream = new SqlTokenStream(text);
            sqlsyntaxsupport.tokenizeText(sqltokenstream, text);
            // The parse starts at the first CREATE. When OR follows it, the token two places after
            // OR is taken, so in "CREATE OR REPLACE FUNCTION f(" the name token is f, the token
            // after FUNCTION.
            TokenID tokenid = sqltokenstream.next(sqltokenstream.find(null, SqlTokenIds.CREATE));
            if(SqlTokenStream.isToken(tokenid, SqlTokenIds.OR))
                tokenid = sqltokenstream.next(sqltokenstream.next(tokenid));
            TokenID nameToken = skipWhitespaceToken(sqltokenstream, skipWhitespaceToken(sqltokenstream, sqltokenstream.next(tokenid)));
            TokenID current;
            TokenID qualifiedNameToken;
            // a schema-qualified name: the first part is the schema
            if(SqlTokenStream.isToken(current = skipWhitespaceToken(sqltokenstream, sqltokenstream.next(nameToken)), SqlTokenIds.DOT))
            {
                qualifiedNameToken = skipWhitespaceToken(sqltokenstream, sqltokenstream.next(current));
                procName = sqltokenstream.tokenText(qualifiedNameToken);
                schemaName = sqltokenstream.tokenText(nameToken);
                // After the name, current is the token that opens the argument list; the loop
                // below runs until current reaches the closing parenthesis.
                current = sqltokenstream.next(qualifiedNameToken);
            } else
            if(!(nameToken instanceof IdentifierToken))
                procName = ((KeywordToken)nameToken).getText();
            else
                procName = ((IdentifierToken)nameToken).getImage();
            while(!SqlTokenStream.isToken(current, SqlTokenIds.CLOSE_PAREN)) 
            {
                TokenID typeToken = sqltokenstream.next(current);
                TokenID argNameToken = null;
                // An empty list "()" gives ")" as the first token, and the loop ends with no
                // arguments recorded.
                if(SqlTokenStream.isToken(typeToken, SqlTokenIds.CLOSE_PAREN))
                {
                    current = typeToken;
                    continue;
                }
                // skip the argument mode keyword
                if(SqlTokenStream.isToken(typeToken, SqlTokenIds.IN) || SqlTokenStream.isToken(typeToken, SqlTokenIds.OUT) || SqlTokenStream.isToken(typeToken, SqlTokenIds.INOUT) || SqlTokenStream.isToken(typeToken, SqlTokenIds.VARIADIC))
                {
                  typeToken = sqltokenstream.next(typeToken);
                }
                current = sqltokenstream.next(typeToken);
                // the argument's words run up to the next , ) or DEFAULT
                TokenID typeEnd = typeToken;
                // Once a DEFAULT word is seen, defaultValue stays true and typeEnd stops moving,
                // so a default expression is not counted as part of the type.
                for(boolean defaultValue = false; !SqlTokenStream.isToken(current, SqlTokenIds.COMMA) && !SqlTokenStream.isToken(current, SqlTokenIds.CLOSE_PAREN); current = sqltokenstream.next(current))
                    if(!(defaultValue |= "DEFAULT".equalsIgnoreCase(sqltokenstream.tokenText(current))))
                        typeEnd = current;
                int end = ((KeywordToken)typeEnd).getStart() + ((KeywordToken)typeEnd).getText().length();
                // Covers the source text from the first word to typeEnd, with each run of
                // whitespace turned into one space, e.g. "a   integer" becomes "a integer".
                String words = text.substring(((KeywordToken)typeToken).getStart(), end).replaceAll("\\s+", " ");
                // the argument has a name before its type, unless its words together are the routine's type there (character varying, text[])
                if(typeEnd != typeToken && (((List) (argTypes)).size() >= list.size() || !namesMatch(words, ((ArgumentType)list.get(((List) (argTypes)).size())).getTypeName())))
                {
                    argNameToken = typeToken;
                    typeToken = sqltokenstream.next(typeToken);
                    words = text.substring(((KeywordToken)typeToken).getStart(), end).replaceAll("\\s+", " ");
                }
                // A type of several words is stored as the joined text; a type of one word is
                // stored as that token's text.
                if(typeEnd != typeToken)
                    ((List) (argTypes)).add(words);
                else
                if(typeToken instanceof IdentifierToken)
                    ((List) (argTypes)).add(((IdentifierToken)typeToken).getImage());
                else
                if(typeToken instanceof KeywordToken)
                    ((List) (argTypes)).add(((KeywordToken)typeToken).getText());
                if(argNameToken instanceof IdentifierToken)
                {
                    ((List) (argNames)).add(((IdentifierToken)argNameToken).getImage());
                    continue;
                }
                if(argNameToken instanceof KeywordToken)
                    ((List) (argNames)).add(((KeywordToken)argNameToken).getText());
            }
        }
        catch(Exception e)
        {
            // Any failure while reading the text, such as a missing CREATE or an unexpected token
            // class, is reported as the same parse error.
            throw Messages.error("oraproceditor_cannot_parse_file");
        }
        // The schema is compared only when the source names one; an unqualified name passes this
        // check.
        if(!StringUtils.isEmpty(schemaName) && !StringUtils.isEqual(schemaName, procedureSource.getSchema().getName(), false))
            throw new Exception(Messages.format("oraproceditor_schemas_dont_match", schemaName, procedureSource.getSchema().getName()));
        if(!StringUtils.isEqual(((String) (procName)), procedureSource.getName(), false))
            throw new Exception(Messages.format("oraproceditor_procnames_dont_match", procName, procedureSource.getName()));
        // The count is checked before the types so that list.get(i) in the loop below stays within
        // range.
        if(list.size() != ((List) (argTypes)).size())
            throw new Exception(Messages.format("postgresproceditor_arg_counts_dont_match", Integer.valueOf(((List) (argTypes)).size()), Integer.valueOf(list.size())));
        for(int i = 0; i < ((List) (argTypes)).size(); i++)
        {
            String argType = (String) ((List) (argTypes)).get(i);
            String expectedType = ((ArgumentType)list.get(i)).getTypeName();
            if(!namesMatch(argType, expectedType))
                throw new Exception(Messages.format("postgresproceditor_arg_types_dont_match", argType, expectedType));
        }

    }

    private static boolean namesMatch(String s, String s1)
    {
        // Both the name-or-type decision in verifyProcedureSignature and its final type check use
        // this comparison, so changing it changes both.
        return StringUtils.isEqual(s, s1, false);
    }

    String getText()
    {
        try
        {
            javax.swing.text.Document doc = textArea.getDocument();
            // Reads the document directly; if that fails, the error is logged and the text area's
            // own getText result is returned.
            return doc.getText(0, doc.getLength());
        }
        catch(Exception exception)
        {
            MainApp.getLogger().log(Level.SEVERE, "Exception", exception);
            return textArea.getText();
        }
    }

    public void setConnection(DatabaseConnection databaseconnection)
    {
        Dictionary dictionary = document.getDocumentProperties();
        // A null connection leaves any earlier "conn" and "db" properties and the bookmarks as
        // they were.
        if(null == databaseconnection)
            return;
        // Stores the database's connection and the database object in the document properties,
        // then clears the bookmarks.
        dictionary.put("conn", databaseconnection.getDatabase().getConnection());
        dictionary.put("db", databaseconnection.getDatabase());
        clearBookmarks();
    }

    public void setText(String s)
    {
        textArea.setText(s);
    }

    public BaseDocument getDocument()
    {
        return document;
    }

    private ProcedureBrowser owner;

    private JEditorPane textArea;

    private BaseDocument document;

    /**
     * One manager per panel. It receives every undoable edit of the document, and undo, redo,
     * canUndo and canRedo all read from it.
     */
    private final UndoManager undoManager;
}
