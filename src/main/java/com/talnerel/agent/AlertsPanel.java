package com.talnerel.agent;

import ca.odell.glazedlists.TextFilterator;

import com.talnerel.codec.Messages;
import com.talnerel.create.ObjectCreatorDialog;
import com.talnerel.hsqldb.Alert;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.ColumnModel;
import com.talnerel.ui.MainWindow;
import com.talnerel.ui.ObjectListPanel;
import com.talnerel.ui.WorkspaceWindow;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * The alerts of a server's SQL Server Agent; New makes one with the alert creator.
 */
public class AlertsPanel extends ObjectListPanel {
    private ServerConnection server;

    public AlertsPanel(WorkspaceWindow window, ImageIcon createIcon, ImageIcon dropIcon, ImageIcon refreshIcon,
            ImageIcon printIcon) {
        super(window, createIcon, dropIcon, refreshIcon, printIcon);
    }

    @Override
    public String getCreateTooltip() {
        return Messages.getString("sqlserveragent_alert_new");
    }

    @Override
    public String getRefreshTooltip() {
        return Messages.getString("jobspanel_refresh_button_tooltip");
    }

    @Override
    public String getPrintTooltip() {
        return Messages.getString("jobspanel_print_button_tooltip");
    }

    @Override
    protected boolean canCreate() {
        return server != null;
    }

    @Override
    protected void createObject() throws Exception {
        ObjectCreatorDialog dialog = new ObjectCreatorDialog(MainWindow.getFrame(),
                Messages.getString("sqlserveragent_alert_new"), new AlertDialog(null, server), true, 0, 0, null);
        dialog.setVisible(true);
        if (dialog.isSaved()) {
            loadObjects();
        }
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

            public Object getColumnValue(Object item, int column) {
                Alert alert = (Alert) item;
                return column == 0 ? alert.getName() : alert.isEnabled();
            }
        };
    }

    @Override
    public TextFilterator getTextFilterator() {
        return (List strings, Object value) -> strings.add(((Alert) value).getName());
    }

    @Override
    public void loadObjects() throws Exception {
        objectList.clear();
        if (server != null) {
            objectList.addAll(server.getAgent().getAlerts(true));
        }
    }

    public void loadAlerts(ServerConnection server) throws Exception {
        this.server = server;
        loadObjects();
        updateButtons();
    }
}
