/*
 * Wraps a text column value and a length given by the caller; toString returns the text itself,
 * null included.
 */
package com.talnerel.hsqldb;

/**
 * A text column value, with its length.
 */
public class ClobValue {

    private final int length;
    private final String value;

    public ClobValue(int length, String value) {
        this.length = length;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
