/*
 * Swing form for creating a database device on a server connection. The constructor calls init,
 * which builds titled grid rows of label and field pairs and then calls fillDefaults, so the
 * connection must be stored before init runs. check requires every editable field to be non-blank
 * and the size and virtual device number to pass InputValidator. create builds a Disk Init
 * statement with getSQL and executes it through the same connection.
 */
package com.talnerel.create;

import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.Messages;
import com.talnerel.codec.NumberRangeDocument;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.DatabaseDevice;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Tablespace;
import com.talnerel.ui.Dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class DatabaseDevicePanel extends CreatorPanel {
	/**
	 * Supplies the connection name and device count for the defaults, and executes the generated
	 * statement.
	 */
	private ServerConnection database;
	private ValidatedTextField serverField = null;
	private ValidatedTextField nameField = null;
	private ValidatedTextField fileField = null;
	private ValidatedTextField vdevNumField = null;
	private ValidatedTextField sizeField = null;

	public DatabaseDevicePanel(ServerConnection database, Tablespace tablespace) throws Exception {
		super(tablespace);
		this.database = database;

		this.init();
	}

	/**
	 * Casts oldObject, so it throws ClassCastException if oldObject holds anything other than a
	 * DatabaseDevice.
	 */
	private DatabaseDevice getDevice() { return (DatabaseDevice)this.oldObject; }

	@Override
	protected void init() throws Exception {
		GridBagConstraints gbc = new GridBagConstraints();

		JPanel outerPanel =  new JPanel(new GridBagLayout());
		outerPanel.setBorder(BorderFactory.createTitledBorder("Database Device"));

		gbc.weightx = 1.0;
		gbc.weighty = 0.01;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 2, 2);

		gbc.gridwidth = 1;
		// Each row adds its label with gridwidth 1 and then its field with REMAINDER, which ends
		// the grid row.
		this.serverField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		outerPanel.add(new JLabel(Messages.getString("databasedevicepanel_serverconnection_field")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		outerPanel.add(this.serverField, gbc);
		// Shows the connection name for reference only; it is never read by check or getSQL.
		this.serverField.setEnabled(false);

		gbc.gridwidth = 1;
		this.nameField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		outerPanel.add(new JLabel(Messages.getString("databasedevicepanel_name_field")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		outerPanel.add(this.nameField, gbc);

		gbc.gridwidth = 1;
		this.fileField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		outerPanel.add(new JLabel(Messages.getString("databasedevicepanel_file_field")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		outerPanel.add(this.fileField, gbc);

		gbc.gridwidth = 1;
		// The document allows 512 up to Integer.MAX_VALUE, and the default text of 512 sits at
		// that minimum.
		this.sizeField = new ValidatedTextField(new NumberRangeDocument(512, Integer.MAX_VALUE, false));
		outerPanel.add(new JLabel(Messages.getString("databasedevicepanel_size_field")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		outerPanel.add(this.sizeField, gbc);

		gbc.gridwidth = 1;
		// Accepts virtual device numbers from 1 to 255.
		this.vdevNumField = new ValidatedTextField(new NumberRangeDocument(1, 255, false));
		outerPanel.add(new JLabel(Messages.getString("databasedevicepanel_vdevnum_field")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		outerPanel.add(this.vdevNumField, gbc);

		this.setLayout(new GridBagLayout());

		// The titled panel and the empty filler panel both have weighty 1.0, so they share the
		// extra height, while the separator's 0.01 keeps it thin.
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		this.add(outerPanel, gbc);

		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		this.add(new JPanel(), gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0.01;
		this.add(new JSeparator(SwingConstants.HORIZONTAL), gbc);

		this.fillDefaults();
	}

	private void fillDefaults() throws Exception {
		this.serverField.setText(this.database.getConnectionName());
		this.fileField.setText("newdevice.dat");
		// Uses the number of existing devices as the suggested number: with three devices from
		// getDevices(false), the field shows "3".
		this.vdevNumField.setText(this.database.getDevices(false).size() + "");
		this.sizeField.setText("512");
	}

	@Override
	public void check() throws Exception {
		// Blank checks run first and the validity checks last, and the first failure throws, so
		// only one message is reported.
		if (this.nameField.getText() == null || this.nameField.getText().trim().length() < 1) {
			throw Messages.createException("umessages", "databasedevicepanel_noname_exception");
		}

		if (this.fileField.getText() == null || this.fileField.getText().trim().length() < 1) {
			throw Messages.createException("umessages", "databasedevicepanel_nofile_exception");
		}

		if (this.sizeField.getText() == null || this.sizeField.getText().trim().length() < 1) {
			throw Messages.createException("umessages", "databasedevicepanel_nosize_exception");
		}

		if (this.vdevNumField.getText() == null || this.vdevNumField.getText().trim().length() < 1) {
			throw Messages.createException("umessages", "databasedevicepanel_novdevnum_exception");
		}

		if (InputValidator.isInvalid(this.sizeField.getText())) {
			throw Messages.createException("umessages", "databasedevicepanel_invalidsize_exception");
		}		

		if (InputValidator.isInvalid(this.vdevNumField.getText())) {
			throw Messages.createException("umessages", "databasedevicepanel_invalidvdevnum_exception");
		}		
	}

	@Override
	public boolean create() throws Exception {
		// Newlines from getSQL are turned into spaces so the statement is sent as a single line.
		String sql = this.getSQL().replaceAll("\n", " ");
		// The null is cast to Database to choose that execute overload.
		this.database.execute((Database) null, sql);

		Dialogs.showMessage(this, "databasedevicepanel_create_successful", "databasedevicepanel_create_successful_title");
		return true;
	}

	@Override
	public String getSQL() {
		// Name and Physname have single quotes doubled, so a'b becomes 'a''b'. Vdevno and Size are
		// inserted as typed, inside quotes.
		String sql = "Disk Init \n";
		sql += "Name = '" + this.nameField.getText().replace("'", "''") + "'," + "\n";
		sql += "Physname = '" + this.fileField.getText().replace("'", "''") + "'," + "\n";
		sql += "Vdevno = '" + this.vdevNumField.getText() + "'," + "\n";
		sql += "Size = '" + this.sizeField.getText() + "'" + "\n";
		return sql;
	}
}
