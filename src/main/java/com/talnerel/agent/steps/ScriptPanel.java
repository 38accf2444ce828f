/*
 * Edits a script job step through an editable language combo and a command text area. The chosen
 * language is kept in the step's database name field, which load reads into the combo and save
 * writes back from the combo's current item.
 */
package com.talnerel.agent.steps;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.JobStep;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel used for editing script job steps.
 */
public class ScriptPanel extends JPanel {

	/**
	 * The language for this script.
	 */
	protected JComboBox languageBox;
	
	private JTextArea commandArea;
	
	public ScriptPanel() {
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
		c.gridwidth = 1;
		languageBox = new JComboBox();
		add(new JLabel(Messages.getString("commonui_language")), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		add(languageBox, c);
		// Editable so a language other than the two listed can be typed in and saved.
		languageBox.setEditable(true);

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
			// Items are rebuilt on every load so a custom language from an earlier step does not
			// stay in the list.
			languageBox.removeAllItems();
			languageBox.addItem("VBScript");
			languageBox.addItem("JavaScript");
			// A stored language matching neither built-in name, ignoring case, is added as an
			// extra item before being selected. A stored "vbscript" is not added, but the editable
			// combo still accepts it as the selected text.
			if(!"VBScript".equalsIgnoreCase(step.getDatabaseName()) &&
				!"JavaScript".equalsIgnoreCase(step.getDatabaseName())) {
				languageBox.addItem(step.getDatabaseName());
			}
			languageBox.setSelectedItem(step.getDatabaseName());
		}
		catch(Exception e) {
			throw e;
		}
	}
	
	public void save(JobStep step) throws Exception {
		step.setDatabaseName(languageBox.getSelectedItem().toString());
		step.setCommand(commandArea.getText());
	}
}
