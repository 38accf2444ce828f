/*
 * Walks the script one token at a time: a quoted run, a line or block comment, or a single
 * character. It cuts a statement at each separator it finds outside those runs. Every cut, and the
 * end of the script, goes through add. add keeps the non-blank texts in order and takes the first
 * statement whose span holds the caret as the result. parse must run before getResult or
 * getStatements return anything.
 */
package com.talnerel.parser;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.hsqldb.ServerConnection;

/**
 * Splits a script into its statements at the semicolons (and, for SQL Server and Sybase, at
 * lines holding only GO) that are not in quotes or comments, and finds the statement that a
 * position (the caret) lies in.
 */
public class SqlStatementParser {

    private final String script;
    private final ServerConnection connection;
    private final int caret;
    private final List<ParsedStatement> statements = new ArrayList<>();
    private ParsedStatement result;

    public SqlStatementParser(String script, ServerConnection connection, int caret) {
        this.script = script;
        this.connection = connection;
        this.caret = caret;
    }

    public void parse() {
        boolean goSeparates = connection != null && (connection.isSqlServer() || connection.isSybase());
        int start = 0;
        boolean caretInComment = false;
        boolean caretInString = false;
        int i = 0;
        // Running on to i == length gives the text after the last separator its own add, even when
        // that text is empty, so a caret at the very end still finds a statement.
        while (i <= script.length()) {
            if (i == script.length()) {
                add(start, i, caretInComment, caretInString);
                break;
            }
            char c = script.charAt(i);
            int end = i + 1;
            boolean comment = false;
            boolean string = false;
            if (c == '\'' || c == '"' || c == '`') {
                // An unclosed quote runs to the end of the script, so no semicolon after it can
                // separate.
                end = script.indexOf(c, i + 1);
                end = end < 0 ? script.length() : end + 1;
                string = true;
            } else if (c == '-' && script.startsWith("--", i)) {
                // The line comment ends before its newline, so the newline is then read as an
                // ordinary character.
                end = script.indexOf('\n', i);
                end = end < 0 ? script.length() : end;
                comment = true;
            } else if (c == '/' && script.startsWith("/*", i)) {
                end = script.indexOf("*/", i + 2);
                end = end < 0 ? script.length() : end + 2;
                comment = true;
            } else if (c == ';' || goSeparates && (c == 'G' || c == 'g') && isGoLine(i)) {
                add(start, i, caretInComment, caretInString);
                // After GO, the next statement starts past that line's newline, or at the script's
                // end. For example, in "select 1\nGO\nselect 2" the first text is "select 1\n" and
                // the next starts at index 12.
                start = c == ';' ? i + 1 : script.indexOf('\n', i) < 0 ? script.length() : script.indexOf('\n', i) + 1;
                i = start;
                continue;
            }
            // The caret must lie strictly inside the token. In 'ab', carets 1 to 3 count as inside
            // the string, but 0 (before the opening quote) and 4 (after the closing one) do not.
            if (caret > i && caret < end) {
                caretInComment = comment;
                caretInString = string;
            }
            i = end;
        }
    }

    private boolean isGoLine(int i) {
        int lineStart = script.lastIndexOf('\n', i - 1) + 1;
        int lineEnd = script.indexOf('\n', i);
        String line = script.substring(lineStart, lineEnd < 0 ? script.length() : lineEnd);
        // GO counts only when nothing but white space comes before it on its line and the trimmed
        // line equals GO in any case. So a G inside a word, or a line such as GO 5, does not
        // separate.
        return script.substring(lineStart, i).isBlank() && "GO".equalsIgnoreCase(line.trim());
    }

    private void add(int start, int end, boolean inComment, boolean inString) {
        String text = script.substring(start, end);
        // Both ends are inclusive, so in a;b a caret of 1, just before the semicolon, falls in the
        // first statement, and a caret of 2 falls in the second.
        boolean holdsCaret = caret >= start && caret <= end;
        ParsedStatement statement = new ParsedStatement(text, holdsCaret ? caret - start : -1,
                holdsCaret && inComment, holdsCaret && inString);
        if (holdsCaret && result == null) {
            result = statement;
        }
        // A blank text can still become the result when it holds the caret, even though it is left
        // out of the list.
        if (!text.isBlank()) {
            statements.add(statement);
        }
    }

    /** The statement that the position lies in, or null. */
    public ParsedStatement getResult() {
        return result;
    }

    /** The script's statements that hold more than white space, in their order. */
    public List<ParsedStatement> getStatements() {
        return statements;
    }
}
