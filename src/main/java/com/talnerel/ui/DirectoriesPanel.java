/*
 * Lists an Oracle server's directories through ServerObjectsPanel: read supplies the objects
 * through Directory.readAll, and columns supplies the heading key of the path column.
 */
package com.talnerel.ui;

import java.util.List;

import javax.swing.ImageIcon;

import com.talnerel.hsqldb.Directory;
import com.talnerel.hsqldb.ServerConnection;

/**
 * The card of a server's directories (Oracle) with their paths.
 */
public class DirectoriesPanel extends ServerObjectsPanel {

    public DirectoriesPanel(BrowserModel model, ImageIcon refreshIcon, ImageIcon printIcon, ImageIcon createIcon,
            ImageIcon dropIcon) {
        super(model, refreshIcon, printIcon, createIcon, dropIcon);
    }

    @Override
    protected List read(ServerConnection server) throws Exception {
        return Directory.readAll(server);
    }

    @Override
    protected String[] columns() {
        // The message key for the heading of the path column.
        return new String[] {"directory_path"};
    }
}
