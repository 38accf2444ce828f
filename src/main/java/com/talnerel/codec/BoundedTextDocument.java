package com.talnerel.codec;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text of at most maxLength characters; it is valid from minLength characters on, and when
 * blank only if blanks are allowed.
 */
public class BoundedTextDocument extends PlainDocument {

	private final int minLength;
	private final int maxLength;
	private final boolean allowBlank;

	public BoundedTextDocument(int minLength, int maxLength, boolean allowBlank) {
		this.minLength = minLength;
		this.maxLength = maxLength;
		this.allowBlank = allowBlank;
	}

	@Override
	public void insertString(int offset, String text, AttributeSet attributes) throws BadLocationException {
		if (text != null && getLength() + text.length() <= maxLength && accepts(text)) {
			super.insertString(offset, text, attributes);
		}
	}

	/** Whether characters such as these may be typed. */
	protected boolean accepts(String text) {
		return true;
	}

	public boolean isContentValid() {
		try {
			String text = getText(0, getLength());
			if (text.trim().isEmpty()) {
				return allowBlank || minLength == 0 && text.isEmpty();
			}
			return text.length() >= minLength;
		} catch (BadLocationException e) {
			return false;
		}
	}
}
