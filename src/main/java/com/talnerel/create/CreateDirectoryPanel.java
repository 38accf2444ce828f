/*
 * Builds a Swing form for a database directory and turns it into a CREATE OR REPLACE DIRECTORY
 * statement. The form shows the connection's server name read-only, plus editable name and path
 * fields. The constructor stores the connection before calling init, which lays out the form and
 * ends in loadFields. check throws a localized exception for a blank name or path. create does not
 * call check itself: it builds the text with getSQL, runs it through the connection, then shows a
 * success dialog.
 */
package com.talnerel.create;

import com.talnerel.hsqldb.Directory;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.ServerConnection;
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
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CreateDirectoryPanel extends CreatorPanel {
	private Schema schema = null;
	private ServerConnection connection;
	private ValidatedTextField serverField;
	private ValidatedTextField nameField = null;
	private JTextField pathField = null;

	/**
	 * The fields must be assigned before init runs, because init finishes with loadFields, which
	 * reads the connection's server name.
	 */
	public CreateDirectoryPanel(ServerConnection connection, Schema schema, Directory directory) throws Exception {
		super(directory);
		this.schema = schema;
		this.connection = connection;
		
		init();
	}

	/**
	 * Casts the inherited oldObject; when it is null the cast yields null and loadFields leaves
	 * the name field empty.
	 */
	private Directory getDirectory() {
		return (Directory) oldObject;
	}

	protected void init() throws Exception {
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel consPanel = new JPanel(new GridBagLayout());

		constraints.weightx = 1;
		constraints.weighty = .01;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 2, 2);	// top, left, bottom, right
		
		consPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("commonui_name")));

		constraints.gridwidth = 1;

		serverField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		consPanel.add(new JLabel(Messages.getMessage("commonui_server")), constraints);
		// A label takes one cell and REMAINDER makes its field end the row, so each label/field
		// pair sits on its own row; the same pattern repeats for every field below.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		consPanel.add(serverField, constraints);
		serverField.setEnabled(false);
		
		constraints.gridwidth = 1;
		
		nameField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		consPanel.add(new JLabel(Messages.getMessage("commonui_name")), constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		consPanel.add(nameField, constraints);
		
		constraints.gridwidth = 1;

		pathField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		consPanel.add(new JLabel(Messages.getMessage("commonui_path")), constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		consPanel.add(pathField, constraints);

		this.setLayout(new GridBagLayout());
		constraints.weighty = 1;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.BOTH;
		this.add(consPanel, constraints);
		// gridwidth is still REMAINDER here, so the form and this empty filler panel each take a
		// full row and share the extra height through their equal weighty of 1.
		this.add(new JPanel(), constraints);

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = .01;
		this.add(new JSeparator(SwingConstants.HORIZONTAL), constraints);
		
		loadFields();
	}

	private void loadFields() throws Exception {
		// load database server name
		serverField.setText(this.connection.getServerName());
		
		// load the name (if any) of the dir
		if(getDirectory() != null)
			nameField.setText(getDirectory().getName());
	}

	/**
	 * Trimming rejects whitespace-only input; the name is tested first, so when both are blank
	 * only the name error is reported.
	 */
	public void check() throws Exception {
		String name = nameField.getText();
		String path = pathField.getText();

		// validate the name of the dir
		if (name == null || name.trim().length() < 1) throw Messages.getException("umessages", "createdirectorypanel_noname_exception");
		
		// validate the dir path of the dir
		if (path == null || path.trim().length() < 1) throw Messages.getException("umessages", "createdirectorypanel_nopath_exception");
	}

	public boolean create() throws Exception {
		// Newlines from getSQL become spaces so the statement is sent as one line.
		String sql = getSQL().replaceAll("\n", " ");
		connection.execute(null, sql);
		// An exception from execute propagates before the dialog, so true is returned only after
		// the statement ran.
		Dialogs.showInfo(this, "createdirectorypanel_create_successful", "commonui_success");
		return true;
	}

	public String getSQL() {
		// The name is inserted as typed and unquoted, while the path is trimmed; for name D1 and
		// path " /a'b " the flattened result is CREATE OR REPLACE DIRECTORY D1 AS '/a''b'.
		String sql = "CREATE OR REPLACE DIRECTORY " + nameField.getText() + "\n";
		sql += "AS '";
		// quotes inside the path are doubled to keep the string literal intact
		sql += pathField.getText().trim().replace("'", "''");
		sql += "'";
		return sql;
	}
}
