/*
 * Builds a Swing form for entering or editing a server connection's name, host, port, user,
 * password and persist setting. The constructor creates every field and adds it to a
 * GridBagLayout. The host, port, user, password and persist rows are added only when the
 * ConnectionContext reports support for them. createServer checks the fields and builds a new
 * ServerConnection from them. loadServer copies an existing connection into the fields and stores
 * it in server, which setFieldsEditable, hasChanges, saveServer and the supports helpers then
 * read. hasChanges and saveServer use server without a null check, so loadServer must run first
 * with a non-null connection.
 */
package com.talnerel.ui.addserver;

import com.talnerel.panels.ItemComboBox;
import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.BoundedNumberDocument;
import com.talnerel.codec.Messages;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.codec.StringUtils;
import com.talnerel.hsqldb.ConnectionContext;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.enums.ConnectAs;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.ServerConnectionConnectionType;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.tasks.PingTask;
import com.talnerel.ui.ComboItemRenderer;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

/**
 * This is the panel for a add/edit server connection fields. This base only
 * deals with basic fields
 * 
 */
public class AddServerPanel extends ServerPanelBase {

	protected ValidatedTextField	nameField;
	protected ValidatedTextField	hostField;
	protected ValidatedTextField	portField;
	protected ValidatedTextField	userField;
	protected JPasswordField		passwordField;
	protected JComboBox				persistCombo;
	protected JButton				pingButton;
	/**
	 * Holds the connection given to loadServer. It is null until then, and while it is null every
	 * supports helper returns false.
	 */
	protected ServerConnection		server;

