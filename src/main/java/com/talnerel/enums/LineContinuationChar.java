package com.talnerel.enums;

/** The character that continues a line of the query window onto the next one. */
public enum LineContinuationChar {
    NONE(0, "None"), HYPHEN('-', "-"), BACKSLASH('\\', "\\");

    private final int value;
    private final String text;

    LineContinuationChar(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public static LineContinuationChar fromValue(Integer value) {
        for (LineContinuationChar c : values()) {
            if (value != null && c.value == value) {
                return c;
            }
        }
        return NONE;
    }

    @Override
    public String toString() {
        return text;
    }
}
