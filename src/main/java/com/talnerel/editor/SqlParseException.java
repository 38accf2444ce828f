package com.talnerel.editor;

/**
 * The SQL text could not be understood.
 */
public class SqlParseException extends Exception {

    public SqlParseException(String message) {
        super(message);
    }
}
