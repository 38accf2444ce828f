/*
 * Shows an OperatorContentPanel for a new operator on the given connection. create runs the
 * panel's create scripts against the server one by one and then reports success. getSQL joins the
 * same scripts into preview text. Both methods ask the panel for its scripts at call time, so the
 * result matches the current edits.
 */
package com.talnerel.agent;

import com.talnerel.create.CreatorPanel;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.OperatorModel;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.ui.Dialogs;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.List;

public class OperatorDialog extends CreatorPanel {
	private ServerConnection connection;
	private OperatorContentPanel operatorPanel;

	public OperatorDialog(Object parent, ServerConnection connection) throws Exception {
		super(parent);
		this.connection = connection;
		operatorPanel = new OperatorContentPanel(true);
		// The panel starts from an operator on this connection with empty name fields; the
		// remaining numeric arguments are passed as they stand, and the user's edits are read back
		// through the panel.
		OperatorModel operator = new OperatorModel(-1, connection, "", "", true, "", "", 127, 0, 235959, 0, 235959, 0, 235959);
		operatorPanel.setOperator(operator);
		setLayout(new BorderLayout());

		add(operatorPanel, BorderLayout.CENTER);
	}

	// --------------------------------------------------
	public boolean create() throws Exception {
		// --------------------------------------------------
		List scripts = operatorPanel.getCreateScripts();
		for (Iterator i = scripts.iterator(); i.hasNext();) {
			String script = (String) i.next();
			// Newlines are flattened to spaces, so each script is executed as one line.
			String s = script.replaceAll("\n", " ");
			// A script that ends in " END;" after trimming, in any case, is left unchanged; all
			// others get a terminator from SqlGenerator.terminate.
			if (false == s.trim().toUpperCase().endsWith(" END;"))
				s = SqlGenerator.terminate(s);
			// An exception stops the loop, so earlier scripts remain applied and no success dialog
			// appears.
			connection.execute((Database) null, s);
		}
		Dialogs.showInfo(this, "createoperatorpanel_create_successful", "commonui_success");
		return true;
	}

	// --------------------------------------------------
	public String getSQL() throws Exception {
		// --------------------------------------------------
		List scripts = operatorPanel.getCreateScripts();
		StringBuilder sb = new StringBuilder();
		for (Iterator i = scripts.iterator(); i.hasNext();) {
			String script = (String) i.next();
			// Here newlines are kept and no terminator is added; each script is followed by a
			// blank line.
			sb.append(script).append("\n").append("\n");
		}
		return sb.toString();
	}

}
