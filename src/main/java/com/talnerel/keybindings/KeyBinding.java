package com.talnerel.keybindings;

import javax.swing.JMenuItem;

/**
 * A command of the main window's menus, which shortcuts start.
 */
public class KeyBinding {

    private final String name;
    private final JMenuItem item;

    public KeyBinding(String name, JMenuItem item) {
        this.name = name;
        this.item = item;
    }

    /** The menu and item, such as "Tools > Query window". */
    public String getName() {
        return name;
    }

    JMenuItem getItem() {
        return item;
    }

    @Override
    public String toString() {
        return name;
    }
}
