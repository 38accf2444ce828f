package com.talnerel.create;

/**
 * Checks of what is typed in creator forms.
 */
public class InputValidator {

    /** Whether the text is not a whole number of at least 0. */
    public static boolean isInvalidNumber(String text) {
        try {
            return Long.parseLong(text.trim()) < 0;
        } catch (RuntimeException e) {
            return true;
        }
    }

    public static boolean isInvalid(String text) {
        return isInvalidNumber(text);
    }
}
