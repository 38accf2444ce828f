package com.talnerel.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.netbeans.editor.BaseTokenID;
import org.netbeans.editor.TokenID;

/**
 * The tokens of an SQL text in their order, with searches from a token backwards ("next" steps
 * further from the end) or forwards ("after"), and the kinds of tokens that completion asks about.
 */
public class SqlTokenStream {

    private final String text;
    private final List<KeywordToken> tokens = new ArrayList<>();

    public SqlTokenStream(String text) {
        this.text = text;
    }

    public void add(KeywordToken token) {
        tokens.add(token);
    }

    private int indexOf(TokenID token) {
        return tokens.indexOf(token);
    }

    /** The last token: the one nearest the end of the text. */
    public TokenID current() {
        return tokens.isEmpty() ? null : tokens.get(tokens.size() - 1);
    }

    /** The token before the last one. */
    public TokenID previous() {
        return tokens.size() < 2 ? null : tokens.get(tokens.size() - 2);
    }

    /** The keyword at or before the token. */
    public BaseTokenID findBaseToken(TokenID from) {
        for (int i = indexOf(from); i >= 0; i--) {
            if (isKeyword(tokens.get(i)) && !isSpace(tokens.get(i))) {
                return tokens.get(i);
            }
        }
        return null;
    }

    /** The token of that kind at or before the token. */
    public TokenID findNext(TokenID from, int kind) {
        for (int i = indexOf(from); i >= 0; i--) {
            if (tokens.get(i).getNumericID() == kind) {
                return tokens.get(i);
            }
        }
        return null;
    }

    /** The token of that kind at or after the token. */
    public TokenID findAfter(TokenID from, int kind) {
        for (int i = Math.max(indexOf(from), 0); from != null && i < tokens.size(); i++) {
            if (tokens.get(i).getNumericID() == kind) {
                return tokens.get(i);
            }
        }
        return null;
    }

    /** The first token of that kind. */
    public TokenID findFirst(int kind) {
        for (KeywordToken token : tokens) {
            if (token.getNumericID() == kind) {
                return token;
            }
        }
        return null;
    }

    /** The first token after the token whose kind is one of those. */
    public TokenID findFirstOf(TokenID from, List kinds) {
        for (int i = indexOf(from) + 1; i < tokens.size(); i++) {
            if (kinds.contains(tokens.get(i).getNumericID())) {
                return tokens.get(i);
            }
        }
        return null;
    }

    /** The next token after the token that is not white space. */
    public TokenID peekNext(TokenID token) {
        for (int i = indexOf(token) + 1; token != null && i < tokens.size(); i++) {
            if (!isSpace(tokens.get(i))) {
                return tokens.get(i);
            }
        }
        return null;
    }

    /** Whether the second token comes at or after the first. */
    public boolean isFollowedBy(TokenID first, TokenID second) {
        return first != null && second != null && indexOf(second) >= indexOf(first);
    }

    /**
     * The tokens between the two, in their order; a null first token means from the start, a null
     * second one to the end. Inclusive takes the two tokens too.
     */
    public List tokensBetween(TokenID first, TokenID second, boolean inclusive) {
        int a = first == null ? -1 : indexOf(first);
        int b = second == null ? tokens.size() : indexOf(second);
        int from = Math.min(a, b);
        int to = Math.max(a, b);
        from = inclusive && from >= 0 ? from : from + 1;
        to = inclusive && to < tokens.size() ? to + 1 : to;
        return new ArrayList<>(tokens.subList(Math.max(from, 0), Math.min(to, tokens.size())));
    }

    /**
     * The token after the token that is neither white space nor a comment.
     *
     * @throws java.util.NoSuchElementException when the text ends first, or the token is null
     */
    public TokenID next(TokenID token) {
        for (int i = indexOf(token) + 1; token != null && i < tokens.size(); i++) {
            if (!isSpace(tokens.get(i)) && !isComment(tokens.get(i))) {
                return tokens.get(i);
            }
        }
        throw new java.util.NoSuchElementException("No token after " + token);
    }

    /** The first token of that kind after the token, or from the start when it is null. */
    public TokenID find(TokenID from, int kind) {
        for (int i = from == null ? 0 : indexOf(from) + 1; i < tokens.size(); i++) {
            if (tokens.get(i).getNumericID() == kind) {
                return tokens.get(i);
            }
        }
        return null;
    }

    public static boolean isToken(TokenID token, int kind) {
        return kind(token) == kind;
    }

    public String tokenText(TokenID token) {
        return token instanceof IdentifierToken ? ((IdentifierToken) token).getImage()
                : token instanceof KeywordToken ? ((KeywordToken) token).getText() : "";
    }

    private static int kind(TokenID token) {
        return token == null ? 0 : token.getNumericID();
    }

    private static boolean isWordOf(TokenID token, String... words) {
        return isKeyword(token) && Set.of(words).contains(token.getName());
    }

    private static boolean isOperatorOf(TokenID token, String... signs) {
        return kind(token) == SqlTokenIds.OPERATOR && Set.of(signs).contains(((KeywordToken) token).getText());
    }

