/*
 * Builds a Swing form for a new tablespace from the connection's server name (read-only), a name
 * and a location, which getSQL joins into a CREATE TABLESPACE ... LOCATION statement. init fills
 * the server field straight from the connection, so the constructor must assign it first. check
 * rejects a blank name or location with a localized exception. create runs the flattened statement
 * through the connection, then shows a success dialog.
 */
package com.talnerel.create;

import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Tablespace;
import com.talnerel.ui.Dialogs;
import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.Messages;
import com.talnerel.codec.ValidatedTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CreateTablespacePanel extends CreatorPanel {
	private ServerConnection connection;
	private ValidatedTextField nameField;
	private ValidatedTextField locationField;

	public CreateTablespacePanel(ServerConnection connection, Tablespace tablespace) throws Exception {
		super(tablespace);
		this.connection = connection;
		init();
	}

	protected void init() throws Exception {
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel consPanel = new JPanel(new GridBagLayout());

		consPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("commonui_tablespace")));
		constraints.weightx = 1;
		constraints.weighty = .01;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 2, 2);	// top, left, bottom, right
		
		constraints.gridwidth = 1;
		
		// The server field is a local variable, so nothing outside init can read or change it
		// after layout.
		ValidatedTextField serverField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		consPanel.add(new JLabel(Messages.getMessage("sequencepanel_server_field")), constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		consPanel.add(serverField, constraints);
		serverField.setEnabled(false);
		serverField.setText(connection.getServerName());
			
		constraints.gridwidth = 1;
		
		nameField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		consPanel.add(new JLabel(Messages.getMessage("createtablespacepanel_name_field")), constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		consPanel.add(nameField, constraints);
		
		constraints.gridwidth = 1;

		locationField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		consPanel.add(new JLabel(Messages.getMessage("createtablespacepanel_location_field")), constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		consPanel.add(locationField, constraints);

		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		// A blank label with weighty 1 and fill BOTH takes up the spare height inside the form, so
		// the field rows stay packed at the top.
		consPanel.add(new JLabel("  "), constraints);

		this.setLayout(new GridBagLayout());
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = .1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		this.add(consPanel, constraints);
	}

	/**
	 * Both values are checked after trimming, name first, so a whitespace-only entry counts as
	 * missing and only the first failure is reported.
	 */
	public void check() throws Exception {
		String location = locationField.getText();
		
		// validate name
		if (nameField.getText() == null || nameField.getText().trim().length() < 1) 
			throw Messages.getException("umessages", "createtablespacepanel_noname_exception");
		
		// validate location
		if(location == null || location.trim().length() < 1)
			throw Messages.getException("umessages", "createtablespacepanel_nolocation_exception");
	}

	public boolean create() throws Exception {
		String sql = getSQL().replaceAll("\n", " ");
		// Any failure from execute propagates before the success dialog, so create returns true
		// only after the statement ran.
		connection.execute(null, sql);
		Dialogs.showInfo(this, "createtablespacepanel_create_successful", "commonui_success");
		return true;
	}

	public String getSQL() {
		String sql = "CREATE TABLESPACE ";
		sql += nameField.getText() + "\n";
		// Only quotes in the location are doubled; the location keeps any surrounding spaces. For
		// name TS1 and location /data/ts the result after create's newline replacement is CREATE
		// TABLESPACE TS1  LOCATION '/data/ts', with two spaces because of the leading space here.
		sql += " LOCATION '";
		// quotes inside the location are doubled to keep the string literal intact
		sql += locationField.getText().replace("'", "''") + "'";
		return sql;
	}
}
