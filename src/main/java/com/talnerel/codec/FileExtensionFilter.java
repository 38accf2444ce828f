package com.talnerel.codec;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and .html files in a file chooser.
 */
public class FileExtensionFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		String name = file.getName().toLowerCase();
		return file.isDirectory() || name.endsWith(".html") || name.endsWith(".htm");
	}

	@Override
	public String getDescription() {
		return Messages.getString("html_file_filter");
	}
}
