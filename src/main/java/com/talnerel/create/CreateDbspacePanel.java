/*
 * Builds a form for a new dbspace on one server connection and turns it into a CREATE DBSPACE
 * statement that runs on that connection. The constructor stores the connection before init(),
 * because init() fills the read-only server row from it. check() rejects a blank name or location,
 * and getSQL() builds the statement from the two editable fields. create() flattens that text to
 * one line, executes it and shows a success dialog; it does not call check() itself.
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

public class CreateDbspacePanel extends CreatorPanel {

	/**
	 * Serves two uses: it supplies the server name shown while the form is built, and it executes
	 * the statement in create().
	 */
	private ServerConnection connection;
	private ValidatedTextField nameField;
	private ValidatedTextField locationField;
	
	public CreateDbspacePanel(ServerConnection connection, Tablespace parent)
		throws Exception 
	{
		super( parent );
		this.connection = connection;
		// init() reads this.connection, so the field must be assigned before this call.
		init();
	}
	
	protected void init()
			throws Exception
	{
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel( new GridBagLayout());
		panel.setBorder( BorderFactory.createTitledBorder(
				Messages.getMessage("commonui_dbspace")));

		// Field rows get a tiny vertical weight, so they stay near their natural height while the
		// filler row added later takes the spare space.
		constraints.weightx = 1.0;
		constraints.weighty = 0.01;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2,2,2,2);

		// Each row is a label with gridwidth 1 followed by a field with REMAINDER, which ends the
		// grid row. The width must be reset to 1 before the next label, or the label would start a
		// row of its own.
		constraints.gridwidth = 1;
		ValidatedTextField serverField = new ValidatedTextField( 
				new BoundedTextDocument( 1,255, false) );
		panel.add( new JLabel( Messages.getMessage("commonui_server_connection") ) , constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add( serverField, constraints );
		// The server row is disabled, so it only shows which server the dbspace will be created
		// on.
		serverField.setEnabled( false );
		serverField.setText( connection.getServerName() );

		constraints.gridwidth = 1;
		nameField = new ValidatedTextField( 
				new BoundedTextDocument( 1,255, false) );
		panel.add( new JLabel( Messages.getMessage("createdbspacepanel_name_field") ) , constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add( nameField, constraints );

		constraints.gridwidth = 1;
		locationField = new ValidatedTextField( 
				new BoundedTextDocument( 1,255, false) );
		panel.add( new JLabel( Messages.getMessage("createtablespacepanel_location_field") ) , constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add( locationField, constraints );
		
		// This blank label gets weighty 1.0 and BOTH fill, so it soaks up the extra height and
		// keeps the field rows pinned to the top.
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		panel.add( new JLabel("  ") , constraints );

		setLayout( new GridBagLayout() );
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 0.1;
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		add( panel, constraints );
	}

	@Override
	public void check() throws Exception {
		// A name made only of spaces counts as empty because of trim(). The location is tested
		// only after the name passes, so only the first problem is reported.
		if( (nameField.getText()==null) || (nameField.getText().trim().length()<1) ) {
			throw Messages.getError("umessages", "createtablespacepanel_noname_exception");
		} else if( (locationField.getText()==null) || (locationField.getText().trim().length()<1) ) {
			throw Messages.getError("umessages", "createtablespacepanel_nolocation_exception");
		}
	}

	@Override
	public boolean create() throws Exception 
	{
		// getSQL() splits the statement over two lines, and the newline becomes a space here
		// before execution, e.g. CREATE DBSPACE d1 AS 'x' on one line.
		String sql = getSQL().replaceAll("\n", " ");
		connection.execute( null, sql );
		Dialogs.showMessage( this, "createdbspacepanel_create_successful",
				"commonui_success");
		return true;
	}

	@Override
	public String getSQL() {
		// Single quotes in the location are doubled to fit the string literal, so a'b becomes
		// 'a''b'. The name is inserted exactly as typed.
		return "CREATE DBSPACE " + nameField.getText() + "\n" +
			" AS '" + locationField.getText().replace("'", "''") + "'";
	}
}
