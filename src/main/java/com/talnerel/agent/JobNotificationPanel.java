/*
 * Swing panel that edits a job's notification settings: email, page, net send, event log and
 * auto-delete, each a checkbox that enables a level combo, and for the first three also an
 * operator combo. setJob fills the controls from a Job while the updating flag mutes the
 * listeners; afterwards each user change refreshes enabled states and asks the owner to update its
 * buttons. getScripts and getCreateScripts compare the controls with the job's stored values and
 * build at most one msdb.dbo.sp_update_job statement, and isModified reports whether that list is
 * non-empty. setJob must receive a non-null job before any script is built, since buildScripts
 * reads the job directly.
 */
package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.enums.JobNotificationType;
import com.talnerel.hsqldb.Job;
import com.talnerel.hsqldb.OperatorModel;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JobNotificationPanel extends JPanel
{
    /**
     * Parent panel; every listener below calls its updateButtons after a user edit so it can
     * refresh its buttons.
     */
    private JobContentPanel owner;

    /**
     * Job last passed to setJob; its stored levels and operator ids are the baseline buildScripts
     * compares against. It may be null, and isModified checks for that.
     */
    private Job job;

    /** Set to true when loading a job. Prevents UI events from updating the state. */
    private boolean updating = false;
    
    /**
     * Each checkbox below decides whether its channel is active; when it is cleared, the matching
     * getter reports NONE whatever the level combo shows.
     */
    protected JCheckBox emailCheck;
    protected JComboBox emailOperatorCombo;
    protected JComboBox emailLevelCombo;

    protected JCheckBox pageCheck;
    protected JComboBox pageOperatorCombo;
    protected JComboBox pageLevelCombo;

    protected JCheckBox netSendCheck;
    protected JComboBox netSendOperatorCombo;
    protected JComboBox netSendLevelCombo;

    /**
     * Event log and auto-delete have only a level, no operator, so their rows use a blank label in
     * the middle column.
     */
    protected JCheckBox eventLogCheck;
    protected JComboBox eventLogLevelCombo;

    protected JCheckBox autoDeleteCheck;
    protected JComboBox  autoDeleteLevelCombo;

    /**
     * The owner is stored before the layout is built, and no job is loaded yet; setJob must follow
     * before the panel shows real values.
     */
    public JobNotificationPanel(JobContentPanel owner)
    {
        this.owner = owner;
        buildLayout();
    }

    /**
     * Lays out five rows of three columns with one shared GridBagConstraints, then adds a filler
     * row at the bottom.
     */
    private void buildLayout()
    {
        /* Our layout manager */
        GridBagConstraints gbc = new GridBagConstraints();
        // Each row gets a small vertical weight so that nearly all spare height goes to the final
        // filler row instead of spreading the rows apart.
        gbc.weightx = 1.0;
        gbc.weighty = 0.01;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);

        setLayout(new GridBagLayout());

        /* Email */
        emailCheck = new JCheckBox(Messages.getString("commonui_email"));
        emailCheck.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The guard keeps programmatic changes made by setJob from being mistaken for user
                // edits; the checkbox handlers also re-run updateEnabledStates so the row's combos
                // follow the box.
                if (!updating) {
                    updateEnabledStates();
                    JobNotificationPanel.this.owner.updateButtons();
                }
            }
        });

        // The operator list starts empty here; setJob fills it from the job's database each time a
        // job is loaded.
        emailOperatorCombo = new ItemComboBox();
        emailOperatorCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (!updating) {
                    JobNotificationPanel.this.owner.updateButtons();
                }
            }
        });

        emailLevelCombo = new ItemComboBox();
        // The same three levels, in the same order, are added to all five level combos; NONE is
        // never listed because a cleared checkbox stands for it.
        emailLevelCombo.addItem(JobNotificationType.WHEN_SUCCESS);
        emailLevelCombo.addItem(JobNotificationType.WHEN_FAILS);
        emailLevelCombo.addItem(JobNotificationType.WHEN_COMPLETES);
        emailLevelCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (!updating) {
                    JobNotificationPanel.this.owner.updateButtons();
                }
            }
        });

        // gridwidth 1 places the checkbox and the operator combo in the first two cells; REMAINDER
        // on the level combo ends the row so the next add starts a new one.
        gbc.gridwidth = 1;
        add(emailCheck, gbc);
        add(emailOperatorCombo, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(emailLevelCombo, gbc);     

        /* Page */
        pageCheck = new JCheckBox(Messages.getString("sqlserveragent_notification_page"));
        pageCheck.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (!updating) {
                    updateEnabledStates();
                    JobNotificationPanel.this.owner.updateButtons();
                }
            }
        });

        pageOperatorCombo = new ItemComboBox();
        pageOperatorCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (!updating) {
                    JobNotificationPanel.this.owner.updateButtons();
                }
            }
        });

        pageLevelCombo = new ItemComboBox();
        pageLevelCombo.addItem(JobNotificationType.WHEN_SUCCESS);
        pageLevelCombo.addItem(JobNotificationType.WHEN_FAILS);
        pageLevelCombo.addItem(JobNotificationType.WHEN_COMPLETES);
        pageLevelCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (!updating) {
                    JobNotificationPanel.this.owner.updateButtons();
                }
            }
        });
        gbc.gridwidth = 1;
        add(pageCheck, gbc);
        add(pageOperatorCombo, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(pageLevelCombo, gbc);  

        /* Net Send */
        netSendCheck = new JCheckBox(Messages.getString("sqlserveragent_notification_net_send"));
        netSendCheck.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (!updating) {
                    updateEnabledStates();
                    JobNotificationPanel.this.owner.updateButtons();
                }
            }
        });

        netSendOperatorCombo = new ItemComboBox();
        netSendOperatorCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (!updating) {
                    JobNotificationPanel.this.owner.updateButtons();
                }
            }
        });

        netSendLevelCombo = new ItemComboBox();
        netSendLevelCombo.addItem(JobNotificationType.WHEN_SUCCESS);
        netSendLevelCombo.addItem(JobNotificationType.WHEN_FAILS);
        netSendLevelCombo.addItem(JobNotificationType.WHEN_COMPLETES);
        netSendLevelCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (!updating) {
                    JobNotificationPanel.this.owner.updateButtons();
                }
            }
        });
        gbc.gridwidth = 1;
        add(netSendCheck, gbc);
        add(netSendOperatorCombo, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(netSendLevelCombo, gbc);

        /* Event Log */
        eventLogCheck = new JCheckBox(Messages.getString("sqlserveragent_notification_log"));
        eventLogCheck.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (!updating) {
                    updateEnabledStates();
                    JobNotificationPanel.this.owner.updateButtons();
                }
            }
        });

        eventLogLevelCombo = new ItemComboBox();
        eventLogLevelCombo.addItem(JobNotificationType.WHEN_SUCCESS);
        eventLogLevelCombo.addItem(JobNotificationType.WHEN_FAILS);
        eventLogLevelCombo.addItem(JobNotificationType.WHEN_COMPLETES);
        eventLogLevelCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (!updating) {
                    JobNotificationPanel.this.owner.updateButtons();
                }
            }
        });
        gbc.gridwidth = 1;
        add(eventLogCheck, gbc);
        // The blank label fills the operator column so the level combo stays in the third column,
        // aligned with the rows above.
        add(new JLabel("  "), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(eventLogLevelCombo, gbc);  
       
        /* Auto Delete */
        autoDeleteCheck = new JCheckBox(Messages.getString("sqlserveragent_notification_auto_delete"));
        autoDeleteCheck.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (!updating) {
                    updateEnabledStates();
                    JobNotificationPanel.this.owner.updateButtons();
                }
            }
        });

        autoDeleteLevelCombo = new ItemComboBox();
        autoDeleteLevelCombo.addItem(JobNotificationType.WHEN_SUCCESS);
        autoDeleteLevelCombo.addItem(JobNotificationType.WHEN_FAILS);
        autoDeleteLevelCombo.addItem(JobNotificationType.WHEN_COMPLETES);
        autoDeleteLevelCombo.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (!updating) {
                    JobNotificationPanel.this.owner.updateButtons();
                }
            }
        });

        gbc.gridwidth = 1;
        add(autoDeleteCheck, gbc);
        add(new JLabel("  "), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(autoDeleteLevelCombo, gbc);

        /* Done */
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(new JLabel("  "), gbc);
    }


    /**
     * @param job
     */
    public void setJob(Job job) throws Exception
    {
        // The job is stored even when null, so a later isModified call returns false for an empty
        // panel rather than using an old job.
        this.job = job;
        if (null == job) {
            return;
        }
 
        // From here to the end, combo selection changes fire action events; the flag makes every
        // listener skip them, and it is cleared only on the normal return path.
        updating = true;

        // Each operator combo is rebuilt from its own getOperators(false) call and preselects the
        // operator whose id matches the job's stored id. If several operators share that id, the
        // last one wins; if none matches, no explicit selection is made.
        OperatorModel selected = null;
        this.emailOperatorCombo.removeAllItems();
        for (Iterator it = job.getDatabase().getOperators(false).iterator(); it.hasNext();) {
            OperatorModel operatorModel = (OperatorModel) it.next();
            this.emailOperatorCombo.addItem(operatorModel);
            if (operatorModel.getId() == job.getEmailOperatorId()) {
                selected = operatorModel;
            }
        }

        if (null != selected) {
            this.emailOperatorCombo.setSelectedItem(selected);    
        }
        
        selected = null;
        this.pageOperatorCombo.removeAllItems();
        for (Iterator it = job.getDatabase().getOperators(false).iterator(); it.hasNext();) {
            OperatorModel operatorModel = (OperatorModel) it.next();
            this.pageOperatorCombo.addItem(operatorModel);
            if (operatorModel.getId() == job.getPageOperatorId()) {
                selected = operatorModel;
            }
        }

        if (null != selected) {
            this.pageOperatorCombo.setSelectedItem(selected);    
        }

        selected = null;
        this.netSendOperatorCombo.removeAllItems();
        for (Iterator it = job.getDatabase().getOperators(false).iterator(); it.hasNext();) {
            OperatorModel operatorModel = (OperatorModel) it.next();
            this.netSendOperatorCombo.addItem(operatorModel);
            if (operatorModel.getId() == job.getNetSendOperatorId()) {
                selected = operatorModel;
            }
        }

        if (null != selected) {
            this.netSendOperatorCombo.setSelectedItem(selected);    
        }

        // A channel counts as enabled when its stored level differs from NONE. For example, a
        // stored email level of WHEN_FAILS ticks the box and selects WHEN_FAILS. With NONE the box
        // is cleared and the level combo keeps whatever it showed before.
        this.emailCheck.setSelected(!JobNotificationType.NONE.equals(job.getEmailLevel()));
        if (this.emailCheck.isSelected()) {
            this.emailLevelCombo.setSelectedItem(job.getEmailLevel());
        }
        
        this.pageCheck.setSelected(!JobNotificationType.NONE.equals(job.getPageLevel()));
        if (this.pageCheck.isSelected()) {
            this.pageLevelCombo.setSelectedItem(job.getPageLevel());
        }

        this.netSendCheck.setSelected(!JobNotificationType.NONE.equals(job.getNetSendLevel()));
        if (this.netSendCheck.isSelected()) {
            this.netSendLevelCombo.setSelectedItem(job.getNetSendLevel());
        }

        this.autoDeleteCheck.setSelected(!JobNotificationType.NONE.equals(job.getDeleteLevel()));
        if (this.autoDeleteCheck.isSelected()) {
            this.autoDeleteLevelCombo.setSelectedItem(job.getDeleteLevel());
        }

        this.eventLogCheck.setSelected(!JobNotificationType.NONE.equals(job.getEventLogLevel()));
        if (this.eventLogCheck.isSelected()) {
            this.eventLogLevelCombo.setSelectedItem(job.getEventLogLevel());
        }
    
        // Must run after all checkboxes are set, because enabled states are derived from them and
        // setSelected here does not go through the checkbox listeners.
        updateEnabledStates();

        updating = false;
    }

    /**
     * Enables each combo only while its channel's checkbox is ticked. Event log and auto-delete
     * have no operator combo to toggle.
     */
    private void updateEnabledStates()
    {
        emailLevelCombo.setEnabled(emailCheck.isSelected());
        emailOperatorCombo.setEnabled(emailCheck.isSelected());
        pageLevelCombo.setEnabled(pageCheck.isSelected());
        pageOperatorCombo.setEnabled(pageCheck.isSelected());
        netSendLevelCombo.setEnabled(netSendCheck.isSelected());
        netSendOperatorCombo.setEnabled(netSendCheck.isSelected());
        autoDeleteLevelCombo.setEnabled(autoDeleteCheck.isSelected());
        eventLogLevelCombo.setEnabled(eventLogCheck.isSelected());
    }

    /**
     * Line separator and terminator are protected so a subclass can change how the generated
     * statement is split and ended; buildScripts uses both.
     */
    protected String getLineSeparator()
    {
        return "\n";
    }
    
    protected String getStatementTerminator()
    {
        return ";";
    }

    protected String prepareSql(String sql)
    {
        return sql;
    }

    protected String upperCaseSql(String sql)
    {
        // Uses String.toUpperCase(), which follows the default locale.
        return sql.toUpperCase();
    }

    protected String getIndent()
    {
        return "  ";
    }

    /**
     * Modified means a job is loaded and at least one update statement would be generated. If
     * building fails, the method reports true so the change is not silently treated as clean;
     * getScripts has already shown the error and logged it by then.
     */
    public boolean isModified()
    {
        try {
            return job != null && getScripts().size() > 0;
        }
        catch (Exception e) {
            return true;
        }
    }

    /**
     * @throws Exception
     */
    public List getCreateScripts() throws Exception
    {
        // Passing true forces the statement to be built even when nothing differs from the stored
        // job.
        try {
            return buildScripts(true);
        }
        catch (Exception e) {
            // The error is shown and logged here and then rethrown, so callers still see the
            // failure after the user has been told.
            Dialogs.showError(this, e, "commonui_error");
            MainApp.getLogger().log(Level.SEVERE, "Exception", e);
            throw e;
        }
    }

    /**
     * @throws Exception
     */
    public List getScripts() throws Exception
    {
        try {
            // Only differences between the controls and the stored job produce a statement, so an
            // unchanged panel yields an empty list.
            return buildScripts(false);
        }
        catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
            MainApp.getLogger().log(Level.SEVERE, "Exception", e);
            throw e;
        }
    }

    private JobNotificationType getEmailLevel()
    {
        // A cleared checkbox reports NONE, so the script writes NONE's database value and turns
        // the channel off.
        return emailCheck.isSelected() ? (JobNotificationType) emailLevelCombo.getSelectedItem() : JobNotificationType.NONE;
    }

    private int getEmailOperatorId()
    {
        OperatorModel operatorModel = (OperatorModel) emailOperatorCombo.getSelectedItem();
        // An empty combo gives 0, so the id can still be compared with the job's stored operator
        // id without a null check.
        return operatorModel == null ? 0 : operatorModel.getId();
    }

    private JobNotificationType getPageLevel()
    {
        return pageCheck.isSelected() ? (JobNotificationType) pageLevelCombo.getSelectedItem() : JobNotificationType.NONE;
    }

    private int getPageOperatorId()
    {
        OperatorModel operatorModel = (OperatorModel) pageOperatorCombo.getSelectedItem();
        return operatorModel == null ? 0 : operatorModel.getId();
    }

    private JobNotificationType getNetSendLevel()
    {
        return netSendCheck.isSelected() ? (JobNotificationType) netSendLevelCombo.getSelectedItem() : JobNotificationType.NONE;
    }

    private int getNetSendOperatorId()
    {
        OperatorModel operatorModel = (OperatorModel) netSendOperatorCombo.getSelectedItem();
        return operatorModel == null ? 0 : operatorModel.getId();
    }

    private JobNotificationType getEventLogLevel()
    {
        return eventLogCheck.isSelected() ? (JobNotificationType) eventLogLevelCombo.getSelectedItem() : JobNotificationType.NONE;
    }

    private JobNotificationType getAutoDeleteLevel()
    {
        return autoDeleteCheck.isSelected() ? (JobNotificationType) autoDeleteLevelCombo.getSelectedItem() : JobNotificationType.NONE;
    }

    /** Doubles single quotes so the value can be placed inside an N'...' literal. */
    private static String escapeQuotes(Object value)
    {
        // String.valueOf turns null into the text "null" rather than failing. For example, it's
        // becomes it''s, which stays one literal inside N'...'.
        return String.valueOf(value).replace("'", "''");
    }

    /** Builds the list of scripts for updating the job. */
    private List buildScripts(boolean allScripts) throws Exception
    {
        // The list holds at most one statement, because all five channels are sent together in a
        // single sp_update_job call.
        List scripts = new ArrayList();

        // Operator precedence groups these as (allScripts || stored != current) ? true : false.
        // For example, a stored email level of NONE and a ticked box at WHEN_FAILS differ in
        // database value, so emailChanged becomes true.
        boolean emailChanged = allScripts || job.getEmailLevel().toDatabaseValue() != getEmailLevel().toDatabaseValue() ? true : false;
        boolean netSendChanged = allScripts || job.getNetSendLevel().toDatabaseValue() != getNetSendLevel().toDatabaseValue() ? true : false;
        boolean pageChanged = allScripts || job.getPageLevel().toDatabaseValue() != getPageLevel().toDatabaseValue() ? true : false;

        boolean eventLogChanged = allScripts || job.getEventLogLevel().toDatabaseValue() != getEventLogLevel().toDatabaseValue() ? true : false;
        boolean autoDeleteChanged = allScripts || job.getDeleteLevel().toDatabaseValue() != getAutoDeleteLevel().toDatabaseValue() ? true : false;

        // Operator ids are compared only when the level has not already changed and the channel is
        // on. A changed operator on a disabled channel does not matter, since its name is written
        // as empty anyway.
        if (!emailChanged && emailCheck.isSelected()) {
            emailChanged |= job.getEmailOperatorId() != getEmailOperatorId();
        }
        if (!pageChanged && pageCheck.isSelected()) {
            pageChanged |= job.getPageOperatorId() != getPageOperatorId();
        }
        if (!netSendChanged && netSendCheck.isSelected()) {
            netSendChanged |= job.getNetSendOperatorId() != getNetSendOperatorId();
        }

        // Once any channel differs, every parameter is written, so the statement always carries
        // the full notification state, not just the changed part.
        if (emailChanged || netSendChanged || pageChanged || eventLogChanged || autoDeleteChanged) {
            // "msdb.dbo.sp_update_job " is 23 characters long, so each parameter line is indented
            // by 23 spaces and lines up under @job_name.
            int len = "msdb.dbo.sp_update_job ".length();
            
            // Every parameter line but the last ends with a comma and the separator. The event log
            // line is appended last without a comma and is followed directly by the terminator.
            String email = StringUtils.spaces(len) + "@notify_level_email=" + getEmailLevel().toDatabaseValue() + "," + getLineSeparator();
            String page = StringUtils.spaces(len) + "@notify_level_page=" + getPageLevel().toDatabaseValue() + "," + getLineSeparator();
            String netSend = StringUtils.spaces(len) + "@notify_level_netsend=" + getNetSendLevel().toDatabaseValue() + "," + getLineSeparator();
            String delete = StringUtils.spaces(len) + "@delete_level=" + getAutoDeleteLevel().toDatabaseValue() + "," + getLineSeparator();
            String eventLog = StringUtils.spaces(len) + "@notify_level_eventlog=" + getEventLogLevel().toDatabaseValue();
                
            // The operator name is written only when the channel is on and an operator is
            // selected; otherwise N'' is sent.
            if (emailCheck.isSelected() && emailOperatorCombo.getSelectedItem() != null) {
                email += StringUtils.spaces(len) + "@notify_email_operator_name=N'"
                        + escapeQuotes(((OperatorModel) emailOperatorCombo.getSelectedItem()).getName()) + "'," + getLineSeparator();
            }
            else {
                email += StringUtils.spaces(len) + "@notify_email_operator_name=N''," + getLineSeparator();
            }

            if (pageCheck.isSelected() && pageOperatorCombo.getSelectedItem() != null) {
                page += StringUtils.spaces(len) + "@notify_page_operator_name=N'"
                        + escapeQuotes(((OperatorModel) pageOperatorCombo.getSelectedItem()).getName()) + "'," + getLineSeparator();
            }
            else {
                page += StringUtils.spaces(len) + "@notify_page_operator_name=N''," + getLineSeparator();
            }

            if (netSendCheck.isSelected() && netSendOperatorCombo.getSelectedItem() != null) {
                netSend += StringUtils.spaces(len) + "@notify_netsend_operator_name=N'"
                        + escapeQuotes(((OperatorModel) netSendOperatorCombo.getSelectedItem()).getName()) + "'," + getLineSeparator();
            }
            else {
                netSend += StringUtils.spaces(len) + "@notify_netsend_operator_name=N''," + getLineSeparator();
            }

            // The job name is escaped the same way as operator names. The order is job name,
            // email, page, net send, delete level, event log, for example @notify_level_email=...
            // then @notify_email_operator_name=N'...' on the following line.
            String script = "msdb.dbo.sp_update_job @job_name=N'" + escapeQuotes(job.getName()) + "'," + getLineSeparator()
                + email + page + netSend + delete + eventLog + getStatementTerminator();
            
            scripts.add(script);
        }

        // When nothing changed and allScripts is false, the list is empty, which isModified reads
        // as unchanged.
        return scripts;
    }

}
