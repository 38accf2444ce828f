package com.talnerel.codec;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Runs one action on every change of a document's text.
 */
public class DocumentChangeListener implements DocumentListener {

	private final Runnable action;

	public DocumentChangeListener(Runnable action) {
		this.action = action;
	}

	public void insertUpdate(DocumentEvent e) {
		action.run();
	}

	public void removeUpdate(DocumentEvent e) {
		action.run();
	}

	public void changedUpdate(DocumentEvent e) {
		action.run();
	}
}
