/*
 * Editor panel for a database command step: a combo of database names plus a command text area.
 * loadFrom fills the combo from the step's job server and selects the step's database. saveTo
 * writes the chosen name and the command back and clears the output file.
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
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

@SuppressWarnings({ "serial", "unchecked", "rawtypes" })
public class DatabaseCommandStepPanel extends JPanel {

	private JTextArea commandArea;
	private JComboBox databaseCombo;

	public DatabaseCommandStepPanel() {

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

		databaseCombo = new ItemComboBox();
		gbc.gridwidth = 1;
		// database
		add(new JLabel(Messages.getString("commonui_database")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add(databaseCombo, gbc);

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
			// Cleared so that repeated loads do not duplicate the database names.
			databaseCombo.removeAllItems();
			List databases = js.getJob().getServer().getDatabases(false);
			for (Object object : databases) {
				Database next = (Database) object;
				databaseCombo.addItem(next.getName());
			}
			// With a blank database, the combo keeps its default selection, the first name that
			// addItem added.
			if (!StringUtils.isBlank(js.getDatabase())) {
				databaseCombo.setSelectedItem(js.getDatabase());
			}
		} catch (Exception e) {
			throw e;
		}
	}

	public void saveTo(JobStep js) throws Exception {
		
		// Output file is blanked because this step type has no field for it.
		js.setOutputFile("");
		// If the server returned no databases, the selection is null and toString throws to the
		// caller.
		js.setDatabase(databaseCombo.getSelectedItem().toString());
		js.setCommand(commandArea.getText());
	}

}
