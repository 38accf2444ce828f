package com.talnerel.util;

import javax.swing.ImageIcon;

import com.talnerel.codec.Messages;

/**
 * Texts and icons under the name the compare dialogs use; {@link Messages} reads them.
 */
public class Resources {

    /**
     * Both lookups go to Messages with the argument unchanged.
     */
    public static String getString(String key) {
        return Messages.getString(key);
    }

    public static ImageIcon getIcon(String fileName) {
        return Messages.getIcon(fileName);
    }
}
