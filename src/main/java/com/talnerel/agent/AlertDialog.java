/*
 * Shows an AlertContentPanel for a new alert on the given connection. create runs the panel's
 * update statements one by one against the server, then reports success. getSQL joins the same
 * statements into preview text instead. Both methods read the statements from the panel at call
 * time, so they reflect whatever the user has edited.
 */
package com.talnerel.agent;

import com.talnerel.create.CreatorPanel;
import com.talnerel.hsqldb.Alert;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.ui.Dialogs;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;

public class AlertDialog extends CreatorPanel {
	private ServerConnection connection;
	private AlertContentPanel alertPanel;

	public AlertDialog(Object parent, ServerConnection connection) throws Exception {
		super(parent);
		this.connection = connection;
		alertPanel = new AlertContentPanel(true);
		// The panel starts from an alert built on this connection with mostly empty text fields;
		// create and getSQL later read the user's edits back through the panel.
		Alert alert = new Alert(-1, connection, "", "MSSQLSERVER", 1, 0, true, "", 0,"", "", "00000000-0000-0000-0000-000000000000", "", 0);
		alertPanel.setTarget(alert);
		setLayout(new BorderLayout());

		add(alertPanel, BorderLayout.CENTER);
	}

	// --------------------------------------------------
	public boolean create() throws Exception {
		// --------------------------------------------------
		List scripts = alertPanel.getUpdateStatements();
		for (Iterator i = scripts.iterator(); i.hasNext();) {
			String script = (String) i.next();
			// Newlines become spaces, so each statement is sent as a single line.
			String s = script.replaceAll("\n", " ");
			// The check is case-insensitive and runs after trimming: "begin ... end;" is kept as
			// is, but text ending in "xEND;" lacks the space and is passed through
			// SqlGenerator.terminate.
			if (false == s.trim().toUpperCase().endsWith(" END;"))
				s = SqlGenerator.terminate(s);
			// A failing statement throws out of the loop, so earlier statements stay executed and
			// the success message is not shown.
			connection.execute((Database) null, s);
		}
		Dialogs.showInfo(this, "createalertpanel_create_successful", "commonui_success");
		return true;
	}

	// --------------------------------------------------
	public String getSQL() throws Exception {
		// --------------------------------------------------
		List scripts = alertPanel.getUpdateStatements();
		StringBuilder sb = new StringBuilder();
		for (Iterator i = scripts.iterator(); i.hasNext();) {
			String script = (String) i.next();
			// Unlike create, this keeps the original newlines, adds no terminator, and follows
			// each statement with a blank line.
			sb.append(script).append("\n").append("\n");
		}
		return sb.toString();
	}

}
