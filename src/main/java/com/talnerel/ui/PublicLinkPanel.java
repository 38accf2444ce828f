/*
 * Lists a server's public database links through ServerObjectsPanel, which uses
 * PublicLinkItem.readAll to load the rows and shows one host column.
 */
package com.talnerel.ui;

import java.util.List;

import javax.swing.ImageIcon;

import com.talnerel.hsqldb.PublicLinkItem;
import com.talnerel.hsqldb.ServerConnection;

/**
 * The card of a server's public database links (Oracle) with where they connect.
 */
public class PublicLinkPanel extends ServerObjectsPanel {

    public PublicLinkPanel(BrowserModel model, ImageIcon refreshIcon, ImageIcon printIcon, ImageIcon createIcon,
            ImageIcon dropIcon) {
        super(model, refreshIcon, printIcon, createIcon, dropIcon);
    }

    @Override
    protected List read(ServerConnection server) throws Exception {
        return PublicLinkItem.readAll(server);
    }

    @Override
    protected String[] columns() {
        // A single extra column, naming where each link connects.
        return new String[] {"host"};
    }
}
