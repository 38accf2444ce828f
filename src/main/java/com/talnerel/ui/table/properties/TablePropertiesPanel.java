/*
 * Hosts the general and comments tabs for one table and drives showing, resetting and applying
 * their changes. loadTable must run first: it rebuilds the SQL generator for the table, reads the
 * table's options once and hands the same object to both tabs. The tabs call updateButtons on
 * edits. Show-SQL and apply both collect statements from the comments tab first and then the
 * general tab, and apply executes them through the table's dialect before reloading.
 */
package com.talnerel.ui.table.properties;

import com.talnerel.create.SqlViewer;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.panels.TabbedPane;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.hsqldb.ObjectInfo;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.info.TableOptions;
import com.talnerel.sync.SqlGeneratorFactory;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TablePropertiesPanel extends JPanel {

    /**
     * Resolved once when the class loads, so every instance shares these titles.
     */
    private static String generalTitle = Messages.get("commonui_general");
    private static String commentsTitle = Messages.get("commonui_comments");
    private CommentsPanel commentsPanel;
    private GeneralPanel generalPanel;
    protected JButton applyButton;
    protected JButton showSqlButton;
    protected JButton resetButton;
    protected Table table;
    protected SqlGenerator generator;

    public TablePropertiesPanel() {
        TabbedPane tabbedPane = new TabbedPane();
        commentsPanel = new CommentsPanel(this);
        generalPanel = new GeneralPanel(this);
        tabbedPane.add(generalPanel,
                generalTitle);
        tabbedPane.add(commentsPanel,
                commentsTitle);

        JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        showSqlButton = new JButton(Messages.get("sqlconfirmdialog_showsqlbutton"));

        btnPanel.add(showSqlButton);
        showSqlButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                showSql();
            }
        });
        resetButton = new JButton(Messages.get("commonui_reset"));
        resetButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                resetTable();
            }
        });
        btnPanel.add(resetButton);
        applyButton = new JButton(Messages.get("commonui_apply"));
        applyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                applyChanges();
            }
        });
        btnPanel.add(applyButton);
        this.setLayout(new BorderLayout());
        this.add(tabbedPane, BorderLayout.CENTER);
        this.add(btnPanel, BorderLayout.SOUTH);
    }

    /**
     * 语句生成器
     */
    SqlGenerator getGenerator() throws Exception {
        // Used by the tabs' buildStatements; returns null until loadTable has run initGenerator.
        return this.generator;
    }

    /**
     * 初始化生成
     */
    private void initGenerator() throws Exception {
        // Built anew for each loaded table, with the flag arguments passed exactly as given. The
        // owner is set to the database name only when the dialect supports engines, charsets or
        // collations.
        this.generator = SqlGeneratorFactory.create(
                this.table.supportsSql(),
                true, false, false,
                "", true, true,
                false, false,
                false, false, false,
                true, true, false, false, "\n");
        if (this.table.getDialect().supportsEngines() || this.table.getDialect().supportsCharsets() || this.table.getDialect().supportsCollations()) {
            this.generator.setOwner(this.table.getDatabase().getName());
        }
    }

    public boolean hasChanges() {
        return generalPanel.hasChanges() || commentsPanel.hasChanges();
    }

    public void loadTable(Table table) throws Exception {
        this.table = table;
        this.initGenerator();
        // The cast expects the table info to be TableOptions; any other type makes loadTable throw
        // before either tab is loaded.
        ObjectInfo oi = table.getTableInfo(false);
        this.generalPanel.load(table, (TableOptions) oi);
        this.commentsPanel.load(table, (TableOptions) oi);
        this.updateButtons();
    }

    void updateButtons() {
        // The three buttons are enabled or disabled together from the tabs' change state.
        boolean visible = this.hasChanges();
        showSqlButton.setEnabled(visible);
        applyButton.setEnabled(visible);
        resetButton.setEnabled(visible);
    }

    private void resetTable() {
        try {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Calls getTableInfo with true first; loadTable then reads it again with false.
            table.getTableInfo(true);
            loadTable(table);
        } catch (Exception exception) {
            Dialogs.showError(this, exception, "commonui_error");
        } finally {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private void applyChanges() {
        try {
            // Any answer but Yes, including closing the dialog, returns without building or
            // running statements.
            if (Dialogs.confirm(this, "oracletablecontentpanel_update_question", "oracletablecontentpanel_update_question_title",
                    JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            List statementStrings = this.collectStatements();
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            for (String str : (List<String>) statementStrings) {
                // Statements whose trimmed, uppercased text ends in " END;" run as they are; all
                // others pass through ensureTerminated first. Example: "begin x; end;" is left
                // untouched.
                if (!str.trim().toUpperCase().endsWith(" END;")) {
                    str = SqlGenerator.ensureTerminated(str);
                }
                // Statements run one at a time. An exception skips the remaining ones and goes
                // straight to the error dialog.
                this.table.getDialect().execute(this.table.getDatabase().getSchema(), str);
            }
            //rename
            if (!StringUtils.same(table.getName(), generalPanel.getTableName())) {
                // Reached only when every statement ran without throwing.
                table.rename(generalPanel.getTableName());
            }
            Dialogs.showInfo(this, "oracletablepropertypanel_update_success", "commonui_success");
            // Reloads the table so the tabs show the applied state and the buttons are recomputed.
            this.resetTable();
        } catch (Exception exception) {
            Dialogs.showError(this, exception, "commonui_error");
        } finally {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    private List collectStatements() throws Exception {
        // The comments tab's list is extended in place with the general tab's statements, so the
        // comment statement always comes first.
        List list = this.commentsPanel.buildStatements();
        list.addAll(this.generalPanel.buildStatements());
        return list;
    }

    private void showSql() {
        try {
            showSqlDialog();
        } catch (Exception exception) {
            Dialogs.showError(this, exception, "commonui_error");
        }
    }

    private void showSqlDialog() throws Exception {
        List statements = collectStatements();
        StringBuilder sql = new StringBuilder();
        for (String str : (List<String>) statements) {
            // Each statement is followed by a blank line. An empty list leaves the builder empty,
            // so no dialog appears, and trim drops the trailing newlines.
            sql.append(str).append("\n").append("\n");
        }
        if (sql.length() <= 0) {
            return;
        }
        SqlViewer panel = new SqlViewer("");
        panel.setText(sql.toString().trim());
        panel.setPreferredSize(new Dimension(650, 450));
        JOptionPane.showMessageDialog(MainWindow.instance(),
                panel, "SQL",
                JOptionPane.DEFAULT_OPTION, null);
    }
}
