package com.talnerel.codec.exceptions;

/**
 * The user cancelled the task.
 */
public class CancelledException extends Exception {

    public CancelledException() {
        super("Cancelled");
    }
}
