package com.talnerel.ui.addserver;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.ConnectionContext;
import com.talnerel.hsqldb.ServerConnection;

import java.awt.Frame;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This expands to a panel that is able to hold server connection settings.
 * 
 */
public abstract class ServerPanelBase extends JPanel {

	protected Frame					parentFrame;
	protected ConnectionContext		features;
	protected boolean				creating;

	public ServerPanelBase(Frame _parentFrame, ConnectionContext _features, boolean _creating) {

		super();
		this.parentFrame = _parentFrame;
		this.features = _features;
		this.creating = _creating;

		this.setBorder(BorderFactory.createTitledBorder(Messages.get("addserverconnectiondialog_server_props_panel")));
	}

	/**
	 * Create some fresh server connection object to be used for some new
	 * connection.
	 */
	public abstract ServerConnection createServer(List knownProtocols, final Boolean readWrite, final Integer connectionQueryTimeout, final boolean hideSystemConns, final long persistTimeout) throws Exception;

	/**
	 * Load the given server connection into the panel fields.
	 */
	public abstract void loadServer(ServerConnection base);

	public abstract void setFieldsEditable();

	public abstract boolean hasChanges();

	/**
	 * Update a server connection with panel field data.
	 */
	public abstract boolean saveServer(boolean showConfirmation);

	public boolean isCloseable() {

		return true;
	}
}
