package com.talnerel.ui;

/**
 * Colour parts as hex digits.
 */
public class ColorFormatter {

    /** A colour part (0 to 255) as two hex digits. */
    public static String toHex(int value) {
        return String.format("%02x", value & 0xff);
    }
}
