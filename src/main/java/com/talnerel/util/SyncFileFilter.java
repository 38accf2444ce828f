package com.talnerel.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import com.talnerel.codec.Messages;

/**
 * Shows folders and .sql files (sync scripts) in a file chooser.
 */
public class SyncFileFilter extends FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".sql");
    }

    @Override
    public String getDescription() {
        return Messages.getString("sync_file_filter");
    }
}
