/*
 * Lists a server's agent alerts in a name and enabled column, reads them through the server's
 * agent and uses an AlertDialog as the creator for New. loadAlerts hands the server to the base
 * class load, which stores it, reloads the list and updates the buttons.
 */
package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.create.CreatorPanel;
import com.talnerel.hsqldb.Alert;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.ColumnModel;
import com.talnerel.ui.WorkspaceWindow;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * The alerts of a server's SQL Server Agent; New makes one with the alert creator.
 */
public class AlertsPanel extends AgentObjectsPanel {

    public AlertsPanel(WorkspaceWindow window, ImageIcon createIcon, ImageIcon dropIcon, ImageIcon refreshIcon,
            ImageIcon printIcon) {
        super(window, createIcon, dropIcon, refreshIcon, printIcon);
    }

    @Override
    public String getCreateTooltip() {
        return Messages.getString("sqlserveragent_alert_new");
    }

    @Override
    protected CreatorPanel newCreator() throws Exception {
        // Built anew for each New click, for the server the list currently holds; the base class
        // offers New only once a server is set.
        return new AlertDialog(null, server);
    }

    @Override
    protected List readObjects() throws Exception {
        return server.getAgent().getAlerts(true);
    }

    @Override
    public ColumnModel getColumnModel() {
        return new ColumnModel() {
            public int getColumnCount() {
                return 2;
            }

            public String getColumnName(int column) {
                return Messages.getString(column == 0 ? "commonui_name" : "commonui_enabled");
            }

            // Column 0 gives the name; any other column index gives the enabled flag.
            public Object getColumnValue(Object item, int column) {
                Alert alert = (Alert) item;
                return column == 0 ? alert.getName() : alert.isEnabled();
            }
        };
    }

    public void loadAlerts(ServerConnection server) throws Exception {
        load(server);
    }
}
