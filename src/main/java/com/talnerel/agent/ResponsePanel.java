/*
 * Edits how an alert responds and turns the edits into msdb stored procedure calls. setAlert fills
 * the job list, the operator table and the fields from the alert and remembers its current
 * notifications. Every later edit calls changed(), which asks the owning AlertContentPanel to
 * update its buttons. The owner reads the job, included-description and message values through the
 * getters and the has...Changes checks. getUpdateScripts compares the operator table and the delay
 * field with what was loaded and returns statements only for what differs.
 */
package com.talnerel.agent;

import com.talnerel.codec.DocumentChangeListener;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.hsqldb.Alert;
import com.talnerel.hsqldb.Job;
import com.talnerel.hsqldb.OperatorModel;
import com.talnerel.panels.CheckableTable;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.panels.ObjectTableModel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * How an alert responds: the job it runs, the operators it notifies and how (e-mail, pager, net
 * send), whether the error text goes with the notices, an extra message, and the least time
 * between two responses.
 */
public class ResponsePanel extends JPanel {
    /**
     * Message keys of the three notification methods in bit order: index i names bit 1 << i, both
     * for operator table columns 1 to 3 and for the include check boxes.
     */
    private static final String[] METHODS = {"commonui_email", "sqlserveragent_notification_page",
            "sqlserveragent_notification_net_send"};
    private final AlertContentPanel owner;
    private final JComboBox jobCombo = new ItemComboBox();
    private final CheckableTable operatorTable;
    private final JCheckBox[] includeChecks = new JCheckBox[3];
    private final JTextField messageField = new JTextField(30);
    private final JTextField delayField = new JTextField(6);
    private Alert alert;
    /**
     * Notification methods per operator id as loaded; it is the baseline getUpdateScripts compares
     * against, and stays empty for an alert not yet saved.
     */
    private Map<Integer, Integer> notified = Map.of();
    /**
     * True while setAlert fills the fields, so the listeners that this filling fires do not reach
     * the owner.
     */
    private boolean updating;

    /** An operator and the ways the alert notifies them (1 e-mail, 2 pager, 4 net send). */
    private static class Notice {
        final OperatorModel operator;
        int method;

        Notice(OperatorModel operator, int method) {
            this.operator = operator;
            this.method = method;
        }
    }

