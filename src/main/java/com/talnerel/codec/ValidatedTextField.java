package com.talnerel.codec;

import javax.swing.JTextField;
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

    @Override
    public boolean isValid() {
        return isContentValid();
    }
}
