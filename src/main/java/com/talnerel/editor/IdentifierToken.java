package com.talnerel.editor;

/**
 * A name in SQL text, plain or quoted.
 */
public class IdentifierToken extends KeywordToken {

    public IdentifierToken(String text, int start) {
        // Text starting with a double quote, [ or ` is a quoted identifier.
        super(text, text.startsWith("\"") || text.startsWith("[") || text.startsWith("`")
                ? SqlTokenIds.QUOTED_IDENTIFIER : SqlTokenIds.IDENTIFIER, start);
    }

    /** The name as written, without its quotes. */
    public String getImage() {
        String text = getText();
        // Drops the first and last character. Math.max makes a one-character text give an empty
        // image instead of throwing.
        return getNumericID() == SqlTokenIds.QUOTED_IDENTIFIER ? text.substring(1, Math.max(1, text.length() - 1)) : text;
    }
}
