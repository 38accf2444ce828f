/*
 * Shows and edits a database job step with a database chooser filled from the step's server, an
 * output file field, four option check boxes and a command text area. load fills every control
 * from the step, and applyFlags turns the step's integer flags into check box states. save reads
 * the controls back, and getFlags rebuilds the integer from them. The append-to-table box is
 * enabled only while log-to-table is ticked. updateAppendEnabled keeps that rule, both on each
 * log-to-table click and after flags are applied.
 */
package com.talnerel.agent.steps;

import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.JobStep;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Panel used for displaying and editing database job steps. 
 */
public class DatabasePanel extends JPanel {
	
	/**
	 * The output file field.
	 */
	protected JTextField outputFile;
	
	/**
	 * The "append to output file" check box.
	 */
	protected JCheckBox appendCheck;
	
	/**
	 * The log to table output check box.
	 */
	protected JCheckBox logToTable;

	/**
	 * The append to existing table entry check box.
	 */
	protected JCheckBox appendToTable;

	/**
	 * The include in history check box.
	 */
	protected JCheckBox includeHistory;
	
	private JComboBox databaseCombo;
	private JTextArea commandArea;
	
	public DatabasePanel() {
		buildLayout();
	}
	
	private void buildLayout() {
		GridBagConstraints c = new GridBagConstraints();
		
		c.weightx = 1.0;
		c.weighty = 0.01;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(2,2,2,2);
		
		setLayout(new GridBagLayout());
		
		// top panel
		databaseCombo = new ItemComboBox();
		c.gridwidth = 1;
		add(new JLabel(Messages.getString("commonui_database")), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		add(databaseCombo, c);
		
		c.gridwidth = 1;
		outputFile = new JTextField();
		add(new JLabel(Messages.getString("commonui_output_file")), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		add(outputFile, c);
		
		appendCheck = new JCheckBox(Messages.getString("sqlserveragent_job_step_append_check"));
		logToTable = new JCheckBox(Messages.getString("sqlserveragent_job_step_log_to_table"));
		logToTable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateAppendEnabled();
			}
		});
		appendToTable = new JCheckBox(Messages.getString("sqlserveragent_job_step_append_to_existing_entry_in_table"));
		includeHistory = new JCheckBox(Messages.getString("sqlserveragent_job_step_include_history"));
		add(appendCheck, c);
		add(logToTable, c);
		c.gridwidth = 1;
		// The blank label fills the first cell so the append-to-table box on this row sits
		// indented under log-to-table.
		add(new JLabel(" "), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		add(appendToTable, c);
		add(includeHistory, c);

		// command
		JPanel commandPanel = new JPanel();
		commandPanel.setLayout(new BorderLayout());
		commandArea = new JTextArea();
		commandPanel.add(new JScrollPane(commandArea), BorderLayout.CENTER);
		commandPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_command")));
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		add(commandPanel, c);
	}
	
	public void load(JobStep step) throws Exception {
		try {
			commandArea.setText(step.getCommand());
			// The list is rebuilt on each load so databases from a previous step's server do not
			// remain.
			databaseCombo.removeAllItems();
			List<Database> dbs = (List<Database>) step.getJob().getServer().getDatabases(false);
			for(Database db : dbs) {
				databaseCombo.addItem(db.getName());
			}
			// An empty stored name skips the selection, keeping whatever the combo selects after
			// being refilled.
			if (!StringUtils.isEmpty(step.getDatabaseName())) {
				databaseCombo.setSelectedItem(step.getDatabaseName());
			}
			outputFile.setText(step.getOutputFileName());
			applyFlags(step.getFlags());
		}
		catch(Exception e) {
			throw e;
		}
	}
	
	public void save(JobStep step) throws Exception {
		step.setFlags(getFlags());
		step.setOutputFileName(outputFile.getText());
		step.setDatabaseName(databaseCombo.getSelectedItem().toString());
		step.setCommand(commandArea.getText());
	}

	protected void updateAppendEnabled() {
		appendToTable.setEnabled(logToTable.isSelected());
	}

	/**
	 * Bit 0x10 ticks both append-to-table and log-to-table, while 0x08 ticks only log-to-table.
	 * For example, flags 0x16 select history, append-to-file, log-to-table and append-to-table,
	 * and updateAppendEnabled then enables the append-to-table box.
	 */
	protected void applyFlags(int flags) {
		includeHistory.setSelected((flags & 0x04) > 0);
		appendCheck.setSelected((flags & 0x02) > 0);
		appendToTable.setSelected((flags & 0x10) > 0);
		logToTable.setSelected((flags & 0x10) > 0 || (flags & 0x08) > 0);
		updateAppendEnabled();
	}
	
	/**
	 * Inverse of applyFlags. 0x10 and 0x08 are exclusive, with 0x10 chosen only when
	 * append-to-table is ticked under log-to-table. For example, history plus log-to-table without
	 * append gives 0x04 + 0x08 = 0x0C. An append-to-table tick left over while log-to-table is
	 * clear adds nothing.
	 */
	protected int getFlags() {
		int flags = 0;
		if(includeHistory.isSelected()) {
			flags += 0x04;
		}
		if(appendCheck.isSelected()) {
			flags += 0x02;
		}
		if(logToTable.isSelected()) {
			if(appendToTable.isSelected()) {
				flags += 0x10;
			}
			else {
				flags += 0x08;
			}
		}
		return flags;
	}
}
