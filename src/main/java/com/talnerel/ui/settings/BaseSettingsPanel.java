package com.talnerel.ui.settings;

import javax.swing.JPanel;

import com.talnerel.codec.ConnectionListener;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.ServerConnection;

/**
 * A page of one connection's settings; it hears the connection's connects and disconnects
 * through its listener, and offers the combo items that stand for "default" and "not connected".
 */
public class BaseSettingsPanel extends JPanel {

    protected ServerConnection connection;
    protected ConnectionListener connectionListener;
    protected String defaultItem = Messages.getString("settingspanel_default_item");
    protected String unavailableItem = Messages.getString("settingspanel_not_connected_item");
    protected String notConnectedItem = unavailableItem;

    public BaseSettingsPanel(ServerConnection connection) {
        this.connection = connection;
    }
}
