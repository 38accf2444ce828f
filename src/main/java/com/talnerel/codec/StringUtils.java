package com.talnerel.codec;

import java.util.Locale;
import java.util.Objects;

/**
 * Text helpers.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean equal(String a, String b) {
        return Objects.equals(a, b);
    }

    /**
     * Whether the text contains the pattern, ignoring the case unless matchCase is set.
     */
    public static boolean matches(String text, String pattern, boolean matchCase) {
        if (text == null || pattern == null) {
            return false;
        }
        if (matchCase) {
            return text.contains(pattern);
        }
        return text.toLowerCase(Locale.ROOT).contains(pattern.toLowerCase(Locale.ROOT));
    }
}
