package com.talnerel.datacomp.sync;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import com.talnerel.codec.ButtonStyles;

/**
 * Shows the results of a sync: the scripts made and what running them did, one after another.
 */
public class MultiResultsPanel extends JPanel {

	final JTextArea text = new JTextArea(12, 60);

	public MultiResultsPanel() {
		super(new BorderLayout());
		text.setEditable(false);
		ButtonStyles.apply(text);
		add(new JScrollPane(text), BorderLayout.CENTER);
	}

	public void setResults(List results) {
		StringBuilder all = new StringBuilder();
		for (Object result : results) {
			all.append(result).append("\n\n");
		}
		text.setText(all.toString().trim());
		text.setCaretPosition(0);
	}
}
