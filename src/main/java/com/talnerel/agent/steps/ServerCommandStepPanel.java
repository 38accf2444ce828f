/*
 * Editor panel for a server command step: server name, output file, command text and four
 * checkboxes. loadFrom fills the fields and decodes the step's flags with setOptions. saveTo
 * encodes the checkboxes with getOptions and writes everything back. The append-to-existing box is
 * enabled only while log-to-table is checked.
 */
package com.talnerel.agent.steps;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.JobStep;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class ServerCommandStepPanel extends JPanel {

	private JTextArea commandArea;
	protected JTextField serverField;
	protected JTextField outputFileField;
	protected JCheckBox appendCheck;
	protected JCheckBox logToTableCheck;
	protected JCheckBox appendToExistingCheck;
	protected JCheckBox includeHistoryCheck;

	public ServerCommandStepPanel() {

		buildLayout();
	}

	private void buildLayout() {

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1;
		gbc.weighty = 0.01;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 2, 2);
		setLayout(new GridBagLayout());

		gbc.gridwidth = 1;
		// server
		serverField = new JTextField();
		add(new JLabel(Messages.getString("commonui_server")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add(serverField, gbc);

		gbc.gridwidth = 1;
		// output file
		outputFileField = new JTextField();
		add(new JLabel(Messages.getString("commonui_output_file")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add(outputFileField, gbc);
		// append
		appendCheck = new JCheckBox(Messages.getString("sqlserveragent_job_step_append_check"));
		// log to table
		logToTableCheck = new JCheckBox(Messages.getString("sqlserveragent_job_step_log_to_table"));
		// Keeps the append-to-existing box enabled only while log to table is checked.
		logToTableCheck.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {

				updateAppendEnabled();

			}

		});
		// append to existing
		appendToExistingCheck = new JCheckBox(Messages.getString("sqlserveragent_job_step_append_to_existing_entry_in_table"));
		// include history
		includeHistoryCheck = new JCheckBox(Messages.getString("sqlserveragent_job_step_include_history"));

		// The two checks use REMAINDER, so each takes its own row. The blank label then indents
		// the following two checks by one cell.
		add(appendCheck, gbc);
		add(logToTableCheck, gbc);
		gbc.gridwidth = 1;
		add(new JLabel(" "), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add(appendToExistingCheck, gbc);
		add(includeHistoryCheck, gbc);

		JPanel panel = new JPanel(new BorderLayout());
		commandArea = new JTextArea();
		panel.add(new JScrollPane(commandArea), BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_command")));
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		add(panel, gbc);

	}

	public void loadFrom(JobStep js) throws Exception {

		try {
			commandArea.setText(js.getCommand());
			serverField.setText(js.getServer());
			outputFileField.setText(js.getOutputFile());
			// Flags are applied last, and setOptions also refreshes the enabled state of the
			// append-to-existing box.
			setOptions(js.getFlags());
		} catch (Exception e) {
			throw e;
		}
	}

	public void saveTo(JobStep js) throws Exception {

		js.setFlags(getOptions());
		js.setServer(serverField.getText());
		js.setCommand(commandArea.getText());
		js.setOutputFile(outputFileField.getText());
	}

	protected void updateAppendEnabled() {

		appendToExistingCheck.setEnabled(logToTableCheck.isSelected());
	}

	// bits: 4 include history, 2 append to output file, 16 append to table entry, 8 overwrite table entry
	protected void setOptions(int options) {

		includeHistoryCheck.setSelected((options & 4) > 0);
		appendCheck.setSelected((options & 2) > 0);
		appendToExistingCheck.setSelected((options & 0x10) > 0);
		// Either table bit turns on log to table. For example, 18 (16+2) checks append, log to
		// table and append to existing, while 8 checks log to table only.
		logToTableCheck.setSelected((options & 0x10) > 0
				|| (options & 8) > 0);
		updateAppendEnabled();
	}

	/**
	 * Rebuilds the flag value from the checkboxes. For example, history plus log to table without
	 * append-to-existing gives 4+8=12.
	 */
	protected int getOptions() {

		int options = 0;
		if (includeHistoryCheck.isSelected()) {
			options = options + 4;
		}
		if (appendCheck.isSelected()) {
			options = options + 2;
		}
		// 16 and 8 are mutually exclusive here, and append-to-existing is ignored unless log to
		// table is checked. A loaded 24 therefore saves back as 16, and bits other than 2, 4, 8
		// and 16 are dropped.
		if (logToTableCheck.isSelected()) {
			if (appendToExistingCheck.isSelected()) {
				options = options + 16;
			} else {
				options = options + 8;

			}
		}
		return options;
	}

}
