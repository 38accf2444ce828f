/*
 * Edits a job through four tabbed sub-panels (properties, steps, notifications, schedules), each
 * built with a reference to this panel. setJob hands the same Job to every sub-panel and then
 * enables or disables the bottom buttons from their combined modified state. Show SQL and Apply
 * both gather the sub-panels' change scripts. Apply runs them one by one on the job's server and
 * then calls reset, which refreshes the job and loads it into the sub-panels again. setJob must be
 * called before reset or apply, since both read the stored job.
 */
package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.panels.TabbedPane;
import com.talnerel.create.SqlViewer;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Job;
import com.talnerel.ui.Checkable;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel for editing job properties.
 */
public class JobContentPanel extends JPanel implements Checkable {
    /**
     * When true the bottom button row is not added, so the tabs can be viewed but changes cannot
     * be applied from this panel.
     */
    private boolean readOnly = false;
    
    /**
     * Set by setJob; reset uses it to refresh, and apply uses it to reach the server that runs the
     * scripts.
     */
    private Job job = null;
    protected JButton applyButton;
    protected JButton showSqlButton;
    protected JButton resetButton;
    protected PropertiesPanel propertiesPanel;
    protected JobNotificationPanel notificationsPanel;
    protected SchedulesPanel schedulesPanel;
    protected JobStepsPanel stepsPanel;
    
    /**
     * Tab titles are looked up once, when the class is loaded, not for each panel.
     */
    private static final String PROPERTIES_TAB = Messages.getString("commonui_properties");
    private static final String NOTIFICATIONS_TAB = Messages.getString("commonui_notifications");
    private static final String STEPS_TAB = Messages.getString("commonui_steps");
    private static final String SCHEDULES_TAB = Messages.getString("commonui_schedules");
    
    /**
     * Constructor.
     * @param p_readOnly The read only flag.
     */
    public JobContentPanel(final boolean p_readOnly) {
        
        // A failure while building the components is only logged, so the constructor returns a
        // possibly half-built panel instead of throwing to the caller.
        try {
            // The flag must be stored before initComponents, which reads it to decide whether to
            // add the button row.
            this.readOnly = p_readOnly;
            initComponents();
        } catch (Exception ex) {
            MainApp.getLogger().log(
                Level.SEVERE,
                "Error initializing job content panel",
                ex);
        }
    }
    
