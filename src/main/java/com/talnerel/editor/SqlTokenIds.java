/*
 * Names the numeric token kinds that SqlSyntaxSupport assigns and SqlTokenStream tests;
 * KeywordToken maps keyword text onto the keyword kinds.
 */
package com.talnerel.editor;

import org.netbeans.editor.TokenID;

/**
 * The kinds of SQL tokens, by number.
 */
public class SqlTokenIds {

    public static final int WHITESPACE = 1;
    public static final int COMMENT = 2;
    public static final int STRING = 3;
    public static final int NUMBER = 4;
    public static final int IDENTIFIER = 5;
    public static final int QUOTED_IDENTIFIER = 6;
    public static final int OPERATOR = 7;
    public static final int SYMBOL = 8;
    public static final int SEMICOLON = 9;
    public static final int KEYWORD = 10;

    /**
     * SqlTokenStream.isKeyword counts every kind above CLOSE_PAREN as a keyword, so punctuation
     * kinds must stay at or below 53 and keyword kinds above it.
     */
    public static final int DOT = 47;
    public static final int COMMA = 48;
    public static final int OPEN_PAREN = 52;
    public static final int CLOSE_PAREN = 53;

    /**
     * Only these keywords get a kind of their own; other reserved words share KEYWORD (10), which
     * isKeyword checks explicitly because 10 is below CLOSE_PAREN.
     */
    public static final int SELECT = 71;
    public static final int INTO = 73;
    public static final int FROM = 74;
    public static final int CREATE = 75;
    public static final int WHERE = 76;
    public static final int ORDER = 78;
    public static final int JOIN = 85;
    public static final int OR = 92;
    public static final int GROUP = 95;
    public static final int SET = 110;
    public static final int UPDATE = 111;
    public static final int IN = 134;
    public static final int OUT = 148;
    public static final int INOUT = 149;
    public static final int VARIADIC = 150;

    /** What a join keyword stands for among the objects of a FROM clause: a separator, as a comma. */
    public static final TokenID WORD = new KeywordToken(",", COMMA, -1);
}
