package com.talnerel.keybindings;

import javax.swing.KeyStroke;

import org.netbeans.editor.Utilities;

/**
 * A key stroke that starts a command; shown as it is written in menus.
 */
public class Shortcut {

    private final KeyStroke keyStroke;

    public Shortcut(KeyStroke keyStroke) {
        this.keyStroke = keyStroke;
    }

    public KeyStroke getKeyStroke() {
        return keyStroke;
    }

    @Override
    public String toString() {
        return Utilities.keyStrokeToString(keyStroke);
    }
}
