package com.talnerel.codec;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and .txt files in a file chooser.
 */
public class TextFileFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".txt");
	}

	@Override
	public String getDescription() {
		return Messages.getString("text_file_filter");
	}
}
