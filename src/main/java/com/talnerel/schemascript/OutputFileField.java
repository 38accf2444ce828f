package com.talnerel.schemascript;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;

/**
 * The template of the file names of one kind of object, kept in a preference; {name} and {type}
 * stand for the object's name and kind.
 */
public class OutputFileField extends JPanel {

	private final String prefKey;
	final JTextField templateField;

	public OutputFileField(String prefKey) {
		super(new BorderLayout(5, 5));
		this.prefKey = prefKey;
		templateField = new JTextField(Preferences.get(prefKey));
		setBorder(BorderFactory.createTitledBorder(Messages.getString("schemascriptingdialog_output_file")));
		add(templateField, BorderLayout.CENTER);
		add(new JLabel(Messages.getString("schemascriptingdialog_output_file_help")), BorderLayout.SOUTH);
	}

	public void save() {
		Preferences.setString(prefKey, templateField.getText());
	}
}