    /**
     * Initializes GUI components.
     */
    protected void initComponents() {
        TabbedPane tabPane = new TabbedPane();
        
        // Sub-panels are created empty here; setJob fills them later.
        propertiesPanel = new PropertiesPanel(this);
        notificationsPanel = new JobNotificationPanel(this);
        schedulesPanel = new SchedulesPanel(this);
        stepsPanel = new JobStepsPanel(this);
        
        // Tab order (properties, steps, notifications, schedules) is separate from the order in
        // which getScripts collects scripts.
        tabPane.add(PROPERTIES_TAB, propertiesPanel);
        tabPane.add(STEPS_TAB, stepsPanel);
        tabPane.add(NOTIFICATIONS_TAB, notificationsPanel);
        tabPane.add(SCHEDULES_TAB, schedulesPanel);
        
        JPanel bottomPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        
        showSqlButton = new JButton(Messages.getString("sqlconfirmdialog_showsqlbutton"));
        bottomPanel.add(showSqlButton);
        showSqlButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent p_event) {
                showSql();
            }
        });
        
        resetButton = new JButton(Messages.getString("commonui_reset"));
        resetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent p_event) {
                reset();
            }
        });
        bottomPanel.add(resetButton);
        
        applyButton = new JButton(Messages.getString("commonui_apply"));
        applyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent p_event) {
                apply();
            }
        });
        bottomPanel.add(applyButton);
        
        setLayout(new BorderLayout());
        add(tabPane, BorderLayout.CENTER);
        // The buttons are still created when read-only, so updateButtons keeps working even though
        // the row is never shown.
        if (false == this.readOnly) {
            add(bottomPanel, BorderLayout.SOUTH);
        }
    }
    
    
    /**
     * Resets job properties.
     */
    private void reset() {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // Reloading the job first makes setJob push its stored state into every sub-panel,
            // discarding unsaved edits, and then recompute the buttons.
            job.refresh();
            setJob(job);
            
        } catch (Exception ex) {
            // Errors are shown to the user; the finally block restores the cursor in either case.
            Dialogs.showError(this, ex, "commonui_error");
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
    
    /**
     * Applies changes to the database.
     */
    private void apply() {
        try {
            int answer = Dialogs.showConfirmation(this,
                    "jobcontentpanel_update_question",
                    "jobcontentpanel_update_question_title",
                    JOptionPane.YES_NO_OPTION);

            // Any answer other than Yes cancels before any SQL runs.
            if (JOptionPane.YES_OPTION != answer) {
                return;
            }
            
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            for (String t : (List<String>) getScripts()) {
                // Newlines become spaces so each script is sent as one line; for example "BEGIN\n
                // x;\nEND;" becomes "BEGIN   x; END;".
                String script = t.replaceAll("\n", " ");
                
                // A script whose trimmed, upper-cased text ends in " END;" (such as the block
                // above) is sent as it is; every other script goes through
                // SqlGenerator.formatStatement first.
                if (false == script.trim().toUpperCase().endsWith(" END;")) {
                    script = SqlGenerator.formatStatement(script);
                }
                // Scripts run one at a time in getScripts order; if one throws, the rest are
                // skipped and neither the success message nor the reset follows.
                job.getServer().execute((Database) null, script);
            }
            
            Dialogs.showMessage(this, "jobcontentpanel_update_success", "commonui_success");
            // Reloading after success makes the panel show the job's refreshed state and
            // recomputes the buttons.
            reset();
        } catch (Exception ex) {
            MainApp.getLogger().log(Level.SEVERE, "Exception", ex);
            Dialogs.showError(this, ex, "commonui_error");
        } finally {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Creates all scripts for database object.
     * @return Sql statements.
     * @throws Exception - if exception occurs.
     */
    public List getCreateScripts() throws Exception {
        // Full creation scripts are collected in the order properties, notifications, schedules,
        // steps, which differs from the order of change scripts in getScripts.
        List list = new ArrayList();
        list.addAll(propertiesPanel.getCreateScripts());
        list.addAll(notificationsPanel.getCreateScripts());
        list.addAll(schedulesPanel.getCreateScripts());
        list.addAll(stepsPanel.getCreateScripts());
        return list;
    }
    
    /**
     * Creates scripts for the changes made by the user.
     * @return Sql statements.
     * @throws Exception - if exception occurs
     */
    private List getScripts() throws Exception {
        // Properties come last, so apply runs notification, schedule and step changes before the
        // job's own property changes.
        ArrayList scripts = new ArrayList();
        scripts.addAll(notificationsPanel.getScripts());
        scripts.addAll(schedulesPanel.getScripts());
        scripts.addAll(stepsPanel.getScripts());
        scripts.addAll(propertiesPanel.getScripts());
        
        return scripts;
    }
    
    /**
     * Shows SQL dialog.
     */
    private void showSql() {
        try {
            showSqlDialog();
        } catch (Exception ex) {
            Dialogs.showError(this, ex, "commonui_error");
        }
    }
    
    /**
     * Shows a dialog with SQL that will be executed.
     * @throws Exception - if exception occurs
     */
    private void showSqlDialog() throws Exception {
        List scripts = getScripts();
        
        // create Java string from all scripts
        StringBuilder statement = new StringBuilder();
        
        // Each script is followed by a blank line; the final trim removes the trailing one.
        for (Iterator i = scripts.iterator(); i.hasNext();) {
            String script = (String) i.next();
            statement.append(script).append("\n").append("\n");
        }
        // With no scripts the builder stays empty and no dialog is shown.
        if (statement.length() > 0) {
            SqlViewer pane = new SqlViewer("");
            pane.setSql(statement.toString().trim());
            pane.setPreferredSize(new Dimension(800, 450));
            JOptionPane.showMessageDialog(MainWindow.getFrame(), pane, "SQL", JOptionPane.PLAIN_MESSAGE, null);
        }
    }
    
    /**
     * Flag indicating if properties were changed by the user.
     * @return <code>true</code> if properties were changed by the user;
     * <code>false</code> otherwise.
     */
    @Override
    public boolean isModified() {
        // Evaluation stops at the first sub-panel that reports a change, so later panels are not
        // asked.
        return propertiesPanel.isModified()
                || stepsPanel.isModified()
                || notificationsPanel.isModified()
                || schedulesPanel.isModified();
    }
    
    /** 
     * Enables/disables buttons.
     */
    void updateButtons() {
        // All three buttons share one state: enabled only while some sub-panel reports a change.
        boolean enabled = isModified();
        
        showSqlButton.setEnabled(enabled);
        applyButton.setEnabled(enabled);
        resetButton.setEnabled(enabled);
    }
    
    /**
     * Sets job model.
     * @param p_job job model.
     * @throws Exception - if exception occurs.
     */
    public void setJob(final Job p_job) throws Exception {
        job = p_job;
        // All four sub-panels receive the same job before the buttons are recomputed.
        propertiesPanel.setJob(p_job);
        notificationsPanel.setJob(p_job);
        schedulesPanel.setJob(p_job);
        stepsPanel.setJob(p_job);
        updateButtons();
    }
    
    /**
     * Returns the string used to terminate lines.
     * @return The string used to terminate lines.
     */
    protected String getLineTerminator() {
        return "\n";
    }
    
    /**
     * Returns the string used to terminate statements.
     * @return The string used to terminate statements.
     */
    protected String getStatementTerminator() {
        return ";";
    }

    /**
     * Qualifies identifier if needed.
     * @param p_identifier identifier.
     * @return Formatted identifier.
     */
    protected String formatIdentifier(final String p_identifier) {
        // Returns the identifier unchanged; subclasses can override this protected hook to qualify
        // it.
        return p_identifier;
    }
    
    /**
     * Format keyword.
     * @param p_keyword A keyword to format.
     * @return Formatted keyword.
     */
    protected String formatKeyword(final String p_keyword) {
        // Upper-cases with the default locale, so "begin" becomes "BEGIN".
        return p_keyword.toUpperCase();
    }
    
    /**
     * Returns indentation string.
     * @return Indent string.
     */
    protected String getIndent() {
        // One indentation level is two spaces.
        return "  ";
    }
}
