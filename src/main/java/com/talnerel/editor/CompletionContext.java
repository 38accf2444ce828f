package com.talnerel.editor;

import java.util.ArrayList;
import java.util.List;

import org.netbeans.editor.TokenID;

import com.talnerel.hsqldb.ServerConnection;

/**
 * What is typed before the caret: the dotted name that ends at the current token. For an object
 * it is [schema.]name; for a column [[schema.]name.]column, where name may be an alias.
 */
public class CompletionContext {

    private String schema = "";
    private String name = "";
    private String columnPrefix = "";
    private boolean dotted;
    private int replaceLength;
    private boolean valid = true;

    /** Nothing typed. */
    public CompletionContext(ServerConnection connection, SqlTokenStream stream) {
    }

    /** An object name ending at the token. */
    public CompletionContext(ServerConnection connection, SqlTokenStream stream, TokenID current) {
        this(connection, stream, current, false);
    }

    public CompletionContext(ServerConnection connection, SqlTokenStream stream, TokenID current, boolean columns) {
        List<String> parts = new ArrayList<>();
        List tokens = stream.tokensBetween(null, current, true);
        int i = tokens.indexOf(current);
        boolean expectName = !SqlTokenStream.isDot(current);
        if (!expectName) {
            parts.add("");
        }
        while (i >= 0) {
            TokenID token = (TokenID) tokens.get(i);
            if (expectName && (SqlTokenStream.isName(token) || SqlTokenStream.isQuotedName(token))) {
                parts.add(0, stream.tokenText(token));
            } else if (!expectName && SqlTokenStream.isDot(token)) {
                dotted = true;
            } else {
                break;
            }
            expectName = !expectName;
            i--;
        }
        if (parts.size() > (columns ? 3 : 2)) {
            valid = false;
            return;
        }
        int last = parts.size() - 1;
        if (last >= 0) {
            replaceLength = parts.get(last).length();
            if (columns) {
                columnPrefix = parts.get(last);
                name = last >= 1 ? parts.get(last - 1) : "";
                schema = last >= 2 ? parts.get(last - 2) : "";
            } else {
                name = parts.get(last);
                schema = last >= 1 ? parts.get(last - 1) : "";
            }
        }
    }

    public boolean isValid() {
        return valid;
    }

    /** How much typed text a completion replaces. */
    public int getReplaceLength() {
        return replaceLength;
    }

    public boolean hasColumnPrefix() {
        return !columnPrefix.isEmpty();
    }

    public String getColumnPrefix() {
        return columnPrefix;
    }

    public boolean hasName() {
        return !name.isEmpty();
    }

    public String getName() {
        return name;
    }

    public boolean hasSchema() {
        return !schema.isEmpty();
    }

    public String getSchema() {
        return schema;
    }

    /** The owner of an object, where the engine calls schemas owners: the same as the schema. */
    public boolean hasOwner() {
        return hasSchema();
    }

    public String getOwner() {
        return getSchema();
    }

    public boolean isDotted() {
        return dotted;
    }
}
