/*
 * Builds a form for adding one member file to an existing redo log group, and runs an ALTER
 * DATABASE ADD LOGFILE MEMBER statement through the group's own connection. The group supplies the
 * read-only server and group rows, which loadFields() fills at the end of init(). It also supplies
 * the number used in the TO GROUP clause. check() requires a non-blank member name, getSQL()
 * builds the statement with an optional REUSE, and create() flattens and executes it, then shows a
 * success dialog.
 */
package com.talnerel.create;

import com.talnerel.hsqldb.DbNode;
import com.talnerel.hsqldb.ObjectGroup;
import com.talnerel.ui.Dialogs;
import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.Messages;
import com.talnerel.codec.ValidatedTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class CreateRedoMemberPanel extends CreatorPanel {

	/**
	 * Source of the connection, the server name and the group number. It must be assigned before
	 * init(), because loadFields() reads it.
	 */
	private ObjectGroup redoLog;
	private ValidatedTextField serverField;
	private ValidatedTextField groupField;
	private ValidatedTextField nameField;
	private JCheckBox reuseCheckBox;
	
	public CreateRedoMemberPanel( ObjectGroup redoLog, DbNode parent )
		throws Exception 
	{
		super( parent );
		this.redoLog = redoLog;
		init();
	}
	
	protected void init()
			throws Exception
	{
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel panel = new JPanel( new GridBagLayout());
		panel.setBorder( BorderFactory.createTitledBorder(
				"Redo Log Member"));

		constraints.weightx = 1.0;
		constraints.weighty = 0.01;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2,2,2,2);

		constraints.gridwidth = 1;
		serverField = new ValidatedTextField( 
				new BoundedTextDocument( 1,255, false) );
		panel.add( new JLabel( Messages.getMessage("createredomemberpanel_server_field") ) , constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add( serverField, constraints );
		// The server and group rows are disabled, so they only show where the member will be
		// added.
		serverField.setEnabled( false );

		constraints.gridwidth = 1;
		groupField = new ValidatedTextField( 
				new BoundedTextDocument( 1,255, false) );
		panel.add( new JLabel( Messages.getMessage("createredomemberpanel_group_field") ) , constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add( groupField, constraints );
		groupField.setEnabled( false );

		constraints.gridwidth = 1;
		nameField = new ValidatedTextField( 
				new BoundedTextDocument( 1,255, false) );
		panel.add( new JLabel( Messages.getMessage("createredomemberpanel_name_field") ) , constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add( nameField, constraints );

		constraints.gridwidth = 1;
		reuseCheckBox = new JCheckBox();
		panel.add( new JLabel( Messages.getMessage("createredomemberpanel_reuse_check") ) , constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		panel.add( reuseCheckBox, constraints );
		
		// gridwidth is still REMAINDER, so each add takes its own row. The form gets weighty 0.2,
		// the blank panel gets 1.0 and takes most of the spare height, and the separator sits at
		// the bottom.
		setLayout( new GridBagLayout() );
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 0.2;
		add( panel, constraints );
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		add( new JPanel(), constraints );
		
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0.01;
		add( new JSeparator(SwingConstants.HORIZONTAL), constraints );

		// This runs last, because it writes into serverField and groupField, which must already
		// exist.
		loadFields();
	}

	private void loadFields() 
			throws Exception
	{
		serverField.setText( redoLog.getConnection().getServerName() );
		// The group number is turned into text by concatenating it with an empty string.
		groupField.setText( redoLog.getGroupNumber()+"" );
	}

	@Override
	public void check() throws Exception {
		// A name made only of spaces is rejected as well, because of trim().
		if( (nameField.getText()==null) || (nameField.getText().trim().length()<1) ) {
			throw Messages.getError("umessages", "createredomemberpanel_noname_exception");
		}
	}

	@Override
	public boolean create() throws Exception 
	{
		// The newline from getSQL() becomes a space, so the connection receives a single line.
		String sql = getSQL().replaceAll("\n", " ");
		redoLog.getConnection().execute( null, sql );
		Dialogs.showMessage( this, "createredomemberpanel_create_successful",
				"createredomemberpanel_create_successful_title");
		return true;
	}

	@Override
	public String getSQL() {
		// Quotes in the file name are doubled inside the literal. For example, name /r/a.log with
		// REUSE checked and group 3 runs as ALTER DATABASE ADD LOGFILE MEMBER '/r/a.log' REUSE TO
		// GROUP 3.
		String str = "ALTER DATABASE ADD LOGFILE MEMBER '" +
			nameField.getText().replace("'", "''") + "'";
		if( reuseCheckBox.isSelected() ) {
			str += " REUSE";
		}
		str += "\n";
		str += "TO GROUP " + redoLog.getGroupNumber();
		return str;
	}
}
