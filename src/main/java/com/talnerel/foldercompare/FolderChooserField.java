package com.talnerel.foldercompare;

import java.awt.Component;

import com.talnerel.codec.panels.files.FileSelectorPanel;

/**
 * Picks the folder of one side of a folder comparison; the folders compared before stay at hand.
 */
public class FolderChooserField extends FileSelectorPanel {

	public FolderChooserField(boolean left) {
		super(left, true);
	}

	public String getPath() {
		return getFilePath();
	}

	/** Keeps the folder among those compared before. */
	public void commit() {
		refresh();
	}

	/** While locked the folder can't be changed. */
	public void setLocked(boolean locked) {
		for (Component component : getComponents()) {
			component.setEnabled(!locked);
		}
	}
}
