package com.talnerel.hsqldb;

/**
 * A column value that has no literal form in a script (it is written as NULL).
 */
public class RawSqlValue {

    private final Object value;

    public RawSqlValue(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
