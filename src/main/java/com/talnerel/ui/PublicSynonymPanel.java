/*
 * Lists a server's public synonyms through ServerObjectsPanel, which reads them with
 * Synonym.readPublic and shows the owner and name of each target object.
 */
package com.talnerel.ui;

import java.util.List;

import javax.swing.ImageIcon;

import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Synonym;

/**
 * The card of a server's public synonyms (Oracle) with the objects they stand for.
 */
public class PublicSynonymPanel extends ServerObjectsPanel {

    public PublicSynonymPanel(BrowserModel model, ImageIcon refreshIcon, ImageIcon printIcon, ImageIcon createIcon,
            ImageIcon dropIcon) {
        super(model, refreshIcon, printIcon, createIcon, dropIcon);
    }

    @Override
    protected List read(ServerConnection server) throws Exception {
        return Synonym.readPublic(server);
    }

    @Override
    protected String[] columns() {
        // Two columns, owner then name of the object each synonym stands for.
        return new String[] {"table_owner", "table_name"};
    }
}
