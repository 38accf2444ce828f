package com.talnerel.enums;

/**
 * What ends a statement in a generated script.
 */
public enum SQLStatementSeparator {
    SEMICOLON, GO, NONE;

    public String toString(SQLKeywordCase keywordCase) {
        switch (this) {
            case SEMICOLON:
                return ";";
            case GO:
                return "\n" + keywordCase.kw("GO");
            default:
                return "";
        }
    }
}
