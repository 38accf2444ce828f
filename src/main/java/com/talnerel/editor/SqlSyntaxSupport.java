/*
 * Splits SQL text into tokens in one left-to-right scan, choosing each token's kind by its first
 * character and appending the tokens to the given stream in text order. Words pass through
 * KeywordToken.keywordKind to become keywords or IdentifierTokens, and quoted names always become
 * IdentifierTokens.
 */
package com.talnerel.editor;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.SyntaxSupport;

/**
 * What an SQL document knows of its language: how its text splits into tokens.
 */
public class SqlSyntaxSupport extends SyntaxSupport {

    public SqlSyntaxSupport(BaseDocument document) {
        super(document);
    }

    /** Reads the text into the stream's tokens. */
    public void tokenizeText(SqlTokenStream stream, String text) {
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = i + 1;
            int kind;
            if (Character.isWhitespace(c)) {
                while (end < text.length() && Character.isWhitespace(text.charAt(end))) {
                    end++;
                }
                kind = SqlTokenIds.WHITESPACE;
            } else if (text.startsWith("--", i) || text.startsWith("/*", i)) {
                // A line comment stops before its newline, which then begins a whitespace token;
                // when there is no newline, the -1 from indexOf is at most i, so the comment runs
                // to the end.
                end = text.startsWith("--", i) ? text.indexOf('\n', i) : text.indexOf("*/", i + 2) + 2;
                end = end <= i ? text.length() : end;
                kind = SqlTokenIds.COMMENT;
            } else if (c == '\'') {
                // The literal closes at the next quote, so 'it''s' yields two STRING tokens, 'it'
                // and 's'; with no closing quote, -1 + 1 is 0, which is at most i, so the literal
                // runs to the end of the text.
                end = text.indexOf('\'', i + 1) + 1;
                end = end <= i ? text.length() : end;
                kind = SqlTokenIds.STRING;
            } else if (c == '"' || c == '[' || c == '`') {
                // A name opened by [ closes at ], and one opened by " or a backtick closes at the
                // same character; an unclosed name runs to the end.
                end = text.indexOf(c == '[' ? ']' : c, i + 1) + 1;
                end = end <= i ? text.length() : end;
                stream.add(new IdentifierToken(text.substring(i, end), i));
                i = end;
                continue;
            } else if (Character.isDigit(c)) {
                // Digits and dots are taken together, so 3.14, and also 1.2.3, make a single
                // number token.
                while (end < text.length() && (Character.isDigit(text.charAt(end)) || text.charAt(end) == '.')) {
                    end++;
                }
                kind = SqlTokenIds.NUMBER;
            } else if (Character.isLetter(c) || c == '_' || c == '$' || c == '#') {
                while (end < text.length() && (Character.isLetterOrDigit(text.charAt(end)) || "_$#".indexOf(text.charAt(end)) >= 0)) {
                    end++;
                }
                String word = text.substring(i, end);
                int keyword = KeywordToken.keywordKind(word);
                stream.add(keyword == 0 ? new IdentifierToken(word, i) : new KeywordToken(word, keyword, i));
                i = end;
                continue;
            } else if (c == '.') {
                kind = SqlTokenIds.DOT;
            } else if (c == ',') {
                kind = SqlTokenIds.COMMA;
            } else if (c == '(') {
                kind = SqlTokenIds.OPEN_PAREN;
            } else if (c == ')') {
                kind = SqlTokenIds.CLOSE_PAREN;
            } else if (c == ';') {
                kind = SqlTokenIds.SEMICOLON;
            } else if ("=<>!+-*/%|".indexOf(c) >= 0) {
                // Only =, <, > and | extend an operator, so <=, <>, != and || each form one token,
                // while a + or * is never joined to a following + or *.
                while (end < text.length() && "=<>|".indexOf(text.charAt(end)) >= 0) {
                    end++;
                }
                kind = SqlTokenIds.OPERATOR;
            } else {
                kind = SqlTokenIds.SYMBOL;
            }
            stream.add(new KeywordToken(text.substring(i, end), kind, i));
            i = end;
        }
    }
}
