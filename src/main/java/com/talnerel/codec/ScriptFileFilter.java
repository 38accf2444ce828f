package com.talnerel.codec;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and .sql files in a file chooser.
 */
public class ScriptFileFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".sql");
	}

	@Override
	public String getDescription() {
		return Messages.getString("script_file_filter");
	}
}
