/*
 * Lists a server's agent operators with OperatorTableModel columns, reading them from the server
 * and using an OperatorDialog as the creator for New. loadOperators hands the server to the base
 * class load, which stores it, reloads the list and updates the buttons.
 */
package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.create.CreatorPanel;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.ColumnModel;
import com.talnerel.ui.WorkspaceWindow;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * The operators of a server's SQL Server Agent; New makes one with the operator creator.
 */
public class OperatorsPanel extends AgentObjectsPanel {

    public OperatorsPanel(WorkspaceWindow window, ImageIcon createIcon, ImageIcon dropIcon, ImageIcon refreshIcon,
            ImageIcon printIcon) {
        super(window, createIcon, dropIcon, refreshIcon, printIcon);
    }

    @Override
    public String getCreateTooltip() {
        return Messages.getString("sqlserveragent_operator_new");
    }

    @Override
    protected CreatorPanel newCreator() throws Exception {
        // Created anew for each New click, for the server the list currently shows.
        return new OperatorDialog(null, server);
    }

    @Override
    protected List readObjects() throws Exception {
        return server.getOperators(true);
    }

    @Override
    public ColumnModel getColumnModel() {
        return new OperatorTableModel();
    }

    public void loadOperators(ServerConnection server) throws Exception {
        load(server);
    }
}
