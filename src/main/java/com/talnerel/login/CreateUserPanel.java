/*
 * Builds a new database user: the constructor prepares a blank or copied login and shows it in a
 * compact UserContentPanel, and create() executes that panel's collected statements while getSQL()
 * returns them as a script. The login is a PermissionLogin only when the connection supports
 * permissions.
 */
package com.talnerel.login;

import com.talnerel.create.CreatorPanel;
import com.talnerel.hsqldb.ExecutionListener;
import com.talnerel.hsqldb.Login;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.permission.PermissionLogin;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.ui.Dialogs;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Create a user.
 * 
 */
@SuppressWarnings({ "rawtypes"})
public class CreateUserPanel extends CreatorPanel {

	private ServerConnection connection;
	
	private UserContentPanel contentPanel;
	
	public CreateUserPanel(Object parent, ServerConnection conn) throws Exception {
		super(parent);
		this.connection = conn;
		this.contentPanel = new UserContentPanel(true);

		// A parent of the matching login kind is copied; any other parent gives a blank login, so
		// a plain Login parent is not copied on a connection with permission support.
		Login user = null;
		
		if (conn.supportsPermissions()) {
			if (parent instanceof PermissionLogin)
				user = new PermissionLogin((PermissionLogin)parent);
			else
				user = new PermissionLogin("", conn, new ArrayList(), true, false, -1, null);
		}
		else {
		  if (parent instanceof Login)
				user = new Login((Login) parent);
		  else
				user = new Login("", conn, new ArrayList(), true, false, null);
		}

		contentPanel.load(user, true);
		
		setLayout(new BorderLayout());
		add(contentPanel, BorderLayout.CENTER);
	}
	/* ----- CreatorPanel ----*/

	@Override
	public boolean isUpdate() {
		return false;
	}

	@Override
	public boolean create() throws Exception {
		
		// Collect all statements and execute
		List statements = contentPanel.collectAll();
		for (Iterator i = statements.iterator(); i.hasNext();) {
			String cmd = (String) i.next();
			// Newlines become spaces; a statement whose trimmed upper-case text ends in " END;" is
			// sent without normalizing.
			cmd = cmd.replaceAll("\n", " ");
			if	(false == cmd.trim().toUpperCase().endsWith(" END;"))
				cmd = SqlGenerator.normalizeStatement(cmd);
			// An exception here stops the loop and propagates, so earlier statements have already
			// run and no success message is shown.
			connection.execute((ExecutionListener) null, cmd);
		}
		
		Dialogs.showMessage(this, "createuserpanel_create_successful", "commonui_success");
		return true;
	}

	@Override
	public String getSQL() throws Exception {
		
		List statements = contentPanel.collectAll();

		StringBuilder sb = new StringBuilder();
		String newLine = "\n";
		for (Iterator i = statements.iterator(); i.hasNext();) {
			String script = (String) i.next();
			// Each statement is followed by a blank line; with no statements the result is empty.
			sb.append(script).append(newLine).append(newLine);
		}
		
		return sb.toString();
	}
}
