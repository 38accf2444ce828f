/*
 * Edits the command text of a job step. The constructor builds one titled, scrollable text area
 * that fills the panel, load copies the step's command into it, and save writes the text back.
 * Save also blanks the step's output file name and database name, so a step saved here keeps
 * neither value.
 */
package com.talnerel.agent.steps;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.JobStep;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel used for command job steps. 
 */
public class CommandPanel extends JPanel {
	
	private JTextArea commandArea;
	
	public CommandPanel() {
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
		// The catch only rethrows the same exception, so callers see any failure from the step
		// exactly as if there were no try block.
		try {
			commandArea.setText(step.getCommand());
		}
		catch(Exception e) {
			throw e;
		}
	}
	
	public void save(JobStep step) throws Exception {
		step.setOutputFileName("");
		step.setDatabaseName("");
		step.setCommand(commandArea.getText());
	}

}
