/*
 * Wraps an identifier in double quotes or brackets, doubling any embedded closing character, or
 * returns it unchanged for NONE.
 */
package com.talnerel.enums;

/**
 * How generated SQL quotes its identifiers.
 */
public enum SQLIdentifierWrapper {
    QUOTES, BRACKETS, NONE;

    public String id(String identifier) {
        switch (this) {
            case QUOTES:
                return "\"" + identifier.replace("\"", "\"\"") + "\"";
            case BRACKETS:
                return "[" + identifier.replace("]", "]]") + "]";
            default:
                return identifier;
        }
    }
}