	public AddServerPanel(Frame parentFrame, ConnectionContext features, boolean creating) {
		super(parentFrame, features, creating);

		GridBagConstraints gbc = new GridBagConstraints();
		this.setLayout(new GridBagLayout());

		this.hostField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		this.hostField.setText(Messages.get("addserverconnectiondialog_def_host"));
		this.hostField.setToolTipText(Messages.get("addserverconnectiondialog_host_field_tooltip"));
		// Starts with a message default, which is replaced at the port row below by the driver's
		// default port when the port is supported.
		this.portField = new ValidatedTextField(new BoundedNumberDocument(1, 999999, false));
		this.portField.setText(Messages.get("addserverconnectiondialog_def_port"));
		this.portField.setToolTipText(Messages.get("addserverconnectiondialog_port_field_tooltip"));
		this.userField = new ValidatedTextField(new BoundedTextDocument(0, 255, false));
		this.userField.setText(Messages.get("addserverconnectiondialog_def_user"));
		this.passwordField = new JPasswordField();
		this.passwordField.setText(Messages.get("addserverconnectiondialog_def_password"));
		this.persistCombo = new ItemComboBox();
		this.persistCombo.setRenderer(new ComboItemRenderer());
		this.persistCombo.setToolTipText(Messages.get("addserverconnectiondialog_persist_combo_tooltip"));
		// Keeps the user and password fields' enabled state in step with the selected persist code
		// whenever the combo fires an action.
		this.persistCombo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				AddServerPanel.this.onPersistChanged();
			}
		});

		// now the layout

		gbc.weightx = 1.0;
		gbc.weighty = 0.01;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(2, 2, 2, 2);

		gbc.gridwidth = 1;

		this.nameField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		this.nameField.setText(Messages.get("addserverconnectiondialog_def_name"));
		this.nameField.setToolTipText(Messages.get("addserverconnectiondialog_name_field_tooltip"));
		this.add(new JLabel(Messages.get("addserverconnectiondialog_name_field")), gbc);
		// REMAINDER ends the row after the name field. Resetting gridwidth to 1 afterwards lets
		// the next label start a new row.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		this.add(this.nameField, gbc);
		gbc.gridwidth = 1;

		// The ping button is created only inside this branch, so pingButton stays null when the
		// host is unsupported; setFieldsEditable checks for that.
		if (features != null && features.supportsHost()) {
			this.pingButton = new JButton(Messages.get("commonui_ping"));
			this.pingButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					AddServerPanel.this.pingServer();
				}
			});

			this.add(new JLabel(Messages.get("addserverconnectiondialog_host_field")), gbc);
			this.add(this.hostField, gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			// With no fill and a smaller weight, the button keeps its preferred size and the host
			// field takes most of the row's width. Both settings are restored afterwards for the
			// rows that follow.
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0.1;
			this.add(this.pingButton, gbc);
			gbc.weightx = 1.0;
			gbc.fill = GridBagConstraints.BOTH;
		}

		if (features != null && features.supportsPort()) {
			gbc.gridwidth = 1;
			this.add(new JLabel(Messages.get("addserverconnectiondialog_port_field")), gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			this.add(this.portField, gbc);
			this.portField.setText(features.getDriver().getDefaultPort() + "");
		}

		if (features != null && features.supportsUser()) {
			gbc.gridwidth = 1;
			this.add(new JLabel(Messages.get("addserverconnectiondialog_user_field")), gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			this.add(this.userField, gbc);
		}

		if (features != null && features.supportsPassword()) {
			gbc.gridwidth = 1;
			this.add(new JLabel(Messages.get("addserverconnectiondialog_password_field")), gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			this.add(this.passwordField, gbc);
		}

		// The persist row depends on user support, not on a separate persist capability.
		if (features != null && features.supportsUser()) {
			gbc.gridwidth = 1;
			this.add(new JLabel(Messages.get("servercontentpanel_persist_field")), gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			this.add(this.persistCombo, gbc);
		}

		// persist type choices
		this.persistCombo.removeAllItems();
		// The items are Integer codes with 2 added first. onPersistChanged, loadServer and
		// hasChanges all compare against these Integer values.
		this.persistCombo.addItem(2);
		this.persistCombo.addItem(1);
		this.persistCombo.addItem(3);

		// spacer row
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// This blank label takes a full row of its own after the last field row.
		this.add(new JLabel("  "), gbc);
	}

	protected void onPersistChanged() {

		// persist setting changed, take this into consideration
		Integer value = (Integer) this.persistCombo.getSelectedItem();
		// For code 2, both fields are enabled. For code 1, only the user field is enabled. For
		// code 3 or no selection, both are disabled.
		this.userField.setEnabled(value != null && value.intValue() != 3);
		this.passwordField.setEnabled(value != null && value.intValue() == 2);
	}

	/**
	 * The host is checked before the port, and each gets its own warning. Only the port is
	 * trimmed, so it can be parsed as an int.
	 */
	protected void pingServer() {

		String host = this.hostField.getText();
		String port = StringUtils.trim(this.portField.getText());
		if (!StringUtils.isBlank(host) && this.hostField.isValid()) {
			if (!StringUtils.isBlank(port) && this.portField.isValid()) {
				PingTask ping = new PingTask(this.parentFrame, host, Integer.parseInt(port));
				ping.execute();
				// A cancelled task shows nothing. Otherwise an UnknownHostException gives a
				// warning naming the host, any other exception gives an error dialog, and no
				// exception reports success.
				if (!ping.isCancelled()) {
					Exception ex = ping.getException();
					if (ex instanceof UnknownHostException) {
						Dialogs.showWarning(this, Messages.format("commonui_unknown_host", host), "addserverconnectiondialog_ping_failed");
					} else if (ex != null) {
						Dialogs.showError(this, ex, "addserverconnectiondialog_ping_failed");
					} else {
						Dialogs.showMessage(this, "addserverconnectiondialog_ping_success", "commonui_success");
					}
				}
			} else {
				Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_port"), "addserverconnectiondialog_fill_all_fields");
			}
		} else {
			Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_host"), "addserverconnectiondialog_fill_all_fields");
		}
	}

	@Override
	public ServerConnection createServer(List knownProtocols, final Boolean readWrite, final Integer connectionQueryTimeout, final boolean hideSystemConns, final long persistTimeout) throws Exception {

		String name = this.nameField.getText();
		String host = this.hostField.getText();
		String sid = "";
		String port = this.portField.getText();
		String user = this.userField.getText();
		String catalogName= "";
		// getPassword returns a char array, which is turned into a String here for the constructor
		// below.
		String password = new String(this.passwordField.getPassword());
		Integer persistType = (Integer) this.persistCombo.getSelectedItem();
		ServerConnection npc;
		ConnectAs asUser = ConnectAs.NORMAL;

		if (name == null || name.trim().length() < 1 || !this.nameField.isValid()) {
			Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_name"), "addserverconnectiondialog_fill_all_fields");
			return null;
		}

		if (this.features != null && this.features.supportsHost() && (host == null || host.trim().length() < 1 || !this.hostField.isValid())) {
			Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_host"), "addserverconnectiondialog_fill_all_fields");
			return null;
		}

		if (this.features != null && this.features.supportsPort() && (port == null || port.trim().length() < 1 || !this.portField.isValid())) {
			Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_port"), "addserverconnectiondialog_fill_all_fields");
			return null;
		}

		// SID, catalog and several other values are fixed as empty strings here, with NORMAL
		// connect-as and an UNKNOWN connection type. Only the fields shown on this panel come from
		// the user.
		npc = new ServerConnection(null, this.features.getServerType(), name, user, catalogName, "", password, host, "", port, sid, "", "", null, 0, readWrite, connectionQueryTimeout, persistType, persistTimeout, null, "", asUser,
                ServerConnectionConnectionType.UNKNOWN);

		npc.setKnownProtocols(knownProtocols);
		return npc;
	}

	@Override
	public void loadServer(ServerConnection base) {

		// A null base clears every text field, makes them non-editable and selects persist code 2.
		// The ping button and persist combo are left as they were until setFieldsEditable runs.
		this.server = base;

		// update editable status...
		this.nameField.setEditable(base != null);
		this.portField.setEditable(base != null);
		this.hostField.setEditable(base != null);
		this.userField.setEditable(base != null);
		this.passwordField.setEditable(base != null);

		this.nameField.setText(base == null ? "" : base.getName());
		this.portField.setText(base == null ? "" : base.getPort());
		this.hostField.setText(base == null ? "" : base.getHost());
		this.userField.setText(base == null ? "" : base.getUser());
		this.passwordField.setText(base == null ? "" : base.getPassword());

		Integer type = base == null ? 2 : base.getPersistType().intValue();
		this.persistCombo.setSelectedItem(type);
	}

	@Override
	public void setFieldsEditable() {

		// Editing is allowed only for a loaded connection that is not read-only. For example, a
		// null or read-only server disables the ping button, all text fields and the persist
		// combo.
		boolean editable = this.server != null && !this.server.isReadOnly();
		if (null != this.pingButton) {
			this.pingButton.setEnabled(editable);
		}

		this.nameField.setEditable(editable);
		this.portField.setEditable(editable);
		this.hostField.setEditable(editable);
		this.userField.setEditable(editable);
		this.passwordField.setEditable(editable);
		this.persistCombo.setEnabled(editable);
	}

	@Override
	public boolean hasChanges() {

		// Fields are compared in order (name, user, password, port, host, persist), and the first
		// mismatch returns true. The name is always compared. The other text fields are compared
		// only when the loaded connection's features support them.
		if (false == StringUtils.isEqual(this.nameField.getText(), this.server.getName())) {
			return true;
		}

		if (this.supportsUser() && false == StringUtils.isEqual(this.userField.getText(), this.server.getUser())) {
			return true;
		}

		if (this.supportsPassword() && false == StringUtils.isEqual(this.passwordField.getText(), this.server.getPassword())) {
			return true;
		}

		if (this.supportsPort() && false == StringUtils.isEqual(this.portField.getText(), this.server.getPort())) {
			return true;
		}

		if (this.supportsHost() && false == StringUtils.isEqual(this.hostField.getText(), this.server.getHost())) {
			return true;
		}

		// The persist code is compared only while the combo is visible. Integer equality compares
		// the selected code with the stored one.
		if (this.persistCombo.isVisible()) {
			if (!this.server.getPersistType().equals(this.persistCombo.getSelectedItem())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Like the other supports helpers, this reads the loaded connection's own features rather than
	 * the context given to the constructor.
	 */
	protected boolean supportsSchema() {

		return null != this.server && this.server.getFeatures().supportsSchema();
	}

	protected boolean supportsPort() {

		return null != this.server && this.server.getFeatures().supportsPort();
	}

	protected boolean supportsTimeout() {

		return null != this.server && this.server.getFeatures().supportsTimeout();
	}

	protected boolean supportsHost() {

		return null != this.server && this.server.getFeatures().supportsHost();
	}

	protected boolean supportsUser() {

		return null != this.server && this.server.getFeatures().supportsUser();
	}

	protected boolean supportsPassword() {

		return null != this.server && this.server.getFeatures().supportsPassword();
	}

	/**
	 * Runs the same name, host and port checks as createServer, but against the loaded
	 * connection's features. It returns false after a warning, so nothing is written unless every
	 * check passes.
	 */
	@Override
	public boolean saveServer(final boolean showConfirmation) {

		String name = this.nameField.getText();
		String host = this.hostField.getText();
		String port = this.portField.getText();
		String user = this.userField.getText();
		String sid = "";
		String password = new String(this.passwordField.getPassword());
		Integer persistType = (Integer) this.persistCombo.getSelectedItem();
		ConnectAs as = ConnectAs.NORMAL;
		SQLIdentifierWrapper wrapper = SQLIdentifierWrapper.NONE;

		if (name == null || name.trim().length() < 1 || !this.nameField.isValid()) {
			Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_name"), "addserverconnectiondialog_fill_all_fields");
			return false;
		}

		// only check fields that are supported by the current driver
		if (this.supportsHost() && (host == null || host.trim().length() < 1 || !this.hostField.isValid())) {
			Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_host"), "addserverconnectiondialog_fill_all_fields");
			return false;
		}

		if (this.supportsPort() && (port == null || port.trim().length() < 1 || !this.portField.isValid())) {
			Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_port"), "addserverconnectiondialog_fill_all_fields");
			return false;
		}

		// Every setter runs on the loaded connection. The catalog, SID, identifier wrapper and
		// connect-as are overwritten with fixed values, whatever they held before. If any setter
		// throws, an error dialog is shown and false is returned, and setters that already ran are
		// not undone.
		try {
			this.server.setName(name);
			this.server.setHost(host);
			this.server.setPort(port);
			this.server.setCatalogName("");
			this.server.setUser(user);
			this.server.setSid(sid);
			this.server.setPassword(password);
			this.server.setPersistType(persistType);
			this.server.setIdentifierWrapper(wrapper);
			this.server.setConnectAs(as);

			if (showConfirmation) {
				Dialogs.showMessage(this, "servercontenetpanel_server_updated", "servercontenetpanel_server_updated_title");
			}
			return true;
		} catch (Exception e) {
			Dialogs.showError(this, e, "servercontenetpanel_error_updating_server");
			return false;
		}
	}

	/**
	 * Returns false for every instance of this panel.
	 */
	@Override
	public boolean isCloseable() {

		return false;
	}

}
