package com.talnerel.compare.datacomp.sync;

import java.awt.Component;

import javax.swing.JTextField;

import com.talnerel.datacomp.sync.OptionsPanel;

/**
 * Lets the user pick a folder for a field.
 */
public class DirectoryChooser {

    public static void browse(Component parent, JTextField field) {
        OptionsPanel.chooseDirectory(field, parent);
    }
}
