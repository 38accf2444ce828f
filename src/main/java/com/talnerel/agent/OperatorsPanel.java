package com.talnerel.agent;

import ca.odell.glazedlists.TextFilterator;

import com.talnerel.codec.Messages;
import com.talnerel.create.ObjectCreatorDialog;
import com.talnerel.hsqldb.OperatorModel;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.ColumnModel;
import com.talnerel.ui.MainWindow;
import com.talnerel.ui.ObjectListPanel;
import com.talnerel.ui.WorkspaceWindow;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * The operators of a server's SQL Server Agent; New makes one with the operator creator.
 */
public class OperatorsPanel extends ObjectListPanel {
    private ServerConnection server;

    public OperatorsPanel(WorkspaceWindow window, ImageIcon createIcon, ImageIcon dropIcon, ImageIcon refreshIcon,
            ImageIcon printIcon) {
        super(window, createIcon, dropIcon, refreshIcon, printIcon);
    }

    @Override
    public String getCreateTooltip() {
        return Messages.getString("sqlserveragent_operator_new");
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
                Messages.getString("sqlserveragent_operator_new"), new OperatorDialog(null, server), true, 0, 0, null);
        dialog.setVisible(true);
        if (dialog.isSaved()) {
            loadObjects();
        }
    }

    @Override
    public ColumnModel getColumnModel() {
        return new OperatorTableModel();
    }

    @Override
    public TextFilterator getTextFilterator() {
        return (List strings, Object value) -> strings.add(((OperatorModel) value).getName());
    }

    @Override
    public void loadObjects() throws Exception {
        objectList.clear();
        if (server != null) {
            objectList.addAll(server.getOperators(true));
        }
    }

    public void loadOperators(ServerConnection server) throws Exception {
        this.server = server;
        loadObjects();
        updateButtons();
    }
}
