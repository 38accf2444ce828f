package com.talnerel.hsqldb;

/**
 * A place in a routine's source (a line, from 1; -1 when unknown) with the message given
 * there.
 */
public class SourceLocation {

    private final int line;
    private final String message;

    public SourceLocation(int line, String message) {
        // Positive lines get a "line: " prefix; zero or -1 shows the message alone.
        this.line = line;
        this.message = message;
    }

    public int getLine() {
        return line;
    }

    @Override
    public String toString() {
        return line > 0 ? line + ": " + message : message;
    }
}
