package com.talnerel.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.Utilities;
import org.netbeans.editor.ext.CompletionQuery;

import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.StringUtils;
import com.talnerel.editor.SqlCompletionQuery;
import com.talnerel.editor.SqlKit;
import com.talnerel.hsqldb.DataRecord;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.QueryTextPanel;
import com.talnerel.parser.ParsedStatement;
import com.talnerel.parser.SqlStatementParser;

/**
 * The query window: an SQL editor on one connection. Run executes its statements in turn and
 * shows the rows of the last query as text; Ctrl+Space completes names. The editor's document holds the connection ("conn"),
 * the schema it starts in ("db") and whether a query runs ("query_running").
 */
public class QueryWindow extends JDialog {

    private final ServerConnection connection;
    private final JEditorPane editor;
    private final QueryTextPanel results = new QueryTextPanel();
    private final JLabel status = new JLabel(" ");

    public QueryWindow(Frame owner, ServerConnection connection) throws Exception {
        super(owner, Messages.format("querywindow_title", connection.getName()), false);
        this.connection = connection;
        SqlKit.register();
        editor = new JEditorPane(SqlKit.CONTENT_TYPE, "");
        BaseDocument document = (BaseDocument) editor.getDocument();
        document.putProperty("conn", connection);
        // it starts in the database or schema chosen by the connection's Default database... (schema...), else in its own
        String schema = connection.getSetting("qe_default_schema");
        if (!StringUtils.isBlank(connection.getSetting("qe_default_database"))) {
            connection.getJdbcConnection().setCatalog(connection.getSetting("qe_default_database"));
        } else if (!StringUtils.isBlank(schema)) {
            connection.getJdbcConnection().setSchema(schema);
        } else {
            connection.useHome();
        }
        document.putProperty("db", StringUtils.isBlank(schema) ? connection.getMetadata().getDefaultSchema()
                : connection.getSchema(schema));
        document.putProperty("query_running", Boolean.FALSE);

        JButton runButton = new JButton(Messages.getString("querywindow_run"));
        runButton.setToolTipText(Messages.getString("querywindow_run_tooltip"));
        runButton.addActionListener(e -> run());
        editor.registerKeyboardAction(e -> run(), KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, KeyEvent.CTRL_DOWN_MASK),
                JComponent.WHEN_FOCUSED);
        editor.registerKeyboardAction(e -> complete(), KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, KeyEvent.CTRL_DOWN_MASK),
                JComponent.WHEN_FOCUSED);
        JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolbar.add(runButton);

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, Utilities.getEditorUI(editor).getExtComponent(),
                results);
        split.setResizeWeight(0.5);
        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(status, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        Preferences.restoreBounds(this, "querywindow", 0.8, owner);
    }

    /** Puts the SQL into the editor, replacing what it held. */
    public void setText(String sql) {
        editor.setText(sql);
    }

    /**
     * Offers what may be typed at the caret (Ctrl+Space): the columns or objects that
     * SqlCompletionQuery finds, in a menu whose choice replaces the text typed so far.
     */
    public JPopupMenu complete() {
        CompletionQuery.Result result = new SqlCompletionQuery().query(editor, editor.getCaretPosition(),
                ((BaseDocument) editor.getDocument()).getSyntaxSupport());
        if (result == null) {
            getToolkit().beep();
            return null;
        }
        JPopupMenu menu = new JPopupMenu(result.getTitle());
        for (int i = 0; i < result.getData().size(); i++) {
            final int index = i;
            JMenuItem item = new JMenuItem(result.getData().get(i).toString());
            item.addActionListener(e -> result.substituteText(index));
            menu.add(item);
        }
        try {
            Rectangle caret = editor.modelToView2D(editor.getCaretPosition()).getBounds();
            menu.show(editor, caret.x, caret.y + caret.height);
        } catch (BadLocationException e) {
            menu.show(editor, 0, 0);
        }
        return menu;
    }

    /** Runs the editor's statements in turn; a failing one stops the run and shows the database's error. */
    public void run() {
        BaseDocument document = (BaseDocument) editor.getDocument();
        SqlStatementParser parser = new SqlStatementParser(editor.getText(), connection, editor.getCaretPosition());
        parser.parse();
        document.putProperty("query_running", Boolean.TRUE);
        try (Statement statement = connection.getJdbcConnection().createStatement()) {
            for (ParsedStatement sql : parser.getStatements()) {
                if (statement.execute(sql.getText().trim())) {
                    try (ResultSet rs = statement.getResultSet()) {
                        List<DataRecord> rows = DataRecord.readAll(rs, connection.getMetadata());
                        results.setResults(rows);
                        status.setText(Messages.format("querywindow_rows", rows.size()));
                    }
                } else {
                    status.setText(Messages.format("querywindow_updated", statement.getUpdateCount()));
                }
            }
        } catch (Exception e) {
            status.setText(" ");
            Dialogs.showError(this, e, "querywindow_error");
        } finally {
            document.putProperty("query_running", Boolean.FALSE);
        }
    }
}