    public ResponsePanel(AlertContentPanel owner) {
        super(new BorderLayout());
        this.owner = owner;
        operatorTable = new CheckableTable(new ObjectTableModel() {
            public int getColumnCount() {
                return 4;
            }

            public String getColumnName(int column) {
                return Messages.getString(column == 0 ? "commonui_name" : METHODS[column - 1]);
            }

            public Object getColumnValue(Object item, int column) {
                Notice notice = (Notice) item;
                // Column c shows bit 1 << (c - 1) of the method; with method 5, columns 1 and 3
                // are ticked and column 2 is not.
                return column == 0 ? notice.operator.getName() : (notice.method & (1 << (column - 1))) != 0;
            }

            public boolean isEditable(Object item, int column) {
                return column > 0;
            }

            public Object setColumnValue(Object item, Object value, int column) {
                Notice notice = (Notice) item;
                // Ticking sets the column's bit and unticking clears it, leaving the other methods
                // as they were; method 1 with column 2 ticked becomes 3.
                notice.method = Boolean.TRUE.equals(value) ? notice.method | (1 << (column - 1))
                        : notice.method & ~(1 << (column - 1));
                changed();
                return notice;
            }
        }, false);
        JPanel form = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(2, 4, 2, 4);
        gbc.anchor = GridBagConstraints.WEST;
        form.add(new JLabel(Messages.getString("sqlserveragent_alert_job")), gbc);
        // REMAINDER ends the row after each field, and the gridwidth reset to 1 before each label
        // starts the next row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        form.add(jobCombo, gbc);
        JPanel includes = new JPanel();
        for (int i = 0; i < 3; i++) {
            includeChecks[i] = new JCheckBox(Messages.getString(METHODS[i]));
            includeChecks[i].addActionListener(e -> changed());
            includes.add(includeChecks[i]);
        }
        gbc.gridwidth = 1;
        form.add(new JLabel(Messages.getString("sqlserveragent_alert_include_description")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        form.add(includes, gbc);
        gbc.gridwidth = 1;
        form.add(new JLabel(Messages.getString("sqlserveragent_alert_message")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        form.add(messageField, gbc);
        gbc.gridwidth = 1;
        form.add(new JLabel(Messages.getString("sqlserveragent_alert_delay")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        form.add(delayField, gbc);
        add(form, BorderLayout.NORTH);
        add(new JScrollPane(operatorTable), BorderLayout.CENTER);
        jobCombo.addActionListener(e -> changed());
        DocumentListener listener = new DocumentChangeListener(() -> changed());
        messageField.getDocument().addDocumentListener(listener);
        delayField.getDocument().addDocumentListener(listener);
    }

    private void changed() {
        if (!updating) {
            owner.updateButtons();
        }
    }

    public void setAlert(Alert alert) throws Exception {
        this.alert = alert;
        // A null alert is only stored; the fields keep their content, and the change checks and
        // getUpdateScripts then report nothing.
        if (alert == null) {
            return;
        }
        updating = true;
        jobCombo.removeAllItems();
        // The first item is the text for no job; getJobId maps it to Alert.NO_JOB because it is
        // not a Job.
        jobCombo.addItem(Messages.getString("sqlserveragent_alert_no_job"));
        for (Object job : alert.getServer().getJobs(false)) {
            jobCombo.addItem(job);
            // Job ids are matched without regard to case, the same way hasJobChanges compares
            // them.
            if (((Job) job).getId().equalsIgnoreCase(alert.getJobId())) {
                jobCombo.setSelectedItem(job);
            }
        }
        // Only an alert with a positive id has notifications to read; a new one starts with none,
        // so every ticked operator becomes an add.
        notified = alert.getId() > 0 ? alert.getServer().getAgent().getNotifications(alert) : Map.of();
        operatorTable.clear();
        for (Object operator : alert.getServer().getOperators(false)) {
            OperatorModel model = (OperatorModel) operator;
            // Every operator of the server gets a row; those not yet notified start at method 0
            // with all boxes unticked.
            operatorTable.addObject(new Notice(model, notified.getOrDefault(model.getId(), 0)));
        }
        for (int i = 0; i < 3; i++) {
            includeChecks[i].setSelected((alert.getIncludeEventDescription() & (1 << i)) != 0);
        }
        messageField.setText(Objects.toString(alert.getNotificationMessage(), ""));
        delayField.setText(String.valueOf(alert.getDelayBetweenResponses()));
        updating = false;
    }

    public int getIncludeEventDescriptionIn() {
        int include = 0;
        for (int i = 0; i < 3; i++) {
            // Check box i adds bit 1 << i: e-mail and net send ticked give 1 | 4 = 5.
            include |= includeChecks[i].isSelected() ? 1 << i : 0;
        }
        return include;
    }

    public String getNotificationMessage() {
        return messageField.getText();
    }

    public String getJobId() {
        return jobCombo.getSelectedItem() instanceof Job ? ((Job) jobCombo.getSelectedItem()).getId() : Alert.NO_JOB;
    }

    public boolean hasJobChanges() {
        return alert != null && !getJobId().equalsIgnoreCase(alert.getJobId());
    }

    public boolean hasNotificationChanges() {
        // The message is compared with the stored one read as an empty string when null, the same
        // way setAlert showed it.
        return alert != null && (getIncludeEventDescriptionIn() != alert.getIncludeEventDescription()
                || !getNotificationMessage().equals(Objects.toString(alert.getNotificationMessage(), "")));
    }

    /** Whether the least time between two responses changed. */
    public boolean hasScheduleChanges() {
        return alert != null && !delayField.getText().trim().equals(String.valueOf(alert.getDelayBetweenResponses()));
    }

    private static String literal(String value) {
        // Single quotes are doubled inside an N'...' literal, so it's becomes N'it''s'.
        return "N'" + value.replace("'", "''") + "'";
    }

    /** The statements that notify, stop notifying or notify otherwise the operators changed, and set the delay. */
    public List getUpdateScripts() throws Exception {
        List scripts = new ArrayList();
        if (alert == null) {
            return scripts;
        }
        String alertName = "@alert_name=" + literal(alert.getName()) + ", @operator_name=";
        for (Object item : operatorTable.getList()) {
            Notice notice = (Notice) item;
            int before = notified.getOrDefault(notice.operator.getId(), 0);
            String operator = literal(notice.operator.getName());
            // Going from no method to some adds the notification, from some to none deletes it,
            // and any other difference updates it; equal values give no statement.
            if (before == 0 && notice.method != 0) {
                scripts.add("msdb.dbo.sp_add_notification " + alertName + operator + ", @notification_method="
                        + notice.method + ";");
            } else if (before != 0 && notice.method == 0) {
                scripts.add("msdb.dbo.sp_delete_notification " + alertName + operator + ";");
            } else if (before != notice.method) {
                // E-mail only (1) changed to e-mail and pager (3) yields sp_update_notification
                // with @notification_method=3.
                scripts.add("msdb.dbo.sp_update_notification " + alertName + operator + ", @notification_method="
                        + notice.method + ";");
            }
        }
        // The delay is checked only when its trimmed text differs from the stored value, and an
        // invalid delay aborts the whole list with an exception.
        if (hasScheduleChanges()) {
            if (!StringUtils.isInteger(delayField.getText())) {
                throw new Exception(Messages.getString("sqlserveragent_alert_invalid_delay"));
            }
            scripts.add("msdb.dbo.sp_update_alert @name=" + literal(alert.getName()) + ", @delay_between_responses="
                    + delayField.getText().trim() + ";");
        }
        return scripts;
    }

    public List getScripts() throws Exception {
        return getUpdateScripts();
    }

    public boolean hasChanges() {
        try {
            // Job, included-description and message edits give no statements here, so they do not
            // count; an exception, such as an invalid delay, counts as a change.
            return !getUpdateScripts().isEmpty();
        } catch (Exception e) {
            return true;
        }
    }
}
