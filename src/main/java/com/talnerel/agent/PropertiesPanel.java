/*
 * Edits a job's name, description and enabled flag and turns them into msdb calls.
 * getCreateScripts builds sp_add_job from the typed values, and getScripts builds sp_update_job
 * for the job given to setJob when isModified finds a difference. Edits call the content panel's
 * updateButtons except while setJob fills the fields.
 */
package com.talnerel.agent;

import com.talnerel.codec.DocumentChangeListener;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Job;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;

/**
 * The general properties of a job: its name, description and whether it is enabled
 * (sp_add_job for a new job, sp_update_job for a changed one).
 */
public class PropertiesPanel extends JPanel {
    private final JobContentPanel contentPanel;
    private final JTextField nameField = new JTextField(30);
    private final JTextArea descriptionArea = new JTextArea(5, 30);
    private final JCheckBox enabledCheck = new JCheckBox(Messages.getString("commonui_enabled"));
    private Job job;
    private boolean updating;

    public PropertiesPanel(JobContentPanel parent) {
        super(new GridBagLayout());
        contentPanel = parent;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 4, 4, 4);
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(new JLabel(Messages.getString("commonui_name")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        add(nameField, gbc);
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        add(new JLabel(Messages.getString("commonui_description")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1;
        add(new JScrollPane(descriptionArea), gbc);
        // weighty on the last row gives that row the spare height, which keeps the rows above
        // packed at the top.
        gbc.weighty = 1;
        add(enabledCheck, gbc);
        DocumentListener changed = new DocumentChangeListener(() -> changed());
        nameField.getDocument().addDocumentListener(changed);
        descriptionArea.getDocument().addDocumentListener(changed);
        enabledCheck.addActionListener(e -> changed());
    }

    private void changed() {
        if (!updating) {
            contentPanel.updateButtons();
        }
    }

    public void setJob(Job job) {
        this.job = job;
        // Suppresses change notices while the fields are filled. A null job clears the form and
        // checks Enabled, the values a new job starts with.
        updating = true;
        nameField.setText(job == null ? "" : job.getName());
        descriptionArea.setText(job == null || job.getDescription() == null ? "" : job.getDescription());
        enabledCheck.setSelected(job == null || job.isEnabled());
        updating = false;
    }

    private static String literal(String value) {
        // Quotes the value as an N'...' literal with single quotes doubled, e.g. it's becomes
        // N'it''s'.
        return "N'" + value.replace("'", "''") + "'";
    }

    /** The statement that creates the job with the values typed. */
    public List getCreateScripts() {
        List scripts = new ArrayList();
        scripts.add("msdb.dbo.sp_add_job @job_name=" + literal(nameField.getText()) + ", @enabled="
                + (enabledCheck.isSelected() ? 1 : 0) + ", @description=" + literal(descriptionArea.getText()) + ";");
        return scripts;
    }

    /** The statement that changes the job, if a value differs from the job's. */
    public List getScripts() {
        List scripts = new ArrayList();
        // Without a job isModified is false, so no update is built and the list comes back empty.
        if (isModified()) {
            // Targets the job by id, so a rename through @new_name still reaches the right job.
            // Description and enabled are sent on every update, the new name only when it changed.
            String script = "msdb.dbo.sp_update_job @job_id=N'" + job.getId() + "'";
            if (!nameField.getText().equals(job.getName())) {
                script += ", @new_name=" + literal(nameField.getText());
            }
            scripts.add(script + ", @description=" + literal(descriptionArea.getText()) + ", @enabled="
                    + (enabledCheck.isSelected() ? 1 : 0) + ";");
        }
        return scripts;
    }

    public boolean isModified() {
        // The stored description may be null, so it is compared as an empty string; the name is
        // compared as stored.
        return job != null && (!nameField.getText().equals(job.getName())
                || !descriptionArea.getText().equals(Objects.toString(job.getDescription(), ""))
                || enabledCheck.isSelected() != job.isEnabled());
    }
}
