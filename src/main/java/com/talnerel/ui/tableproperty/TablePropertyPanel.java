/*
 * Hosts the general, storage and comments tabs for one table and drives their edit cycle. setTable
 * builds a SqlGenerator for the table's database, gives every tab the same properties snapshot,
 * and refreshes the buttons. The tabs call back into refreshButtons and getGenerator. The SQL,
 * reset and apply buttons all rely on collectStatements, which gathers each tab's statements in a
 * fixed order. apply executes them, mirrors a rename onto the Table object, and reloads, which
 * repopulates the tabs so they have a new baseline.
 */
package com.talnerel.ui.tableproperty;

import com.talnerel.create.SqlViewer;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.hsqldb.ExecutionContext;
import com.talnerel.hsqldb.ObjectInfo;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.properties.TableProperties;
import com.talnerel.panels.TabbedPane;
import com.talnerel.sync.SqlGeneratorFactory;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TablePropertyPanel extends JPanel {

    /**
     * The titles are looked up once, when the class initializes, and are shared by every instance.
     */
    private static String generalTitle = Messages.get("commonui_general");
    private static String commentsTitle = Messages.get("commonui_comments");
    private static String storageTitle = Messages.get("commonui_storage");
 
    private CommentsPanel commentsPanel;
    private GeneralPanel generalPanel;
    private StoragePanel storagePanel;


    protected JButton applyButton;
    protected JButton sqlButton;
    protected JButton resetButton;
    protected Table table;  
    /**
     * Stays null until setTable calls createGenerator, so the tabs can build statements only after
     * a table has been set.
     */
    protected SqlGenerator generator;
    

    public TablePropertyPanel(JFrame parent) {
        super();
        TabbedPane tabbedPane = new TabbedPane();

        commentsPanel = new CommentsPanel(this);
        storagePanel = new StoragePanel(this);
        generalPanel = new GeneralPanel(parent, this);

        tabbedPane.add(generalPanel, generalTitle);
        tabbedPane.add(storagePanel, storageTitle);        
        tabbedPane.add(commentsPanel, commentsTitle);
        
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        sqlButton = new JButton(Messages.get("sqlconfirmdialog_showsqlbutton"));
        buttonPanel.add(sqlButton);
        sqlButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        showSqlPreview();
                    }
                });
        
        resetButton = new JButton(Messages.get("commonui_reset"));
        resetButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        reload();
                    }
                });
        buttonPanel.add(resetButton);

        applyButton = new JButton(Messages.get("commonui_apply"));
        applyButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(java.awt.event.ActionEvent e) {
                        apply();
                    }
                });
        buttonPanel.add(applyButton);  
        
        this.setLayout(new BorderLayout());
        this.add(tabbedPane, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);
    }
    
    /**
     * Package-private so the tab panels can build their ALTER statements with the generator
     * configured for the current table.
     */
    SqlGenerator getGenerator() throws Exception {
        return generator;
    }

    private void createGenerator() throws Exception {
        generator = SqlGeneratorFactory.create(table.getDatabaseType(), true, false, false, "", true, true, false, false, false, false, false, true, true, true, false, "\n");
        // If the database qualifies names by schema, owner or catalog, the table's own schema
        // becomes the generator's default schema.
        if (table.getDatabase().isSchemaQualified() || table.getDatabase().isOwnerQualified() || table.getDatabase().isCatalogQualified()) {
            generator.setDefaultSchema(table.getSchema().getName());
        }
    }

    /**
     * Everything here works on this one Table. The generator is rebuilt before the tabs are
     * populated, so any later statement uses settings for this table's database.
     */
    public void setTable(Table table) throws Exception {
        this.table = table;

        createGenerator();

        ObjectInfo object = table.getProperties(false);

        // All three tabs get the same properties object as their baseline.
        generalPanel.populate(table, (TableProperties) object);
        commentsPanel.populate(table, (TableProperties) object);        
        storagePanel.populate(table, (TableProperties) object);
                
        // Called explicitly because each tab held its loading flag during populate, which
        // suppressed the usual per-edit refresh.
        refreshButtons();
    }

    /**
     * The three buttons are always enabled or disabled together, based on whether any tab reports
     * a modification.
     */
    void refreshButtons() {
        boolean enabled = hasChanges();
        sqlButton.setEnabled(enabled);
        applyButton.setEnabled(enabled);
        resetButton.setEnabled(enabled);
    }

    public boolean hasChanges() {
        return generalPanel.isModified() ||
                storagePanel.isModified() ||
                commentsPanel.isModified();
    }
    
    /**
     * getProperties(true) is called and its result discarded. setTable then reads the properties
     * again with false and repopulates every tab, which drops any unsaved edits.
     */
    private void reload() {
        try {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            table.getProperties(true);
            this.setTable(table);
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        } finally {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    private void apply() {
        try {

            // Anything other than an explicit yes, including closing the dialog, returns before
            // any statement is collected or executed.
            int select = Dialogs.confirm(this, "oracletablecontentpanel_update_question", "oracletablecontentpanel_update_question_title", JOptionPane.YES_NO_OPTION);
            if (select != JOptionPane.YES_OPTION) {
                return;
            }

            List statements = collectStatements();
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Statements run one at a time in collection order. An exception stops the loop, skips
            // the rest and goes to the error dialog below.
            for (String statement : (List<String>) statements) {
                // Statements ending in " END;" keep their terminator. All others have it removed
                // by stripTerminator before execution.
                if (false == statement.trim().toUpperCase().endsWith(" END;")) {
                    statement = SqlGenerator.stripTerminator(statement);
                }
                table.getDatabase().execute((ExecutionContext) null, statement);
            }
            
            // After a rename, the Table object takes the upper-cased name, matching the upper case
            // GeneralPanel put into its statement.
            if (!StringUtils.isEqual(table.getName(), generalPanel.getTableName())) {                                
                table.setName(generalPanel.getTableName().toUpperCase());
            }
            
            Dialogs.showMessage(this, "oracletablepropertypanel_update_success", "commonui_success");
            // Reloading repopulates the tabs from fresh properties, so the executed values become
            // the new baseline and the buttons are refreshed.
            reload();
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        } finally {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * The order is storage, comments, then general. The rename from GeneralPanel therefore comes
     * last, after the statements the other tabs generated against the same Table object.
     */
    private List collectStatements() throws Exception {
        List list = storagePanel.collectStatements();                        
        list.addAll(commentsPanel.collectStatements());                
        list.addAll(generalPanel.collectStatements());                        
        return list;
    }


    /*
     * SHOW SQL
     */
    private void showSqlPreview() {        
        try {
            showSqlDialog();
        } catch (Exception e) {            
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    private void showSqlDialog() throws Exception {
        List list = collectStatements();

        StringBuilder sb = new StringBuilder();
        // Each statement is followed by a blank line, and the final trim removes the trailing one.
        // For example, statements A and B show as A, a blank line, then B.
        for (String sql : (List<String>) list) {
            sb.append(sql).append("\n").append("\n");
        }
        // When no tab produced a statement, no dialog is shown.
        if (sb.length() > 0) {
            SqlViewer text = new SqlViewer("");
            text.setSql(sb.toString().trim());
            text.setPreferredSize(new Dimension(650, 450));
            JOptionPane.showMessageDialog(MainWindow.getMainFrame(), text, "SQL", JOptionPane.PLAIN_MESSAGE, null);
        }
    }
}
