package com.talnerel.agent;

import ca.odell.glazedlists.TextFilterator;

import com.talnerel.create.CreatorPanel;
import com.talnerel.create.ObjectCreatorDialog;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.MainWindow;
import com.talnerel.ui.ObjectListPanel;
import com.talnerel.ui.WorkspaceWindow;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * A list of one kind of a server's SQL Server Agent objects, filtered by name; New makes one with
 * the kind's creator.
 */
public abstract class AgentObjectsPanel extends ObjectListPanel {
    protected ServerConnection server;

    protected AgentObjectsPanel(WorkspaceWindow window, ImageIcon createIcon, ImageIcon dropIcon,
            ImageIcon refreshIcon, ImageIcon printIcon) {
        super(window, createIcon, dropIcon, refreshIcon, printIcon);
    }

    /** The kind's creator on the server. */
    protected abstract CreatorPanel newCreator() throws Exception;

    /** The server's objects of the kind. */
    protected abstract List readObjects() throws Exception;

    @Override
    protected boolean canCreate() {
        return server != null;
    }

    @Override
    protected void createObject() throws Exception {
        ObjectCreatorDialog dialog = new ObjectCreatorDialog(MainWindow.getFrame(),
                getCreateTooltip(), newCreator(), true, 0, 0, null);
        dialog.setVisible(true);
        if (dialog.isSaved()) {
            loadObjects();
        }
    }

    @Override
    public TextFilterator getTextFilterator() {
        return (List strings, Object value) -> strings.add(String.valueOf(value));
    }

    @Override
    public void loadObjects() throws Exception {
        objectList.clear();
        if (server != null) {
            objectList.addAll(readObjects());
        }
    }

    /** Shows the objects of the server. */
    protected void load(ServerConnection server) throws Exception {
        this.server = server;
        loadObjects();
        updateButtons();
    }
}
