/*
 * Tabbed editor for a login's properties, roles and permissions. load() sets the model and fills
 * each sub-panel, the tab listener reloads the selected tab from that model, and updateButtons()
 * enables the SQL, apply and reset buttons only when a sub-panel reports changes. apply() and
 * showSql() use collectStatements(), built from each panel's getScript(), while collectAll()
 * builds creation statements from getStatements() and getCreateScript(). The permissions tab is
 * added or removed on each load to match the connection's permission support.
 */
package com.talnerel.login;

import com.talnerel.codec.Messages;
import com.talnerel.panels.TabbedPane;
import com.talnerel.create.SqlViewer;
import com.talnerel.hsqldb.ExecutionListener;
import com.talnerel.hsqldb.Login;
import com.talnerel.hsqldb.permission.PermissionLogin;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.ui.Checkable;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class UserContentPanel extends JPanel implements Checkable {

	// Titles are looked up once, when the class is initialized, and shared by every instance.
	private static String propertiesTitle = Messages.get("commonui_properties");
	private static String permissionsTitle = Messages.get("commonui_permissions");
	private static String rolesTitle = Messages.get("usercontentpanel_roles_tab");

	private Login model;
	// When true the button row is not added, though the buttons still exist and isReady() still
	// reads the SQL button's state.
	private boolean compact = false;

	
	protected JButton applyButton;
	protected JButton sqlButton;
	protected JButton resetButton;
	private TabbedPane tabs;
	protected LoginPropertiesPanel propertiesPanel;
	protected PermissionsPanel permissionsPanel;
	private RolesPanel rolesPanel;
	
	// An exception while building is logged and swallowed, which can leave tabs and sub-panels
	// null.
	public UserContentPanel(boolean compact) {
		try {
			this.compact = compact;

			buildLayout();
		} catch (Exception e) {
			MainApp.getLogger().log(Level.SEVERE, "Error initializing user content panel", e);
		}
	}

	protected void buildLayout() {
		tabs = new TabbedPane(); 

		propertiesPanel = new LoginPropertiesPanel(this, compact);
		permissionsPanel = new PermissionsPanel(this, compact);
		// The roles panel always gets true here, whatever compact is.
		rolesPanel = new RolesPanel(this, true);

		tabs.add(propertiesTitle, propertiesPanel);
		tabs.add(rolesTitle, rolesPanel);
		tabs.add(permissionsTitle, permissionsPanel);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		
		sqlButton = new JButton(Messages.get("sqlconfirmdialog_showsqlbutton"));
		buttonPanel.add(sqlButton);
		sqlButton.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				showSql();
			}
		});


		resetButton = new JButton(Messages.get("commonui_reset"));

		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				reset();
			}
		});

		buttonPanel.add(resetButton);

		applyButton = new JButton(Messages.get("commonui_apply"));

		applyButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		buttonPanel.add(applyButton);

		setLayout(new BorderLayout());
		add(tabs, BorderLayout.CENTER);
		
		if (!compact) add(buttonPanel, BorderLayout.SOUTH);	
		
		// Registered after the tabs are added, and onTabChanged() ignores events until a model is
		// loaded.
		tabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				onTabChanged();
			}
		});
	}

	// Reloads the model from the database, then reloads every panel with reset true, discarding
	// edits.
	private void reset() {
		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// reload from db
			model.reload();
			load(model, true);
		} catch (Exception ce) {
			MainApp.getLogger().log(Level.SEVERE, "Exception", ce);
			Dialogs.showError(this, ce, "commonui_error");
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	private void apply() {
		try {
			// Anything but a Yes answer returns before any statement is collected or run.
			if (Dialogs.showConfirm(this, "oracleusercontentpanel_update_question",
					"oracleusercontentpanel_update_question_title",
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return;

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// collect commands
			List cmds = collectStatements();

			for (Iterator i = cmds.iterator(); i.hasNext();) {
				String s = (String) i.next();
				// remove new lines
				s = s.replaceAll("\n", " ");
				// For example "BEGIN\n... END;" becomes "BEGIN ... END;" and is sent as is; a bare
				// "END;" has no leading space and is normalized.
				if (false == s.trim().toUpperCase().endsWith(" END;"))
					s = SqlGenerator.normalizeStatement(s);
				model.getConnection().execute((ExecutionListener) null, s);
			}

			// reset() below re-reads the user, so the panels show the stored state after success.
			Dialogs.showMessage(this, "oracleusercontentpanel_update_success",
					"commonui_success");
			// re-read user
			reset();
		} catch (Exception ce) {
			MainApp.getLogger().log(Level.SEVERE, "Exception", ce);
			Dialogs.showError(this, ce, "commonui_error");
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	// Order is properties, permissions, roles, and the permissions script is included whether or
	// not the connection supports permissions.
	private List collectStatements() throws Exception {
		List cmds = new ArrayList();

		cmds.addAll(propertiesPanel.getScript());

		cmds.addAll(permissionsPanel.getScript());
		cmds.addAll(rolesPanel.getScript());
		return cmds;
	}

	private void showSql() {
		try {
			displaySql();
		} catch (Exception ce) {
			Dialogs.showError(this, ce, "commonui_error");
		}
	}

	private void displaySql() throws Exception {
		// prepare
		List cmds = collectStatements();

		StringBuilder sb = new StringBuilder();
		String newLine = "\n";
		for (Iterator i = cmds.iterator(); i.hasNext();) {
			String cmd = (String) i.next();
			sb.append(cmd).append(newLine).append(newLine);
		}

		// With no statements the builder stays empty and no dialog is shown; trim() drops the
		// trailing blank lines.
		if (sb.length() > 0) {
			SqlViewer viewer = new SqlViewer("");
			viewer.setSql(sb.toString().trim());
			viewer.setPreferredSize(new Dimension(650, 450));
			JOptionPane.showMessageDialog(MainWindow.getMainFrame(), viewer, "SQL",
					JOptionPane.PLAIN_MESSAGE, null);
		}
	}


	protected void onTabChanged() {
		Component tab = tabs.getSelectedComponent();

		// Returns before the first load(), when there is no model to show.
		if (null == model)
			return;

		try {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			if (tab == propertiesPanel)
				propertiesPanel.loadLogin(model, false);
			// The cast relies on the permissions tab being present only when permissions are
			// supported, since load() removes it otherwise.
			if (tab == permissionsPanel)
				permissionsPanel.loadLogin((PermissionLogin) model, false);
			if (tab == rolesPanel)
				rolesPanel.loadLogin(model, false);

		} catch (Exception e) {
			MainApp.getLogger().log(Level.SEVERE, "Error changing tab selection", e);
			Dialogs.showError(this, e, "commonui_error");
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	private boolean hasPermissionSupport() {
		return model.getConnection().supportsPermissions();
	}
	
	// With reset false the panels get null and false, so their current state is kept; the
	// permissions panel is loaded only for a PermissionLogin. user must not be null, as
	// hasPermissionSupport() reads its connection.
	public void load(Login user, boolean reset) throws Exception {

		model = user;

		propertiesPanel.loadLogin(reset ? model : null, reset);
		rolesPanel.loadLogin(reset ? model : null, reset);
		if (model instanceof PermissionLogin)
			permissionsPanel.loadLogin(reset ?
					(PermissionLogin) model : null, reset);
		
		// add/remove permissions tab as needed 
		int pindex = tabs.indexOfComponent(permissionsPanel);
		// A re-added permissions tab goes last, after roles, which matches the order set up in
		// buildLayout().
		boolean permissionTabRequired = hasPermissionSupport(); 
		
		if (pindex >= 0) {
			if (false == permissionTabRequired)
				tabs.remove(pindex);
		}
		else 
		{
			if (permissionTabRequired)
				tabs.add(permissionsTitle, permissionsPanel);
		}

		
		onTabChanged();
		updateButtons();
	}

	@Override
	public boolean isReady() {
		// Ready means some panel is modified, because updateButtons() enables the SQL button only
		// then.
		return sqlButton.isEnabled(); 
	}

	void updateButtons() {
		boolean isChanged = false;
		isChanged = propertiesPanel.isModified() ||
					  rolesPanel.isModified();
		
		// Changes on the permissions panel count only when the connection supports permissions.
		if (hasPermissionSupport())
			isChanged = isChanged || permissionsPanel.isModified();

		sqlButton.setEnabled(isChanged);
		applyButton.setEnabled(isChanged);
		resetButton.setEnabled(isChanged);
	}

	
	// Order is properties, roles, then permissions only with permission support, unlike
	// collectStatements().
	public List collectAll() throws Exception {
		List result = new ArrayList();
		result.addAll( propertiesPanel.getStatements());
		result.addAll( rolesPanel.getCreateScript() );
		if (hasPermissionSupport())
			result.addAll( permissionsPanel.getCreateScript());
		
		return result;		
	}


	// Formatting hooks: newline separator, semicolon terminator, unchanged text, upper-case
	// keywords and a two-space indent.
	protected String getLineSeparator() {
		return "\n";
	}

	protected String getTerminator() {
		return ";";
	}

	protected String transformText(String text) {
		return text;
	}

	protected String formatKeyword(String s) {
		// always use uppercase
		return s.toUpperCase();
	}

	protected String getIndent() {
		return "  ";
	}

}
