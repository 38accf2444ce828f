/*
 * Holds the settings a script writer reads; a new instance ends statements with semicolons, keeps
 * keywords uppercase and leaves identifiers unquoted.
 */
package com.talnerel.compare;

/**
 * How a script is written: identifier quoting, statement separator, keyword case and comments.
 */
public class ScriptOptions {

    /**
     * When set, this wins over quotedIdentifiers in ScriptWriterBase.quoteIdentifier.
     */
    private boolean bracketIdentifiers;
    private boolean quotedIdentifiers;
    private boolean semicolonSeparator = true;
    private boolean uppercaseKeywords = true;
    private boolean includingForeignKeys;
    private boolean includeComments;

    public boolean isBracketIdentifiers() {
        return bracketIdentifiers;
    }

    public void setBracketIdentifiers(boolean value) {
        bracketIdentifiers = value;
    }

    public boolean isQuotedIdentifiers() {
        return quotedIdentifiers;
    }

    public void setQuotedIdentifiers(boolean value) {
        quotedIdentifiers = value;
    }

    public boolean isSemicolonSeparator() {
        return semicolonSeparator;
    }

    public void setSemicolonSeparator(boolean value) {
        semicolonSeparator = value;
    }

    public boolean isUppercaseKeywords() {
        return uppercaseKeywords;
    }

    public void setUppercaseKeywords(boolean value) {
        uppercaseKeywords = value;
    }

    public void setIncludingForeignKeys(boolean value) {
        includingForeignKeys = value;
    }

    public void setIncludeComments(boolean value) {
        includeComments = value;
    }
}
