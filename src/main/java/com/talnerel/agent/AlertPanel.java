/*
 * Swing panel for editing one SQL Server Agent alert (its name, enabled state and source type),
 * which turns the edits into T-SQL calls to msdb.dbo.sp_add_alert or msdb.dbo.sp_update_alert.
 * loadAlert fills the widgets while the updating flag mutes their listeners, then hands the alert
 * and selected source to the AlertConditionPanel. After that, each user edit calls
 * owner.updateButtons so the owner can re-query hasChanges. The generated scripts combine values
 * from this panel, the condition panel and the shared ResponsePanel. Script building reads the
 * stored alert, so loadAlert must have been given a non-null alert first.
 */
package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.AlternateRadioButton;
import com.talnerel.panels.DefaultRadioButton;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.enums.AlertSource;
import com.talnerel.hsqldb.Alert;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AlertPanel extends JPanel {
	/**
	 * Container told of every user edit through updateButtons; it is also passed on to the
	 * condition panel.
	 */
	private AlertContentPanel owner;
	/**
	 * Holds the source-specific fields: message id, severity, database, keyword, WMI query and
	 * performance condition.
	 */
	private AlertConditionPanel extraPanel;
	/**
	 * Supplies the response part of every script: job id, notification message and
	 * include-event-description value.
	 */
	private ResponsePanel jobSettings;
	/**
	 * Alert last passed to loadAlert; it is the baseline that edits are compared against, and it
	 * may be null.
	 */
	private Alert alert;

	/**
	 * True while loadAlert writes values into widgets, so their listeners do not report
	 * programmatic changes as user edits.
	 */
	private boolean updating = false;
	protected JTextField nameField;
	private JRadioButton enabledRadio, disabledRadio;
	private JComboBox typeCombo;

	public AlertPanel(AlertContentPanel owner, ResponsePanel jobSettings) {
		this.owner = owner;
		this.jobSettings = jobSettings;
		buildUi();
	}

	private void buildUi() {
		// One constraints object is reused for every add, so each gridwidth, fill or weight change
		// carries over to all later components until it is reset.
		GridBagConstraints contraints = new GridBagConstraints();
		contraints.weightx = 1;
		contraints.weighty = 0.01;
		contraints.anchor = GridBagConstraints.NORTH;
		contraints.fill = GridBagConstraints.HORIZONTAL;
		contraints.insets = new Insets(2, 2, 2, 2);

		JPanel generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("commonui_general")));

		contraints.gridwidth = 1;

		nameField = new JTextField();
		generalPanel.add(new JLabel(Messages.getMessage("commonui_name")), contraints);
		contraints.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(nameField, contraints);
		// Every kind of text change in the name field refreshes the owner's buttons, except while
		// loadAlert is filling the field.
		nameField.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent arg0) {
				if (!updating)
					owner.updateButtons();
			}

			public void removeUpdate(DocumentEvent arg0) {
				if (!updating)
					owner.updateButtons();
			}

			public void changedUpdate(DocumentEvent arg0) {
				if (!updating)
					owner.updateButtons();
			}
		});

		// Placed in one ButtonGroup so only one can be selected; the disabled button is added to
		// the row before the enabled one.
		enabledRadio = new DefaultRadioButton();
		disabledRadio = new AlternateRadioButton();

		ButtonGroup jobEnabledGroup = new ButtonGroup();
		jobEnabledGroup.add(enabledRadio);
		jobEnabledGroup.add(disabledRadio);

		contraints.gridwidth = 1;
		generalPanel.add(new JLabel(Messages.getMessage("commonui_enabled")), contraints);
		generalPanel.add(disabledRadio, contraints);
		contraints.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(enabledRadio, contraints);

		disabledRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!updating)
					owner.updateButtons();
			}
		});
		enabledRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (!updating)
					owner.updateButtons();
			}
		});

		typeCombo = new ItemComboBox();
		// Not guarded here; onTypeChanged checks the updating flag itself.
		typeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onTypeChanged();
			}
		});

		contraints.gridwidth = 1;
		generalPanel.add(new JLabel(Messages.getMessage("commonui_type")), contraints);
		contraints.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(typeCombo, contraints);

		// Built after the combo exists but before the combo has items; loadAlert populates the
		// combo later.
		extraPanel = new AlertConditionPanel(owner, this);

		setLayout(new GridBagLayout());
		add(generalPanel, contraints);
		contraints.fill = GridBagConstraints.BOTH;
		contraints.weighty = 0.2;
		add(extraPanel, contraints);
		// The blank filler label takes weighty 1, which is far more than the other rows, so it
		// absorbs the spare vertical space and keeps the panels above it at the top.
		contraints.weighty = 1;
		contraints.fill = GridBagConstraints.BOTH;
		contraints.gridwidth = GridBagConstraints.REMAINDER;
		JLabel jl = new JLabel("  ");
		add(jl, contraints);

	}

	public AlertSource getSelectedSource() {
		// The combo holds only AlertSource values (added in loadAlert), so the cast holds; it
		// returns null when nothing is selected.
		return (AlertSource) typeCombo.getSelectedItem();
	}

	private void onTypeChanged() {
		try {
			if (!updating) {
				// The alert goes to the condition panel before the source, so the panel already
				// has the alert when it switches to that source's fields.
				extraPanel.setAlert(alert);
				extraPanel.setSource(getSelectedSource());
				owner.updateButtons();
			}

		} catch (Exception ex) {
			// Failures are logged and shown in a dialog rather than thrown, because this runs from
			// an event listener.
			MainApp.getInstance().log(Level.SEVERE, "Error changing alert type", ex);
			Dialogs.showError(this, ex, "commonui_error");
		}
	}

	public void loadAlert(Alert alert) {
		// Stored even when null, so a later call to hasChanges sees no alert and reports false.
		this.alert = alert;
		if (null == alert)
			return;
		updating = true;
		// Rebuilding the items fires combo events, and the updating flag turns those events into
		// no-ops.
		typeCombo.removeAllItems();
		typeCombo.addItem(AlertSource.PERFORMANCE);
		typeCombo.addItem(AlertSource.SQLSERVER);
		// WMI is offered only when the alert's server supports it. Otherwise the combo offers two
		// sources.
		if (alert.getServerInfo().supportsWmi())
			typeCombo.addItem(AlertSource.WMI);
		nameField.setText(alert.getName());
		enabledRadio.setSelected(alert.isEnabled());
		disabledRadio.setSelected(!alert.isEnabled());
		typeCombo.setSelectedItem(alert.getSource());
		updating = false;
		// Runs once after updating is cleared, so the condition panel and the owner's buttons are
		// refreshed a single time for the loaded alert.
		onTypeChanged();
	}

	// ------------------------------------------------------
	protected String getNewLine() {
		// ------------------------------------------------------
		return "\n";
	}

	// ------------------------------------------------------
	protected String getStatementTerminator() {
		// ------------------------------------------------------
		return ";";
	}

	// ------------------------------------------------------
	protected String formatValue(String val) {
		// ------------------------------------------------------
		return val;
	}

	// ------------------------------------------------------
	private static String sqlString(Object val) {
		// ------------------------------------------------------
		return val == null ? null : val.toString().replace("'", "''");
	}

	// ------------------------------------------------------
	protected String toUpperCaseValue(String val) {
		// ------------------------------------------------------
		return val.toUpperCase();
	}

	// ------------------------------------------------------
	protected String getIndent() {
		// ------------------------------------------------------
		return "  ";
	}

	public boolean hasChanges() {
		// Any exception while building scripts counts as a change, so the owner still enables
		// saving and the error comes out when getScripts runs.
		boolean valid = false;
		try {
			valid = (alert != null && buildUpdateScripts().size() > 0);
		} catch (Exception e) {
			valid = true;
		}
		return valid;
	}

	/**
	 * Builds a single sp_add_alert call whose parameters depend on the selected source. A blank
	 * name throws an exception before anything is built.
	 */
	public List buildAddScripts() throws Exception {
		if (StringUtils.isBlank(nameField.getText()))
			throw new Exception(Messages.getMessage("sqlserveragentcontentpanel_error_no_alert_name_specified"));
		// Writes the entered name into the alert object first, so the @name parameter below uses
		// it.
		alert.setName(nameField.getText());
		List list = new ArrayList();
		StringBuilder sb = new StringBuilder();
		String nn = getNewLine();
		// Width of the procedure prefix, 22 characters for "msdb.dbo.sp_add_alert ", passed to
		// StringUtils.indent to build the continuation prefix.
		int n = "msdb.dbo.sp_add_alert ".length();
		String ind = StringUtils.indent(n);
		String enabled = (enabledRadio.isSelected() ? "1" : "0");

		// SQL Server alerts pass @message_id and @severity. WMI alerts pass @wmi_namespace and
		// @wmi_query. All other sources (in practice PERFORMANCE) pass @performance_condition.
		// String values go through sqlString, which doubles single quotes, so it's becomes it''s.
		if (AlertSource.SQLSERVER.equals(getSelectedSource())) {
			sb.append("msdb.dbo.sp_add_alert @name=N'" + sqlString(alert.getName()) + "'," + nn + ind + "@message_id=" + extraPanel.getMessageId()
					+ "," + nn + ind + "@severity=" + extraPanel.getSeverity() + "," + nn
					+ ind + "@database_name=N'" + sqlString(extraPanel.getDatabaseName()) + "'," + nn + ind
					+ "@event_description_keyword=N'" + sqlString(extraPanel.getKeyword()) + "'," + nn + ind + "@enabled=" + enabled + "," + nn
					+ ind + "@include_event_description_in=" + jobSettings.getIncludeEventDescriptionIn() + "," + nn
					+ ind + "@notification_message=N'" + sqlString(jobSettings.getNotificationMessage()) + "'," + nn
					+ ind + "@job_id=N'" + sqlString(jobSettings.getJobId()) + "'" + nn + getStatementTerminator());
		} else if (AlertSource.WMI.equals(getSelectedSource())) {
			sb.append("msdb.dbo.sp_add_alert @name=N'" + sqlString(alert.getName()) + "'," + nn
					+ ind + "@database_name=N'" + sqlString(extraPanel.getDatabaseName()) + "'," + nn + ind
					+ "@event_description_keyword=N'" + sqlString(extraPanel.getKeyword()) + "'," + nn + ind + "@enabled=" + enabled + "," + nn
					+ ind + "@include_event_description_in=" + jobSettings.getIncludeEventDescriptionIn() + "," + nn
					+ ind + "@wmi_namespace=N'" + sqlString(extraPanel.getWmiNamespace()) + "'," + nn
					+ ind + "@wmi_query=N'" + sqlString(extraPanel.getWmiQuery()) + "'," + nn
					+ ind + "@notification_message=N'" + sqlString(jobSettings.getNotificationMessage()) + "'," + nn
					+ ind + "@job_id=N'" + sqlString(jobSettings.getJobId()) + "'" + nn + getStatementTerminator());
		} else {
			sb.append("msdb.dbo.sp_add_alert @name=N'" + sqlString(alert.getName()) + "'," + nn
					+ ind + "@database_name=N'" + sqlString(extraPanel.getDatabaseName()) + "'," + nn + ind
					+ "@event_description_keyword=N'" + sqlString(extraPanel.getKeyword()) + "'," + nn + ind + "@enabled=" + enabled + "," + nn
					+ ind + "@include_event_description_in=" + jobSettings.getIncludeEventDescriptionIn() + "," + nn
					+ ind + "@notification_message=N'" + sqlString(jobSettings.getNotificationMessage()) + "'," + nn
					+ ind + "@job_id=N'" + sqlString(jobSettings.getJobId()) + "'," + nn
					+ ind + "@performance_condition=N'" + sqlString(extraPanel.getPerformanceCondition()) + "'" + getStatementTerminator());
		}
		list.add(sb.toString());
		return list;
	}

	/**
	 * Shows and logs any failure, then rethrows it so the caller can stop saving.
	 */
	public List getScripts() throws Exception {
		try {
			return buildUpdateScripts();
		} catch (Exception ex) {
			Dialogs.showError(this, ex, "commonui_error");
			MainApp.getInstance().log(Level.SEVERE, "Exception", ex);
			throw ex;
		}
	}

	/**
	 * Returns zero, one or two statements: a full sp_update_alert when the enabled state,
	 * condition fields, job, notification or schedule differ, then a rename when the name field
	 * differs from the alert's name.
	 */
	private List buildUpdateScripts() throws Exception {
		List list = new ArrayList();
		String nn = getNewLine();
		boolean changesMade = false;

		if (enabledRadio.isSelected() != alert.isEnabled())
			changesMade = true;

		if (extraPanel.hasChanges())
			changesMade = true;

		if (jobSettings.hasJobChanges() || jobSettings.hasNotificationChanges() || jobSettings.hasScheduleChanges())
			changesMade = true;

		if (changesMade) {
			StringBuilder sb = new StringBuilder();

			// 25 characters, the length of "msdb.dbo.sp_update_alert ".
			int n = "msdb.dbo.sp_update_alert ".length();
			String ind = StringUtils.indent(n);

			String enabled = (enabledRadio.isSelected() ? "1" : "0");
			String wmi = "";
			// The WMI parameters are included only when the server supports WMI; otherwise the
			// fragment stays empty and adds nothing.
			if (alert.getServerInfo().supportsWmi())
				wmi = ind + "@wmi_namespace=N'" + sqlString(extraPanel.getWmiNamespace()) + "'," + nn + ind + "@wmi_query=N'" + sqlString(extraPanel.getWmiQuery()) + "'," + nn;
			// @name uses the alert's stored name, not the edited one, because any rename is
			// emitted after this statement.
			sb.append("msdb.dbo.sp_update_alert @name=N'" + sqlString(alert.getName()) + "'," + nn + ind + "@database_name=N'" + sqlString(extraPanel.getDatabaseName()) + "'," + nn + ind + "@event_description_keyword=N'" + sqlString(extraPanel.getKeyword()) + "'," + nn
					+ ind + "@enabled=" + enabled + "," + nn
					+ ind + "@message_id=" + extraPanel.getMessageId() + "," + nn
					+ ind + "@severity=" + extraPanel.getSeverity() + "," + nn
					+ ind + "@include_event_description_in=" + jobSettings.getIncludeEventDescriptionIn() + "," + nn
					+ wmi
					+ ind + "@notification_message=N'" + sqlString(jobSettings.getNotificationMessage()) + "'," + nn
					+ ind + "@job_id=N'" + sqlString(jobSettings.getJobId()) + "'," + nn
					+ ind + "@performance_condition=N'" + sqlString(extraPanel.getPerformanceCondition()) + "'"
					+ getStatementTerminator());
			list.add(sb.toString());
		}
		// A name change alone does not set changesMade, so a pure rename yields just this one
		// statement, addressed by the old name.
		if (!StringUtils.isEqual(alert.getName(), nameField.getText()))
			list.add("msdb.dbo.sp_update_alert @name=N'" + sqlString(alert.getName()) + "', @new_name= N'" + sqlString(nameField.getText()) + "'" + getStatementTerminator());
		return list;
	}

}
