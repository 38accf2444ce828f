package com.talnerel.enums;

import java.util.Locale;

/**
 * The case in which generated SQL writes its keywords.
 */
public enum SQLKeywordCase {
    UPPER, LOWER;

    public String kw(String keyword) {
        return this == UPPER ? keyword.toUpperCase(Locale.ROOT) : keyword.toLowerCase(Locale.ROOT);
    }
}
