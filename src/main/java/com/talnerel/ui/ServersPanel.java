/*
 * Shows one row per connection of a group, with its name, context, host and connected flag. Each
 * setGroup call replaces all rows.
 */
package com.talnerel.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.talnerel.codec.connections.ConnectionGroup;
import com.talnerel.hsqldb.ServerConnection;

/**
 * The card of a group of connections: each connection with its server type, host and whether it
 * is connected.
 */
public class ServersPanel extends JPanel {

    private final BrowserModel model;
    private final ObjectGrid servers = new ObjectGrid("commonui_name", "serverspanel_type", "serverspanel_host",
            "serverspanel_connected");

    public ServersPanel(BrowserModel model) {
        super(new BorderLayout());
        this.model = model;
        add(new JScrollPane(servers), BorderLayout.CENTER);
    }

    public void setGroup(ConnectionGroup group) {
        List<Object[]> rows = new ArrayList<>();
        for (ServerConnection server : group.getConnections()) {
            // The values follow the four header keys in order, and the context object fills the
            // type column. The connected state is read once here, so the row does not change if
            // the connection connects later.
            rows.add(new Object[] {server.getName(), server.getContext(), server.getHost(), server.isConnected()});
        }
        servers.setRows(rows);
    }
}
