package com.talnerel.editor;

import java.util.Locale;
import java.util.Map;

import org.netbeans.editor.BaseTokenID;

/**
 * A token of SQL text: its kind, its text and where it starts. Keywords are tokens of this class;
 * names are {@link IdentifierToken}s, and the other tokens (white space, symbols, literals) are
 * tokens of this class too, of their own kinds.
 */
public class KeywordToken extends BaseTokenID {

    private static final Map<String, Integer> KEYWORDS = Map.ofEntries(
            Map.entry("SELECT", SqlTokenIds.SELECT), Map.entry("INTO", SqlTokenIds.INTO),
            Map.entry("FROM", SqlTokenIds.FROM), Map.entry("CREATE", SqlTokenIds.CREATE),
            Map.entry("WHERE", SqlTokenIds.WHERE), Map.entry("ORDER", SqlTokenIds.ORDER),
            Map.entry("JOIN", SqlTokenIds.JOIN), Map.entry("OR", SqlTokenIds.OR),
            Map.entry("GROUP", SqlTokenIds.GROUP), Map.entry("SET", SqlTokenIds.SET),
            Map.entry("UPDATE", SqlTokenIds.UPDATE), Map.entry("IN", SqlTokenIds.IN),
            Map.entry("OUT", SqlTokenIds.OUT), Map.entry("INOUT", SqlTokenIds.INOUT),
            Map.entry("VARIADIC", SqlTokenIds.VARIADIC));

    /** The reserved words that are keywords of no kind of their own. */
    static final java.util.Set<String> OTHER_KEYWORDS = java.util.Set.of("AND", "AS", "BY", "DELETE", "DISTINCT",
            "HAVING", "INSERT", "INNER", "LEFT", "RIGHT", "FULL", "OUTER", "CROSS", "ON", "NOT", "NULL", "IS", "IN",
            "LIKE", "BETWEEN", "VALUES", "TABLE", "VIEW", "UNION", "ALL", "EXISTS", "CASE", "WHEN", "THEN", "ELSE",
            "END", "LIMIT", "OFFSET", "ASC", "DESC", "WITH", "REPLACE", "DROP", "ALTER", "TRUNCATE");

    private final String text;
    private final int start;

    public KeywordToken(String text, int kind, int start) {
        super(text.toUpperCase(Locale.ROOT), kind);
        this.text = text;
        this.start = start;
    }

    /** The kind of a reserved word, or 0 when the word is a name. */
    static int keywordKind(String word) {
        String upper = word.toUpperCase(Locale.ROOT);
        Integer kind = KEYWORDS.get(upper);
        return kind != null ? kind : OTHER_KEYWORDS.contains(upper) ? SqlTokenIds.KEYWORD : 0;
    }

    public String getText() {
        return text;
    }

    /** Where the token starts in the text it was read from. */
    public int getStart() {
        return start;
    }

    @Override
    public String toString() {
        return text;
    }
}
