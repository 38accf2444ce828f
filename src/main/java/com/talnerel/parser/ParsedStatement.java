package com.talnerel.parser;

/**
 * One statement of a script: its text, and where a position of the script lies in it.
 */
public class ParsedStatement {

    private final String text;
    private final int offset;
    private final boolean inComment;
    private final boolean inString;

    public ParsedStatement(String text, int offset, boolean inComment, boolean inString) {
        this.text = text;
        this.offset = offset;
        this.inComment = inComment;
        this.inString = inString;
    }

    public String getText() {
        return text;
    }

    /** Where the position lies in the statement's text; -1 when it lies outside it. */
    public int getOffset() {
        return offset;
    }

    /** Whether the position lies in a comment. */
    public boolean isInComment() {
        return inComment;
    }

    /** Whether the position lies in a quoted text. */
    public boolean isInString() {
        return inString;
    }
}
