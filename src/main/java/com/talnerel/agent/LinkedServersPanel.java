/*
 * Shows the linked servers of one connection in a checkable table, reloading them each time
 * setServer or Refresh runs.
 */
package com.talnerel.agent;

import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.sqlserver.LinkedServer;
import com.talnerel.panels.CheckableTable;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.OwnerWindow;

import javax.swing.ImageIcon;

/**
 * The linked servers of a SQL Server connection (name, product, last change), with Refresh and Print.
 */
public class LinkedServersPanel extends RefreshableTablePanel {
    private ServerConnection server;

    public LinkedServersPanel(OwnerWindow window, ImageIcon refreshIcon, ImageIcon printIcon) {
        super(new CheckableTable(new AgentTableModel(), false), refreshIcon, printIcon);
    }

    @Override
    protected void refresh() {
        // Refresh reloads with the stored server, so until setServer has been given one it only
        // clears the table.
        setServer(server);
    }

    public void setServer(ServerConnection server) {
        this.server = server;
        table.clear();
        if (server != null) {
            try {
                table.addAll(LinkedServer.readAll(server));
            } catch (Exception e) {
                Dialogs.showError(this, e, "linkedserverspanel_error_loading");
            }
        }
    }
}
