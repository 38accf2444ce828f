/*
 * Shows a connection's settings in an editor chosen by its server type, with a label above it
 * saying whether the connection is connected. setServer can be called again and again: it removes
 * the previous editor, builds a new one, loads the connection into it, and lays the panel out
 * anew.
 */
package com.talnerel.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.addserver.AddServerPanel;
import com.talnerel.ui.addserver.ServerConnectionDialog;
import com.talnerel.ui.addserver.ServerPanelBase;

/**
 * The card of a connection: its settings, in the connection panel of its server type (Oracle's
 * or the general one), and whether it is connected.
 */
public class ServerPanel extends JPanel {

    private final JLabel state = new JLabel();
    private ServerPanelBase settings;

    public ServerPanel(ServerConnection server) {
        super(new BorderLayout());
        add(state, BorderLayout.NORTH);
        // A null server leaves only the empty state label until setServer is called.
        if (server != null) {
            setServer(server);
        }
    }

    public void setServer(ServerConnection server) {
        if (settings != null) {
            remove(settings);
        }
        // Oracle connections get a ServerConnectionDialog, and every other server type gets an
        // AddServerPanel.
        settings = ServerConnection.ORACLE.equals(server.getContext().getServerType())
                ? new ServerConnectionDialog(MainWindow.getFrame(), server.getContext(), false)
                : new AddServerPanel(MainWindow.getFrame(), server.getContext(), false);
        settings.loadServer(server);
        add(settings, BorderLayout.CENTER);
        state.setText(Messages.getString(server.isConnected() ? "serverpanel_connected" : "serverpanel_not_connected"));
        // The components change after the panel may already be on screen, so layout and painting
        // are redone.
        revalidate();
        repaint();
    }
}
