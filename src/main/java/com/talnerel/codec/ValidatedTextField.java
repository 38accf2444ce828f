package com.talnerel.codec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * A text field whose document bounds what it takes; {@link #isValid()} tells whether its content
 * is valid for its document. The panels ask it once their dialog has closed, when Swing's own
 * meaning (laid out, with a peer) is always false; a text field has no children to lay out, so
 * layout does not depend on it.
 */
public class ValidatedTextField extends JTextField {

	public ValidatedTextField(Document document) {
		super(document, null, 0);
	}

	public boolean isContentValid() {
		return !(getDocument() instanceof BoundedTextDocument) || ((BoundedTextDocument) getDocument()).isContentValid();
	}

	/** Tells the listener of each change of the text; the event's command is the new text. */
	public void addValueListener(final ActionListener listener) {
		getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				changedUpdate(e);
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				listener.actionPerformed(new ActionEvent(ValidatedTextField.this, ActionEvent.ACTION_PERFORMED, getText()));
			}
		});
	}

	/** The text as a whole number. */
	public Integer getParsedValue() {
		return Integer.valueOf(getText().trim());
	}

	@Override
	public boolean isValid() {
		return isContentValid();
	}
}
