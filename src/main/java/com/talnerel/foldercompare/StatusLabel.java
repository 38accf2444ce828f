package com.talnerel.foldercompare;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

/**
 * The status line of the folder compare: what it is doing, then the counts of the comparison.
 */
public class StatusLabel extends JLabel {

	public StatusLabel() {
		super(" ");
		setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
	}

	public void showMessage(String message) {
		setText(message);
	}

	public void showSummary(ComparisonSummary summary) {
		setText(summary.toString());
	}
}
