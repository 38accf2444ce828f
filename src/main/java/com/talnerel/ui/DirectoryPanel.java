package com.talnerel.ui;

import javax.swing.ImageIcon;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Directory;

/**
 * The card of an Oracle directory: its path and the statement that creates it.
 */
public class DirectoryPanel extends ObjectCard {

    public DirectoryPanel(BrowserModel model, ImageIcon refreshIcon, ImageIcon printIcon) {
    }

    public void load(Directory directory) {
        show(directory.getName(), null, Messages.getString("directorypanel_kind"), directory.getAttributes(),
                directory::getDefinition);
    }
}