    /** Whether the token is a keyword, or white space: either way no name is being typed at it. */
    public static boolean isKeyword(TokenID token) {
        return isSpace(token) || token instanceof KeywordToken && !(token instanceof IdentifierToken)
                && (kind(token) == SqlTokenIds.KEYWORD || kind(token) > SqlTokenIds.CLOSE_PAREN);
    }

    public static boolean isName(TokenID token) {
        return kind(token) == SqlTokenIds.IDENTIFIER;
    }

    public static boolean isQuotedName(TokenID token) {
        return kind(token) == SqlTokenIds.QUOTED_IDENTIFIER;
    }

    public static boolean isWord(TokenID token) {
        return isName(token) || isQuotedName(token);
    }

    public static boolean isDot(TokenID token) {
        return kind(token) == SqlTokenIds.DOT;
    }

    public static boolean isSeparator(TokenID token) {
        return kind(token) == SqlTokenIds.COMMA;
    }

    public static boolean isNumeric(TokenID token) {
        return kind(token) == SqlTokenIds.NUMBER;
    }

    public static boolean isLiteral(TokenID token) {
        return kind(token) == SqlTokenIds.STRING;
    }

    /** Whether the keyword names the table that a statement reads or changes: FROM, UPDATE. */
    public static boolean isFromKeyword(TokenID token) {
        return kind(token) == SqlTokenIds.FROM || kind(token) == SqlTokenIds.UPDATE;
    }

    public static boolean isOperator(TokenID token) {
        return kind(token) == SqlTokenIds.OPERATOR;
    }

    /** Whether a column may follow: a comparison, or SELECT, WHERE, ON, AND, OR, HAVING, BY. */
    public static boolean isComparator(TokenID token) {
        return isOperatorOf(token, "=", "<", ">", "<=", ">=", "<>", "!=") || kind(token) == SqlTokenIds.SELECT
                || kind(token) == SqlTokenIds.WHERE || kind(token) == SqlTokenIds.OR
                || isWordOf(token, "ON", "AND", "HAVING", "BY");
    }

    /** Whether a table may follow: FROM, JOIN, INTO, UPDATE, TABLE. */
    public static boolean isJoinKeyword(TokenID token) {
        return isFromKeyword(token) || kind(token) == SqlTokenIds.JOIN || kind(token) == SqlTokenIds.INTO
                || isWordOf(token, "TABLE");
    }

    public static boolean isOpenBracket(TokenID token) {
        return kind(token) == SqlTokenIds.OPEN_PAREN;
    }

    public static boolean isOpenParen(TokenID token) {
        return isOpenBracket(token);
    }

    public static boolean isGroupStart(TokenID token) {
        return isOpenBracket(token);
    }

    public static boolean isCloseParen(TokenID token) {
        return kind(token) == SqlTokenIds.CLOSE_PAREN;
    }

    public static boolean isSelectKeyword(TokenID token) {
        return kind(token) == SqlTokenIds.SELECT;
    }

    public static boolean isDotOrOperator(TokenID token) {
        return isDot(token) || isOperator(token);
    }

    public static boolean isLogicalOperator(TokenID token) {
        return kind(token) == SqlTokenIds.OR || isWordOf(token, "AND", "NOT");
    }

    /** Whether the keyword starts a clause over columns: WHERE, ON, HAVING, SET, GROUP, ORDER, BY. */
    public static boolean isClauseKeyword(TokenID token) {
        return kind(token) == SqlTokenIds.WHERE || kind(token) == SqlTokenIds.SET || kind(token) == SqlTokenIds.GROUP
                || kind(token) == SqlTokenIds.ORDER || isWordOf(token, "ON", "HAVING", "BY");
    }

    /** Whether a condition starts after the token: WHERE, ON, AND, OR, HAVING. */
    public static boolean isConditionStart(TokenID token) {
        return kind(token) == SqlTokenIds.WHERE || kind(token) == SqlTokenIds.OR || isWordOf(token, "ON", "AND", "HAVING");
    }

    /** Whether the token makes the word before it a function: an opening parenthesis. */
    public static boolean isFunctionWord(TokenID token) {
        return isOpenBracket(token);
    }

    public static boolean isSemicolon(TokenID token) {
        return kind(token) == SqlTokenIds.SEMICOLON;
    }

    public static boolean isSpace(TokenID token) {
        return kind(token) == SqlTokenIds.WHITESPACE;
    }

    public static boolean isOperatorSign(TokenID token) {
        return isOperator(token);
    }

    public static boolean isComment(TokenID token) {
        return kind(token) == SqlTokenIds.COMMENT;
    }

    /** Whether the token ends a statement. */
    public static boolean isEndToken(TokenID token) {
        return isSemicolon(token);
    }

    public static boolean isUnary(TokenID token) {
        return isOperatorOf(token, "+", "-");
    }

    public static boolean isSymbol(TokenID token) {
        return kind(token) == SqlTokenIds.SYMBOL;
    }

    public static boolean isBinary(TokenID token) {
        return isOperator(token);
    }

    /** Whether the token is a value: a number or a text. */
    public static boolean isLeftOperand(TokenID token) {
        return isNumeric(token) || isLiteral(token);
    }
}
