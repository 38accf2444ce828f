package com.talnerel.codec.panels.files;

import java.io.File;

import javax.swing.JTextField;

/**
 * Shows the full path of a file, read-only.
 */
public class FilePathField extends JTextField {

    public FilePathField(File file) {
        setEditable(false);
        setFile(file);
    }

    public void setFile(File file) {
        setText(file == null ? "" : file.getAbsolutePath());
        setCaretPosition(0);
    }
}
