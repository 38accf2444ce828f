/*
 * Hosts a General tab and a Comments tab for one view and runs the SQL that their edits produce.
 * load stores the view, builds a fresh SqlGenerator from its session, and fills both tabs from the
 * same object-info record. The tabs call updateButtons on each user edit and use getGenerator when
 * they build statements. The Show SQL, Apply and Reset buttons are enabled together only while
 * either tab reports a change. Apply asks for confirmation, runs the collected statements in
 * order, updates the view's name, then reloads everything through reset.
 */
package com.talnerel.ui.properties.general;

import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.create.SqlViewer;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.panels.TabbedPane;
import com.talnerel.hsqldb.objects.ObjectDetails;
import com.talnerel.hsqldb.ObjectInfo2;
import com.talnerel.hsqldb.View;
import com.talnerel.sync.SqlGeneratorFactory;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class PropertyEditorPanel extends JPanel {

    /**
     * The titles are looked up once, when the class is initialized, and shared by every instance.
     */
    private static String generalTitle = Messages.get("commonui_general");
    private static String commentsTitle = Messages.get("commonui_comments");

    private CommentsPanel commentsPanel;
    private GeneralPanel generalPanel;

    protected JButton showSqlButton, applyButton, resetButton;
    protected View view;
    protected SqlGenerator generator;

    public PropertyEditorPanel() {

        // The General tab is added first even though the comments panel is created first; both
        // panels receive this editor for callbacks and the generator.
        TabbedPane tabs = new TabbedPane();
        commentsPanel = new CommentsPanel(this);
        generalPanel = new GeneralPanel(this);

        tabs.add(generalPanel, generalTitle);
        tabs.add(commentsPanel, commentsTitle);

        JPanel buttomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        showSqlButton = new JButton(Messages.get("sqlconfirmdialog_showsqlbutton"));
        buttomPanel.add(showSqlButton);
        showSqlButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showSql();
            }
        });

        resetButton = new JButton(Messages.get("commonui_reset"));
        resetButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reset();
            }
        });
        buttomPanel.add(resetButton);

        applyButton = new JButton(Messages.get("commonui_apply"));
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                apply();
            }
        });
        buttomPanel.add(applyButton);

        setLayout(new BorderLayout());
        add(tabs, BorderLayout.CENTER);
        add(buttomPanel, BorderLayout.SOUTH);
    }

    /**
     * This returns null until load has run createGenerator, so the panels can build statements
     * only after a load.
     */
    SqlGenerator getGenerator() throws Exception {
        return generator;
    }

    private void createGenerator() throws Exception {
        // The generator is rebuilt on every load, so it always uses the current view's session.
        generator = SqlGeneratorFactory.create(view.getSession(), true, false, false, "",
                true, true,false, false, false, false, false,
                true, true, false, false, "\n");

        // The generator is given a schema name only for the three database kinds checked here; for
        // others it is left unset.
        if (view.getDatabase().isOracle() ||
                view.getDatabase().isPostgres() ||
                view.getDatabase().isSqlServer()) {
            generator.setSchema(view.getSchema().getSchemaName());
        }
    }


    public void load(View view)
            throws Exception {
        // The view must be stored before createGenerator, which reads its session and database.
        this.view = view;

        createGenerator();

        // Both panels receive the same record; the cast throws a ClassCastException if it is not
        // an ObjectDetails.
        ObjectInfo2 objectInfo = view.getObjectInfo(false);
        generalPanel.load(view, (ObjectDetails)objectInfo);
        commentsPanel.load(view, (ObjectDetails)objectInfo);

        // Buttons are evaluated only after both panels have loaded, so a fresh load normally
        // leaves them matching the reloaded state.
        updateButtons();
    }

    void updateButtons() {
        // Any change in either tab enables all three buttons at once; with no change all three are
        // disabled.
        boolean b = generalPanel.isChanged() || commentsPanel.isChanged();

        showSqlButton.setEnabled(b);
        applyButton.setEnabled(b);
        resetButton.setEnabled(b);
    }

    private void reset() {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The result of the call with true is discarded; load then fetches the record again
            // with false.
            view.getObjectInfo(true);

            load(view);
        } catch (Exception ex) {
            Dialogs.showError(this, ex, "commonui_error");
            return;
        } finally {
            setCursor(Cursor.getDefaultCursor());
        }
    }

    private void apply() {
        try {
            List statements;
            // Any answer other than Yes returns before any statement is built or executed.
            if (JOptionPane.YES_OPTION !=
                    Dialogs.confirm(this, "oracleviewcontentpanel_update_question",
                            "oracleviewcontentpanel_update_question_title", 0)) {
                return;
            }

            statements = collectStatements();

            // The wait cursor covers only execution and the reload, not the confirmation dialog.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // Statements run in list order, so comment statements run before the rename. If one
            // fails, the earlier ones have already run, the rest are skipped, and the error is
            // shown without a reset.
            for (Iterator iterator = statements.iterator(); iterator.hasNext(); ) {
                String statement = (String)iterator.next();
                // The check is made on the trimmed, upper-cased text. For example, "begin null;
                // end;" ends with " END;" and is executed as is, while every other statement first
                // goes through SqlGenerator.terminate.
                if (statement.trim().toUpperCase().endsWith(" END;") == false) {
                    statement = SqlGenerator.terminate(statement);
                }
                view.getDatabase().execute(view.getSchema().getIdentifier(), statement);
            }

            // The in-memory name is updated only after every statement has run without an
            // exception.
            if (!StringUtils.equal(view.getName(), generalPanel.getNameText())) {
                view.setName(generalPanel.getNameText());
            }

            Dialogs.showInfo(this, "oracleviewpropertypanel_update_success", "commonui_success");

            // Reloading sets new baselines in both panels, so the buttons turn off when nothing
            // differs any more.
            reset();
        } catch (Exception ex) {
            Dialogs.showError(this, ex, "commonui_error");
            return;
        } finally {
            // This restores the cursor on every path, including an early return or an exception.
            setCursor(Cursor.getDefaultCursor());
        }
    }

    private List collectStatements() throws Exception {
        // CommentsPanel returns a new ArrayList on each call, and the rename statements are
        // appended to that list.
        List statements = commentsPanel.getStatements();
        statements.addAll(generalPanel.getStatements());

        return statements;
    }

    private void showSql() {
        try {
            showSqlDialog();
        } catch (Exception ex) {
            Dialogs.showError(this, ex, "commonui_error");
        }
    }

    private void showSqlDialog() throws Exception {
        // This builds the same statements Apply would run, but only displays them.
        List statements = collectStatements();
        StringBuilder sb = new StringBuilder();

        for (Iterator iterator = statements.iterator(); iterator.hasNext(); ) {
            String statement = (String)iterator.next();
            // Each statement is followed by a blank line, and the trailing newlines are trimmed
            // before display; for example, "A" and "B" become "A\n\nB".
            sb.append(statement).append("\n").append("\n");
        }

        // No dialog appears when no statement was produced.
        if (sb.length() > 0) {
            SqlViewer sqlViewer = new SqlViewer("");
            sqlViewer.setText(sb.toString().trim());
            sqlViewer.setPreferredSize(new Dimension(650, 450));

            JOptionPane.showMessageDialog(MainWindow.getInstance(), sqlViewer, "SQL",
                    JOptionPane.PLAIN_MESSAGE, null);
        }
    }

}
