package com.talnerel.codec;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and .xml files in a file chooser.
 */
public class SettingsFileFilter extends FileFilter {

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || file.getName().toLowerCase().endsWith(".xml");
	}

	@Override
	public String getDescription() {
		return Messages.getString("settings_file_filter");
	}
}
