/*
 * Collects the settings for a database link, then builds and runs the matching CREATE ... DATABASE
 * LINK statement on a server connection. Whether the link is public is fixed at construction by
 * whether a schema was given. The two check boxes decide which credential rows are editable,
 * through updateEnabledState(), and which clauses getSQL() emits. check() validates the same
 * branches that getSQL() takes. create() flattens the statement to one line, executes it and shows
 * a success dialog.
 */
package com.talnerel.create;

import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.Dialogs;
import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.Messages;
import com.talnerel.util.TextUtil;
import com.talnerel.codec.ValidatedTextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CreateLinkPanel 
		extends CreatorPanel
{

	private ServerConnection connection;
	private JTextField nameField = null;
	private JTextField serverField;
	private JTextField serviceNameField = null;
	private JCheckBox sharedCheckBox;
	private JCheckBox currentUserCheckBox;
	private JTextField userField = null;
	private JPasswordField passwordField = null;
	private JTextField authUserField = null;
	private JPasswordField authPasswordField = null;
	/**
	 * Fixed for the panel's lifetime. Only the absence of a schema matters; the schema object
	 * itself is not kept.
	 */
	private boolean publicLink;

	public CreateLinkPanel(Object parent, Schema schema, ServerConnection connection )
		throws Exception
	{
		super( parent );
		this.connection = connection;
		// a link created without a schema is a public link
		this.publicLink = ( schema == null );
		init();
	}


	protected void init()
		throws Exception
	{
		GridBagConstraints constraints = new GridBagConstraints();

		JPanel mainPanel = new JPanel( new GridBagLayout() );
		mainPanel.setBorder( BorderFactory.createTitledBorder( Messages.getMessage("commonui_general")) );
		
		constraints.weightx = 1.0;
		constraints.weighty = 0.01;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2,2,2,2);
		
		constraints.gridwidth = 1;
		serverField = new ValidatedTextField( 
				new BoundedTextDocument( 1,255, false) );
		mainPanel.add( new JLabel( Messages.getMessage("sequencepanel_server_field") ) , constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add( serverField, constraints );
		serverField.setEnabled( false );
		
		constraints.gridwidth = 1;
		nameField = new ValidatedTextField( 
				new BoundedTextDocument( 1,255, false) );
		mainPanel.add( new JLabel( Messages.getMessage("commonui_name") ) , constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add( nameField, constraints );

		constraints.gridwidth = 1;
		serviceNameField = new ValidatedTextField(
				new BoundedTextDocument( 1, 255, false ) );
		mainPanel.add(new JLabel(Messages.getMessage("commonui_service_name")), constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add( serviceNameField, constraints );
		
		constraints.gridwidth = 1;
		mainPanel.add( new JLabel(Messages.getMessage("commonui_current_user")), constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		currentUserCheckBox = new JCheckBox( "" );
		// Current user starts selected, so the explicit user and password rows begin disabled
		// until the box is cleared.
		currentUserCheckBox.setSelected( true );
		mainPanel.add( currentUserCheckBox, constraints );
		currentUserCheckBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				updateEnabledState();
			}});

		constraints.gridwidth = 1;
		userField = new ValidatedTextField( 
				new BoundedTextDocument( 1,255, false) );
		// Each credential row starts with a blank spacer cell, so its label and field sit one
		// column to the right, under the check box that controls them.
		mainPanel.add( new JLabel(" ") , constraints );
		mainPanel.add( new JLabel(Messages.getMessage("commonui_user")) , constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add( userField, constraints );

		constraints.gridwidth = 1;
		passwordField = new JPasswordField();
		mainPanel.add( new JLabel(" ") , constraints );
		mainPanel.add( new JLabel(Messages.getMessage("commonui_password")) , constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add( passwordField, constraints );

		constraints.gridwidth = 1;
		mainPanel.add( new JLabel(Messages.getMessage("commonui_shared")) , constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		// Shared starts unselected, so the authentication rows begin disabled.
		sharedCheckBox = new JCheckBox( "" );
		mainPanel.add( sharedCheckBox, constraints );
		sharedCheckBox.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				updateEnabledState();
			}});

		constraints.gridwidth = 1;
		authUserField = new ValidatedTextField( 
				new BoundedTextDocument( 1,255, false) );
		mainPanel.add( new JLabel(" ") , constraints );
		mainPanel.add( new JLabel(Messages.getMessage("commonui_authentication_user")) , constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add( authUserField, constraints );
		
		constraints.gridwidth = 1;
		authPasswordField = new JPasswordField();
		mainPanel.add( new JLabel(" ") , constraints );
		mainPanel.add( new JLabel(Messages.getMessage("commonui_authentication_password")) , constraints );
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add( authPasswordField, constraints );
		
		// gridwidth is still REMAINDER from the last form row, so each add below takes a whole
		// row. The titled form comes first, then a blank panel with weighty 1.0 that takes the
		// spare height, then a separator at the bottom.
		setLayout( new GridBagLayout() );
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		constraints.weighty = 0.1;
		add( mainPanel, constraints );
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;
		add( new JPanel(), constraints );

		
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0.01;
		add( new JSeparator(SwingConstants.HORIZONTAL), constraints );
		
		// Both calls need every field to exist. The listeners were attached after setSelected()
		// and react only to later clicks, so the initial enabled state has to be applied here.
		fillServerField();
		updateEnabledState();
	}
	
	/**
	 * The two boxes act independently. Current user disables the explicit login, and shared
	 * enables the authentication login; with both checked, user and password are disabled and the
	 * auth fields are enabled.
	 */
	private void updateEnabledState()
	{
		userField.setEnabled( !currentUserCheckBox.isSelected() );
		passwordField.setEnabled(!currentUserCheckBox.isSelected() );
		authPasswordField.setEnabled( sharedCheckBox.isSelected() );
		authUserField.setEnabled( sharedCheckBox.isSelected() );
	}

	@Override
	public boolean create() 
		throws Exception
	{
		// Newlines from getSQL() become spaces, so a one-line statement is sent to the connection.
		String sql = getSQL().replaceAll("\n", " ");
		connection.execute( null, sql );
		Dialogs.showMessage( this, "createlinkpanel_create_successful", 
				"commonui_success");
		return true;
	}

	private void fillServerField() 
			throws Exception
	{
		serverField.setText( connection.getServerName() );
	}

	public String getSQL() 
	{
		// Each prefix carries its own trailing space and is empty when its option is off. The
		// shared prefix is placed before the public one.
		String publiclink = this.publicLink ? kw("PUBLIC ") : "";
		String sharedLink = this.sharedCheckBox.isSelected() ? kw("SHARED ") : "";

		String sql = "CREATE " + sharedLink + publiclink + "DATABASE LINK " +
			id( nameField.getText() ) + "\n";

		String user, passwd;
		// The statement gets exactly one CONNECT TO clause. It is either CURRENT_USER, or the
		// typed user plus the password as a double-quoted value with embedded quotes doubled, so
		// pa"ss becomes "pa""ss".
		if( currentUserCheckBox.isSelected() ) {
			sql += kw("  CONNECT TO CURRENT_USER") + "\n";
		} else { 
			user = userField.getText(); 
			passwd = ButtonStyles.getPasswordText( passwordField );
			sql += kw("  CONNECT TO ") + user + 
					kw(" IDENTIFIED BY ") + "\"" + passwd.replace("\"", "\"\"") + "\"" + "\n";		
		}

		// The AUTHENTICATED BY clause is added only for shared links and is built the same way
		// from the authentication fields.
		if( sharedCheckBox.isSelected() ) {
			user = authUserField.getText(); 
			passwd = ButtonStyles.getPasswordText( authPasswordField );
			sql += kw("  AUTHENTICATED BY ") + user + 
					kw(" IDENTIFIED BY ") + "\"" + passwd.replace("\"", "\"\"") + "\"" + "\n";		
		} 
				
		// The service name is written as a single-quoted literal with its quotes doubled. It
		// closes the statement with no trailing newline.
		sql += kw("  USING '")  + serviceNameField.getText().replace("'", "''") + "'";
		return sql;
	}

	@Override
	public void check() throws Exception 
	{
		// These rules mirror getSQL(): the name and service are always required, and the user and
		// password only when not connecting as the current user. Each failure throws at once, so a
		// call reports at most one error.
		if( TextUtil.isBlank( nameField.getText() ) ) {
			throw Messages.getError("umessages", "createlinkpanel_noname_exception");
		} else if( TextUtil.isBlank( serviceNameField.getText() ) ) {
			throw Messages.getError("umessages", "createlinkpanel_noservice_exception");
		} else { 
			if( !currentUserCheckBox.isSelected() ) {
				if( TextUtil.isBlank(userField.getText() ) ) {
					throw Messages.getError("umessages", "createlinkpanel_nousername_exception");
				} else if( (passwordField.getPassword()==null) || 
						(passwordField.getPassword().length < 1) )  {
					throw Messages.getError("umessages", "createlinkpanel_nopassword_exception");
				}
			} 
		}

		// The shared-link checks are reached only if every earlier check passed, because those
		// checks throw first.
		if( sharedCheckBox.isSelected() ) {
			if( TextUtil.isBlank(authUserField.getText() ) ) {
				throw Messages.getError("umessages", "createlinkpanel_noauthusername_exception");
			} else if( TextUtil.isBlank(ButtonStyles.getPasswordText(authPasswordField) ) )  {
				throw Messages.getError("umessages", "createlinkpanel_noauthpassword_exception");
			}
		}
	}
}
