package com.talnerel.util;

/**
 * Kinds of column values.
 */
public class ValueTypes {

    public static boolean isNumeric(Object value) {
        return value instanceof Number;
    }
}
