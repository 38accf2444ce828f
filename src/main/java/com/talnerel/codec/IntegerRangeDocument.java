package com.talnerel.codec;

import javax.swing.text.BadLocationException;

/**
 * A whole number of digits, valid between min and max (or blank, when blanks are allowed).
 */
public class IntegerRangeDocument extends BoundedTextDocument {

    private final int min;
    private final int max;

    public IntegerRangeDocument(int min, int max, boolean allowEmpty) {
        super(1, String.valueOf(max).length(), allowEmpty);
        this.min = min;
        this.max = max;
    }

    @Override
    protected boolean accepts(String text) {
        return text.chars().allMatch(Character::isDigit);
    }

    @Override
    public boolean isContentValid() {
        try {
            String text = getText(0, getLength());
            if (text.isEmpty()) {
                return super.isContentValid();
            }
            int value = Integer.parseInt(text);
            return value >= min && value <= max;
        } catch (BadLocationException | NumberFormatException e) {
            return false;
        }
    }
}
