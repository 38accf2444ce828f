/*
 * Shows the absolute paths of the written files in a scrolling list, replacing the whole list each
 * time setResults is called.
 */
package com.talnerel.schemascript;

import java.awt.BorderLayout;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.talnerel.codec.Messages;

/**
 * The last step of the schema scripting: the files written.
 */
public class ResultsPanel extends JPanel {

	final DefaultListModel<String> files = new DefaultListModel<>();

	public ResultsPanel() {
		super(new BorderLayout(5, 5));
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(new JLabel(Messages.getString("schemascriptingdialog_files_written")), BorderLayout.NORTH);
		add(new JScrollPane(new JList<>(files)), BorderLayout.CENTER);
	}

	public void setResults(List<File> results) {
		// Clearing first keeps the paths of an earlier run from mixing in; an empty result list
		// leaves the panel empty.
		files.clear();
		for (File file : results) {
			files.addElement(file.getAbsolutePath());
		}
	}
}
