/*
 * Works out SQL code-completion lists for an editor component. It takes the statement around the
 * caret and tokenizes the text before and after the caret into two streams. It then matches the
 * last base token before the caret against an ordered chain of patterns. Column branches gather
 * the object list between two marker tokens, parse it into ObjectRef values in parseColumnRefs,
 * resolve each one to a container with chooseSchema, and filter that container's columns. Object
 * branches list tables, views and synonyms whose names start with the typed name. query wraps
 * queryCompletions, logs any thrown Exception and returns null instead.
 */
package com.talnerel.editor;

import com.talnerel.parser.ParsedStatement;
import com.talnerel.parser.SqlStatementParser;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.Preferences;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Synonym;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.View;
import com.talnerel.ui.MainApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.text.JTextComponent;

import org.netbeans.editor.BaseDocument;
import org.netbeans.editor.BaseTokenID;
import org.netbeans.editor.SyntaxSupport;
import org.netbeans.editor.TokenID;
import org.netbeans.editor.ext.CompletionQuery;

public class SqlCompletionQuery implements CompletionQuery {

    /**
     * Preference source, read only in listViewEntries for the "querywindow_autocomp_publicsyn"
     * flag.
     */
    private Preferences settings = AppContext.getInstance().getPreferences();
    /**
     * Gates logging of SqlParseException in query only; any other Exception is logged whatever
     * this value is.
     */
    private static boolean debugEnabled = false;

    public static final int MODE_DEFAULT = 0;
    public static final int MODE_DETAILED = 1;

    /**
     * A null return means no popup. An SqlParseException counts as an ordinary parsing failure,
     * because parseColumnRefs throws one for any object list it cannot read. Every other
     * Exception, including a failed cast of the document or support object, is logged at INFO.
     * Both kinds end in null.
     */
    @Override
    public Result query(JTextComponent component, int offset, SyntaxSupport support) {
        try {
            CompletionQuery.Result result = queryCompletions(component, offset, support);
            return result;
        } catch (SqlParseException e) {
            if (debugEnabled) {
                MainApp.getInstance().log(Level.INFO, "Normal parsing failure", e);
            }
        } catch (Exception e) {
            MainApp.getInstance().log(Level.INFO, "Error in completion query", e);
        }
        return null;
    }

    /**
     * Each guard returns null rather than throwing, so the editor shows nothing when the caret
     * position is not understood. The first matching branch in the if/else-if chain decides both
     * the item kind and the list title.
     */
    public CompletionQuery.Result queryCompletions(JTextComponent component, int offset, SyntaxSupport support) throws Exception {
        // Caret offsets below 7 never yield completions; parseStatement applies the same bound of
        // 7 to the statement text length.
        if (offset < 7) {
            return null;
        }
        BaseDocument document = (BaseDocument) component.getDocument();
        SqlSyntaxSupport syntax = (SqlSyntaxSupport) support.get(SqlSyntaxSupport.class);
        // Every lookup below needs live metadata, so a missing or disconnected connection stops
        // completion here.
        ServerConnection connection = (ServerConnection) document.getProperty("conn");
        if (null == connection || false == connection.isConnected()) {
            return null;
        }
        // Not null-checked here; collectColumns reaches db.getName(), so a missing "db" property
        // ends as an exception that query catches.
        Container db = (Container) document.getProperty("db");
        // The parsed statement carries its own text and an offset into that text, which is used
        // below as the split point between the text before and after the caret.
        ParsedStatement stmt = parseStatement(component, connection);
        if (null == stmt || stmt.getOffset() < 0) {
            return null;
        }
        // Completion is suppressed only while the document property holds Boolean.TRUE; an absent
        // or non-Boolean value is ignored.
        if (document.getProperty("query_running") instanceof Boolean) {
            if ((Boolean) document.getProperty("query_running")) {
                return null;
            }
        }
        String sql = stmt.getText();
        // Example: for text "SELECT a FROM t" with offset 7, prefix is "SELECT " and forward is "a
        // FROM t".
        String prefix = sql.substring(0, stmt.getOffset());
        String forward = sql.substring(stmt.getOffset());
        List items = new ArrayList();
        SqlTokenStream backward = new SqlTokenStream(prefix);
        SqlTokenStream ahead = new SqlTokenStream(forward);
        // Both streams must be filled before any pattern test; the having branch reads the forward
        // stream, all others the backward one.
        syntax.tokenizeText(backward, prefix);
        syntax.tokenizeText(ahead, forward);
        // prev is the anchor that every pattern test below examines; without a base token there is
        // nothing to match.
        BaseTokenID prev = backward.findBaseToken(backward.current());
        if (null == prev) {
            return null;
        }
        // Default context built from the stream alone; branches replace it with one bound to the
        // current token when the caret sits in or after a name or dot.
        CompletionContext context = new CompletionContext(connection, backward);
        TokenID current = backward.current();
        TokenID stepback = backward.previous();
        // Column branches overwrite this with "Select Column"; object branches keep it.
        String itemsTitle = "Select Object";
        // Order matters: isSelectList needs everything isFunctionCall needs plus a token of id 52
        // after prev, so it must be tested first. Otherwise the object branch would capture select
        // lists.
        if (isSelectList(backward, prev)) {
            TokenID select = backward.findAfter(prev, 52);
            // The caret must lie after the id-52 token; text before it gets no column list.
            if (!backward.isFollowedBy(select, current)) {
                return null;
            }
            // A keyword at the caret is accepted only when it is that id-52 token itself or
            // follows a separator. A name, quoted name or dot makes a context bound to the current
            // token with the extra true flag. Any other token must be the id-52 token or a
            // separator.
            if (SqlTokenStream.isKeyword(current)) {
                if (select != current && !SqlTokenStream.isSeparator(stepback)) {
                    return null;
                }
            } else if (SqlTokenStream.isName(current) || SqlTokenStream.isQuotedName(current) || SqlTokenStream.isDot(current)) {
                context = new CompletionContext(connection, backward, current, true);
            } else {
                if (select != current && !SqlTokenStream.isSeparator(current)) {
                    return null;
                }
            }
            if (!context.isValid()) {
                return null;
            }
            itemsTitle = "Select Column";
            // The tokens between prev and the id-52 token form the object list whose columns are
            // offered.
            List temp = backward.tokensBetween(prev, select, false);
            collectColumns(connection, db, backward, temp, items, context);
        } else if (isUpdateTarget(backward, prev) || isFunctionCall(backward, prev) || isSetTarget(backward, prev) || SqlTokenStream.isNumeric(prev)) {
            if (SqlTokenStream.isKeyword(current)) {
                // A keyword at the caret is accepted only after a word, number, literal or
                // from-keyword token.
                if (!SqlTokenStream.isWord(stepback) && !SqlTokenStream.isNumeric(stepback) && !SqlTokenStream.isLiteral(stepback) && !SqlTokenStream.isFromKeyword(stepback)) {
                    return null;
                }
            } else {
                context = new CompletionContext(connection, backward, current);
            }
            if (!context.isValid()) {
                return null;
            }
            addObjects(connection, db, context, items, isUpdateTarget(backward, prev));
        } else if (isJoinedTable(backward, prev)) {
            // Searched again from prev itself; isJoinedTable searched from the token after prev,
            // so this can still be null.
            TokenID joins = backward.findNext(prev, 74);
            if (null == joins) {
                return null;
            }
            if (SqlTokenStream.isKeyword(current)) {
                if (!SqlTokenStream.isOperator(stepback) && !SqlTokenStream.isSeparator(stepback)) {
                    return null;
                }
            } else if (SqlTokenStream.isName(current) || SqlTokenStream.isQuotedName(current) || SqlTokenStream.isDot(current)) {
                context = new CompletionContext(connection, backward, current, true);
            } else {
                if (!SqlTokenStream.isOperator(current) && !SqlTokenStream.isSeparator(current)) {
                    return null;
                }
            }
            if (!context.isValid()) {
                return null;
            }
            // The first token after joins whose id is 76, 95 or 78 closes the object list; without
            // one the list has no end and nothing is offered.
            List kinds = new ArrayList();
            kinds.add(Integer.valueOf(76));
            kinds.add(Integer.valueOf(95));
            kinds.add(Integer.valueOf(78));
            TokenID onWhere = backward.findFirstOf(joins, kinds);
            if (null == onWhere) {
                return null;
            }
            itemsTitle = "Select Column";
            List alist = backward.tokensBetween(joins, onWhere, false);
            collectColumns(connection, db, backward, alist, items, context);
        } else if (isHavingTarget(backward, ahead, prev)) {
            // This branch reads the stream after the caret. The object list runs from the first
            // id-74 token up to the next token whose id is 74, 76, 95 or 78.
            TokenID having = ahead.findFirst(74);
            List alist = new ArrayList();
            alist.add(Integer.valueOf(74));
            alist.add(Integer.valueOf(76));
            alist.add(Integer.valueOf(95));
            alist.add(Integer.valueOf(78));
            TokenID tail = ahead.findFirstOf(having, alist);
            // Because 74 is in the stop list, a result equal to having means no object list lies
            // between them.
            if (having == tail) {
                return null;
            }
            // qualifiedContext returns null to reject the caret tokens; the context is checked for
            // null before isValid.
            context = qualifiedContext(connection, current, stepback, backward);
            if (null == context || !context.isValid()) {
                return null;
            }
            itemsTitle = "Select Column";
            List clist = ahead.tokensBetween(having, tail, false);
            // Token text is read from the forward stream here, because these tokens came from it.
            collectColumns(connection, db, ahead, clist, items, context);
        } else if (isAliasedTable(backward, prev)) {
            TokenID join = backward.findNext(prev, 74);
            context = dotContext(connection, current, stepback, backward);
            if (null == context || !context.isValid()) {
                return null;
            }
            itemsTitle = "Select Column";
            // Here the object list is taken between the id-74 token found after prev and prev
            // itself.
            List clist = backward.tokensBetween(join, prev, false);
            collectColumns(connection, db, backward, clist, items, context);
        } else if (isLeftJoin(backward, prev)) {
            // A keyword at the caret is accepted only right after a join keyword; all object kinds
            // are offered, since selectOnly is false.
            if (SqlTokenStream.isKeyword(current)) {
                if (!SqlTokenStream.isJoinKeyword(stepback)) {
                    return null;
                }
            } else {
                context = new CompletionContext(connection, backward, current);
            }
            if (!context.isValid()) {
                return null;
            }
            addObjects(connection, db, context, items, false);
        } else if (SqlTokenStream.isOpenBracket(prev)) {
            // The object list runs from the id-73 token after the bracket back to the bracket.
            // Unlike the other column branches, a lone dot at the caret is not accepted here.
            TokenID from = backward.findNext(prev, 73);
            if (null == from) {
                return null;
            }
            if (SqlTokenStream.isKeyword(current)) {
                if (!SqlTokenStream.isOpenBracket(stepback) && !SqlTokenStream.isSeparator(stepback)) {
                    return null;
                }
            } else if (SqlTokenStream.isName(current) || SqlTokenStream.isQuotedName(current)) {
                context = new CompletionContext(connection, backward, current, true);
            } else {
                if (!SqlTokenStream.isOpenBracket(current) && !SqlTokenStream.isSeparator(current)) {
                    return null;
                }
            }
            if (!context.isValid()) {
                return null;
            }
            itemsTitle = "Select Column";
            List alist = backward.tokensBetween(from, prev, false);
            collectColumns(connection, db, backward, alist, items, context);
        } else if (isSchemaTableTarget(backward, prev)) {
            // The id-85 token and the id-73 token after it bound the object list;
            // isSchemaTableTarget has already checked that both exist.
            TokenID schema = backward.findNext(prev, 85);
            TokenID bracket = backward.findNext(schema, 73);
            context = tableContext(connection, current, stepback, backward);
            if (null == context || !context.isValid()) {
                return null;
            }
            itemsTitle = "Select Column";
            List alist = backward.tokensBetween(bracket, schema, false);
            collectColumns(connection, db, backward, alist, items, context);
        } else if (isHavingTargetAlt(backward, prev)) {
            TokenID having = backward.findNext(prev, 74);
            context = tableContext(connection, current, stepback, backward);
            if (null == context || !context.isValid()) {
                return null;
            }
            itemsTitle = "Select Column";
            List alist = backward.tokensBetween(having, prev, false);
            collectColumns(connection, db, backward, alist, items, context);
        } else if (isNestedTable(backward, prev)) {
            TokenID nested = backward.findNext(prev, 74);
            context = tableContext(connection, current, stepback, backward);
            if (null == context || !context.isValid()) {
                return null;
            }
            itemsTitle = "Select Column";
            List clist = backward.tokensBetween(nested, prev, false);
            collectColumns(connection, db, backward, clist, items, context);
        } else if (isInsertTarget(backward, prev)) {
            // A separator at the caret keeps the default context instead of binding one to the
            // separator.
            if (SqlTokenStream.isKeyword(current)) {
                if (!SqlTokenStream.isSeparator(stepback) && !SqlTokenStream.isLiteral(stepback)) {
                    return null;
                }
            } else if (!SqlTokenStream.isSeparator(current)) {
                context = new CompletionContext(connection, backward, current);
            }
            if (!context.isValid()) {
                return null;
            }
            addObjects(connection, db, context, items, false);
        }
        // items is never null at this point; a result is built only when at least one item was
        // added.
        if (items != null && items.size() >= 1) {
            int replaceLength = context.getReplaceLength();
            // The popup replaces the text just before the caret. Example: with offset 40 and a
            // replace length of 3, start is 37 and the three characters 37 to 39 are replaced.
            int start = offset - replaceLength;
            return new CompletionQuery.DefaultResult(component, itemsTitle, items, start, replaceLength);
        } else {
            return null;
        }
    }

    /**
     * Used by the having branch. A keyword at the caret is allowed after a separator, comparator
     * or group start. A name, quoted name or dot gives a name-bound context. Other tokens must be
     * a separator or group start. null means reject.
     */
    private CompletionContext qualifiedContext(ServerConnection connection, TokenID current, TokenID stepback, SqlTokenStream backward) {
        CompletionContext context = new CompletionContext(connection, backward);
        if (SqlTokenStream.isKeyword(current)) {
            if (!SqlTokenStream.isSeparator(stepback) && !SqlTokenStream.isComparator(stepback) && !SqlTokenStream.isGroupStart(stepback)) {
                return null;
            }
        } else if (SqlTokenStream.isName(current) || SqlTokenStream.isQuotedName(current) || SqlTokenStream.isDot(current)) {
            context = new CompletionContext(connection, backward, current, true);
        } else {
            if (!SqlTokenStream.isSeparator(current) && !SqlTokenStream.isGroupStart(current)) {
                return null;
            }
        }
        return context;
    }

    /**
     * Used by the aliased-table branch. A keyword at the caret is allowed only after an open
     * parenthesis or select keyword. Otherwise the caret token must be a name, quoted name or dot,
     * a group start, or a select keyword.
     */
    private CompletionContext dotContext(ServerConnection connection, TokenID current, TokenID stepback, SqlTokenStream backward) {
        CompletionContext context = new CompletionContext(connection, backward);
        if (SqlTokenStream.isKeyword(current)) {
            if (!SqlTokenStream.isOpenParen(stepback) && !SqlTokenStream.isSelectKeyword(stepback)) {
                return null;
            }
        } else if (SqlTokenStream.isName(current) || SqlTokenStream.isQuotedName(current) || SqlTokenStream.isDot(current)) {
            context = new CompletionContext(connection, backward, current, true);
        } else {
            if (!SqlTokenStream.isGroupStart(current) && !SqlTokenStream.isSelectKeyword(current)) {
                return null;
            }
        }
        return context;
    }

    /**
     * Shared by three clause-keyword branches. The keyword case also passes when the current token
     * itself is a group start, besides the listed kinds of preceding token.
     */
    private CompletionContext tableContext(ServerConnection connection, TokenID current, TokenID stepback, SqlTokenStream backward) {
        CompletionContext context = new CompletionContext(connection, backward);
        if (SqlTokenStream.isKeyword(current)) {
            if (!SqlTokenStream.isGroupStart(current) && !SqlTokenStream.isDotOrOperator(stepback) && !SqlTokenStream.isLogicalOperator(stepback)
                    && !SqlTokenStream.isClauseKeyword(stepback) && !SqlTokenStream.isConditionStart(stepback)) {
                return null;
            }
        } else if (SqlTokenStream.isName(current) || SqlTokenStream.isQuotedName(current) || SqlTokenStream.isDot(current)) {
            context = new CompletionContext(connection, backward, current, true);
        } else {
            if (!SqlTokenStream.isConditionStart(current) && !SqlTokenStream.isGroupStart(current)) {
                return null;
            }
        }
        return context;
    }

    /**
     * True for a literal anchor with an id-71 token further on. isSetTarget, which checks for id
     * 110, sits earlier in the chain and takes priority for the same literal.
     */
    private boolean isInsertTarget(SqlTokenStream backward, TokenID line) {
        if (false == SqlTokenStream.isLiteral(line)) {
            return false;
        }
        return null != backward.findNext(line, 71);
    }

    private boolean isSetTarget(SqlTokenStream backward, TokenID line) {
        if (false == SqlTokenStream.isLiteral(line)) {
            return false;
        }
        return null != backward.findNext(line, 110);
    }

    /**
     * True when the anchor is a word and the very next token counts as a function word.
     */
    private boolean isFunctionCall(SqlTokenStream backward, TokenID line) {
        if (false == SqlTokenStream.isWord(line)) {
            return false;
        }
        TokenID after = backward.peekNext(line);
        return SqlTokenStream.isFunctionWord(after);
    }

    /**
     * Same test as isFunctionCall plus the requirement that an id-52 token follows the anchor.
     */
    private boolean isSelectList(SqlTokenStream backward, TokenID line) {
        if (false == SqlTokenStream.isWord(line)) {
            return false;
        }
        TokenID after = backward.peekNext(line);
        if (!SqlTokenStream.isFunctionWord(after)) {
            return false;
        }
        return null != backward.findAfter(line, 52);
    }

    /**
     * A from-keyword anchor followed somewhere by an id-111 token.
     */
    private boolean isUpdateTarget(SqlTokenStream backward, TokenID line) {
        if (false == SqlTokenStream.isFromKeyword(line)) {
            return false;
        }
        return null != backward.findNext(line, 111);
    }

    /**
     * Needs four tokens in sequence: an operator anchor, a close parenthesis right after it, then
     * tokens of id 74 and then 71.
     */
    private boolean isJoinedTable(SqlTokenStream backward, TokenID line) {
        if (false == SqlTokenStream.isOperator(line)) {
            return false;
        }
        TokenID cparen = backward.peekNext(line);
        if (!SqlTokenStream.isCloseParen(cparen)) {
            return false;
        }
        TokenID join = backward.findNext(cparen, 74);
        if (join == null) {
            return false;
        }
        return backward.findNext(join, 71) != null;
    }

    /**
     * Like isJoinedTable but starting from an open parenthesis, and the close parenthesis may be
     * anywhere after it rather than adjacent.
     */
    private boolean isAliasedTable(SqlTokenStream backward, TokenID line) {
        if (false == SqlTokenStream.isOpenParen(line)) {
            return false;
        }
        TokenID any = backward.findNext(line, SqlTokenIds.CLOSE_PAREN);
        if (null == any) {
            return false;
        }
        TokenID join = backward.findNext(any, 74);
        if (null == join) {
            return false;
        }
        return null != backward.findNext(join, 71);
    }

    private boolean isLeftJoin(SqlTokenStream backward, TokenID line) {
        if (false == SqlTokenStream.isJoinKeyword(line)) {
            return false;
        }
        TokenID join = backward.findNext(line, 74);
        if (null == join) {
            return false;
        }
        return null != backward.findNext(join, 71);
    }

    /**
     * A clause-keyword anchor followed by an id-85 token and then an id-73 token; the branch uses
     * the same two tokens as list bounds.
     */
    private boolean isSchemaTableTarget(SqlTokenStream backward, TokenID line) {
        if (false == SqlTokenStream.isClauseKeyword(line)) {
            return false;
        }
        TokenID schema = backward.findNext(line, 85);
        if (null == schema) {
            return false;
        }
        return null != backward.findNext(schema, 73);
    }

    private boolean isHavingTargetAlt(SqlTokenStream backward, TokenID line) {
        if (false == SqlTokenStream.isClauseKeyword(line)) {
            return false;
        }
        TokenID having = backward.findNext(line, 74);
        if (null == having) {
            return false;
        }
        return null != backward.findNext(having, 110);
    }

    /**
     * A clause-keyword anchor followed by id-74 and then id-71 tokens.
     */
    private boolean isNestedTable(SqlTokenStream backward, TokenID line) {
        if (false == SqlTokenStream.isClauseKeyword(line)) {
            return false;
        }
        TokenID nested = backward.findNext(line, 74);
        if (null == nested) {
            return false;
        }
        return null != backward.findNext(nested, 71);
    }

    /**
     * A comparator anchor with an id-74 token anywhere in the text after the caret.
     */
    private boolean isHavingTarget(SqlTokenStream backward, SqlTokenStream ahead, TokenID line) {
        if (false == SqlTokenStream.isComparator(line)) {
            return false;
        }
        return null != ahead.findFirst(74);
    }

    /**
     * Returns the text after the last whitespace or comma, the whole string if there is none, and
     * "" if the string ends in one. Example: "SELECT a, bc" gives "bc".
     */
    protected static String lastWord(String statement) {
        String name = statement;
        for (int index = statement.length() - 1; index >= 0; --index) {
            if (Character.isWhitespace(statement.charAt(index)) || ',' == statement.charAt(index)) {
                name = statement.substring(index + 1);
                break;
            }
        }
        return name;
    }

    protected static ParsedStatement parseStatement(JTextComponent component, ServerConnection connection) throws Exception {
        // The parser receives the whole document and the caret position and picks out the
        // statement around the caret itself.
        int caret = component.getCaret().getDot();
        BaseDocument document = (BaseDocument) component.getDocument();
        String text = document.getText(0, document.getLength());
        SqlStatementParser lexer = new SqlStatementParser(text, connection, caret);
        lexer.parse();
        ParsedStatement stmt = lexer.getResult();
        if (null == stmt) {
            return null;
        }
        String sql = stmt.getText();
        // Statements shorter than 7 characters give no completion, matching the offset guard in
        // queryCompletions.
        if (sql == null || sql.length() < 7) {
            return null;
        }
        // A caret inside a comment or string literal never triggers completion.
        if (stmt.isInComment()) {
            return null;
        }
        if (stmt.isInString()) {
            return null;
        }
        return stmt;
    }

    /**
     * tokens is changed in place by cleanTokens before parsing, so callers must not reuse it
     * afterwards.
     */
    private void collectColumns(ServerConnection connection, Container db, SqlTokenStream backward, List tokens, List items, CompletionContext context) throws Exception {
        List refs = new ArrayList();
        parseColumnRefs(connection, db, backward, tokens, refs);
        filterItems(connection, db, refs, items, context);
    }

    private void filterItems(ServerConnection connection, Container db, List refs, List items, CompletionContext context) throws Exception {
        // qualifier filters column names; last is the typed object name or alias used to pick
        // which objects contribute columns.
        String qualifier = "";
        String last = "";
        boolean prefix = false;
        if (context.hasColumnPrefix()) {
            qualifier = context.getColumnPrefix();
        }
        if (context.hasName()) {
            last = context.getName();
        }
        // an alias typed before the dot stands for the object it was given to
        Iterator iter = refs.iterator();
        // If several references carry the same alias, the last one in list order wins. Setting
        // prefix marks each resulting ColumnItem as reached through an alias.
        while (iter.hasNext()) {
            ObjectRef ref = (ObjectRef) iter.next();
            if (ref.hasAlias()) {
                if (last.equalsIgnoreCase(ref.getAlias())) {
                    last = ref.getName();
                    prefix = true;
                }
            }
        }
        iter = refs.iterator();
        while (iter.hasNext()) {
            ObjectRef ref = (ObjectRef) iter.next();
            // References whose container cannot be resolved are skipped rather than ending the
            // lookup.
            Container schema = chooseSchema(connection, db, ref, context);
            if (null == schema) {
                continue;
            }
            List columns = null;
            Table table = schema.getTable(ref.getName());
            // A typed name narrows the choice by case-insensitive prefix: with last "EMP", table
            // EMPLOYEES is kept and DEPT is dropped. The code then tries a view of the same name.
            if (table != null && last.trim().length() > 0 && !table.getName().toUpperCase().startsWith(last.trim().toUpperCase())) {
                table = null;
            }
            if (table != null) {
                columns = table.getColumns(false);
            } else {
                View view = schema.getView(ref.getName());
                if (view != null && last.trim().length() > 0 && !view.getName().toUpperCase().startsWith(last.trim().toUpperCase())) {
                    view = null;
                }
                if (view != null) {
                    columns = view.getColumns(false);
                } else if (schema instanceof Schema) {
                    // With a typed name, synonyms are followed only when it equals the reference
                    // name ignoring case. With no typed name, every reference is tried as a
                    // synonym.
                    if (last != null && last.trim().length() >= 1) {
                        if (last.equalsIgnoreCase(ref.getName())) {
                            columns = lookupObjectColumns((Schema) schema, last);
                        }
                    } else {
                        columns = lookupObjectColumns((Schema) schema, ref.getName());
                    }
                }
            }
            for (int ci = 0; columns != null && ci < columns.size(); ++ci) {
                Column2 column = (Column2) columns.get(ci);
                // Prefix match ignoring case: with qualifier "na", NAME is kept and ENAME is not,
                // since indexOf must be 0. An empty qualifier keeps every column.
                if (qualifier.length() < 1 || column.getName().toUpperCase().indexOf(qualifier.toUpperCase()) == 0) {
                    items.add(new ColumnItem(column, ref, prefix));
                }
            }
        }
    }

    // follows a synonym to the table or view it points at
    private List lookupObjectColumns(Schema schema, String name) throws Exception {
        // Every entry is cast to Synonym. The second argument is fixed at true here, whereas
        // listViewEntries passes the preference value.
        List objects = schema.getObjects(false, true);
        Synonym actual = null;
        for (int oi = 0; actual == null && oi < objects.size(); ++oi) {
            Synonym entry = (Synonym) objects.get(oi);
            if (name.equalsIgnoreCase(entry.getName())) {
                actual = entry;
            }
        }
        if (actual != null) {
            // OWNER names the schema, TAB the target object and TABTYPE whether it is a table or a
            // view. Any missing piece falls through to the empty list.
            String owner = (String) actual.getAttribute("OWNER");
            String table = (String) actual.getAttribute("TAB");
            String tabtype = (String) actual.getAttribute("TABTYPE");
            Schema proper = schema.getDatabase().getSchema(owner);
            if (proper != null && tabtype != null) {
                if (tabtype.equalsIgnoreCase("table")) {
                    Table t = proper.getTable(table);
                    if (null != t) {
                        return t.getColumns(false);
                    }
                } else if (tabtype.equalsIgnoreCase("view")) {
                    View tablespace = proper.getView(table);
                    if (null != tablespace) {
                        return tablespace.getColumns(false);
                    }
                }
            }
        }
        // Callers get an empty list rather than null, so filterItems' loop simply adds nothing.
        List empty = new ArrayList();
        return empty;
    }

    // reads the object list of a FROM clause: name, schema.name or catalog.schema.name, each with an optional alias
    private void parseColumnRefs(ServerConnection connection, Container db, SqlTokenStream backward, List tokens, List list) throws Exception {
        // Each pass of the while loop consumes one reference plus its trailing separator. The
        // first ObjectRef argument is the qualifier, or the db name when none is written. The
        // second is the object name and the third the alias or "". Example: "hr.emp e, dept" gives
        // (hr, emp, e) and (db, dept, "").
        int index = 0;
        String schemaName = "";
        cleanTokens(tokens);
        String dbName = db.getName();
        while (index < tokens.size()) {
            TokenID token = (TokenID) tokens.get(index++);
            if (!SqlTokenStream.isName(token) && !SqlTokenStream.isQuotedName(token)) {
                // Every entry must start with a name or quoted name; anything else aborts the
                // whole list with the exception query treats as routine.
                throw new SqlParseException("");
            }
            if (index < tokens.size()) {
                TokenID next = (TokenID) tokens.get(index++);
                if (SqlTokenStream.isSeparator(next)) {
                    ObjectRef ref = new ObjectRef(dbName, backward.tokenText(token), "");
                    list.add(ref);
                } else if (SqlTokenStream.isDot(next)) {
                    if (index >= tokens.size()) {
                        throw new SqlParseException("");
                    }
                    TokenID after = (TokenID) tokens.get(index++);
                    if (!SqlTokenStream.isName(after) && !SqlTokenStream.isQuotedName(after)) {
                        throw new SqlParseException("");
                    }
                    if (index < tokens.size()) {
                        TokenID after2 = (TokenID) tokens.get(index++);
                        if (SqlTokenStream.isName(after2)) {
                            // After an alias, the next token, if any, must be a separator and is
                            // consumed with it.
                            if (index < tokens.size() && !SqlTokenStream.isSeparator((TokenID) tokens.get(index++))) {
                                throw new SqlParseException("");
                            }
                            ObjectRef ref = new ObjectRef(backward.tokenText(token), backward.tokenText(after), backward.tokenText(after2));
                            list.add(ref);
                        } else if (SqlTokenStream.isSeparator(after2)) {
                            ObjectRef ref = new ObjectRef(backward.tokenText(token), backward.tokenText(after), "");
                            list.add(ref);
                        } else if (SqlTokenStream.isDot(after2)) {
                            // Four-part form catalog.schema.name [alias]: the catalog is stored
                            // separately with setCatalog, and the middle token becomes the
                            // qualifier.
                            if (index < tokens.size()) {
                                TokenID token3 = (TokenID) tokens.get(index++);
                                if (SqlTokenStream.isName(token3)) {
                                    if (index == tokens.size()) {
                                        ObjectRef ref = new ObjectRef(backward.tokenText(after), backward.tokenText(token3), "");
                                        ref.setCatalog(backward.tokenText(token));
                                        list.add(ref);
                                    } else {
                                        TokenID token4 = (TokenID) tokens.get(index++);
                                        if (SqlTokenStream.isSeparator(token4)) {
                                            ObjectRef ref = new ObjectRef(backward.tokenText(after), backward.tokenText(token3), "");
                                            ref.setCatalog(backward.tokenText(token));
                                            list.add(ref);
                                        } else if (SqlTokenStream.isName(token4)) {
                                            ObjectRef ref = new ObjectRef(backward.tokenText(after), backward.tokenText(token3), backward.tokenText(token4));
                                            ref.setCatalog(backward.tokenText(token));
                                            list.add(ref);
                                            if (index < tokens.size() && !SqlTokenStream.isSeparator((TokenID) tokens.get(index++))) {
                                                throw new SqlParseException("");
                                            }
                                        } else {
                                            throw new SqlParseException("");
                                        }
                                    }
                                }
                            } else {
                                throw new SqlParseException("");
                            }
                        } else {
                            throw new SqlParseException("");
                        }
                    } else {
                        // A qualified name at the very end of the list has no alias.
                        ObjectRef ref = new ObjectRef(backward.tokenText(token), backward.tokenText(after), "");
                        list.add(ref);
                    }
                } else {
                    // Two names in a row are read as name and alias, qualified by the db name.
                    if (!SqlTokenStream.isName(next)) {
                        throw new SqlParseException("");
                    }
                    if (index < tokens.size() && !SqlTokenStream.isSeparator((TokenID) tokens.get(index++))) {
                        throw new SqlParseException("");
                    }
                    ObjectRef ref = new ObjectRef(dbName, backward.tokenText(token), backward.tokenText(next));
                    list.add(ref);
                }
            } else {
                // A single trailing name with nothing after it.
                ObjectRef ref = new ObjectRef(dbName, backward.tokenText(token), "");
                list.add(ref);
            }
        }
    }

    // drops tokens that cannot be part of an object reference
    private void cleanTokens(List list) {
        // After any removal or collapse the scan restarts from index 0 through recursion, so
        // removals never skip the element that shifts into the current index.
        for (int index = 0; index < list.size(); ++index) {
            TokenID token = (TokenID) list.get(index);
            if (SqlTokenStream.isSemicolon(token) || SqlTokenStream.isGroupStart(token) || 
                    SqlTokenStream.isSpace(token) || SqlTokenStream.isOperatorSign(token) || 
                    SqlTokenStream.isComment(token) || SqlTokenStream.isEndToken(token) || 
                    SqlTokenStream.isUnary(token) || SqlTokenStream.isSymbol(token) || 
                    SqlTokenStream.isBinary(token) || SqlTokenStream.isLeftOperand(token)) {
                list.remove(token);
                cleanTokens(list);
                return;
            }
            if (SqlTokenStream.isJoinKeyword(token)) {
                // Join keywords are kept but replaced by SqlTokenIds.WORD, so parseColumnRefs
                // meets a plain word in their place.
                list.set(index, SqlTokenIds.WORD);
                continue;
            }
            // An open parenthesis that is not the last token starts a run handed to
            // cleanTokensFrom.
            if (!SqlTokenStream.isOpenParen(token) || index + 1 >= list.size()) {
                continue;
            }
            cleanTokensFrom(list, index);
            cleanTokens(list);
            return;
        }
    }

    /**
     * Removes tokens from index onward, the parenthesis first, until one of the listed stop kinds
     * or the list end. The stop token stays in the list.
     */
    private void cleanTokensFrom(List list, int index) {
        if (index >= list.size()) {
            return;
        }
        TokenID token = (TokenID) list.get(index);
        if (SqlTokenStream.isJoinKeyword(token) || SqlTokenStream.isEndToken(token) || 
                SqlTokenStream.isComment(token) || SqlTokenStream.isSymbol(token) || 
                SqlTokenStream.isOperatorSign(token) || SqlTokenStream.isBinary(token) || 
                SqlTokenStream.isUnary(token) || SqlTokenStream.isLeftOperand(token)) {
            return;
        }
        list.remove(token);
        cleanTokensFrom(list, index);
    }

    /**
     * Tables are always offered and views only when selectOnly is false. Synonyms are offered only
     * when the connection supports them and db is a Schema. Null lists from the helpers add
     * nothing.
     */
    private void addObjects(ServerConnection connection, Container db, CompletionContext context, List items, boolean selectOnly) {
        List tables = this.listTables(connection, db, context);
        for (int index = 0; tables != null && index < tables.size(); ++index) {
            ObjectItem item = new ObjectItem((Table) tables.get(index));
            items.add(item);
        }
        if (!selectOnly) {
            List views = this.listViews(connection, db, context);
            for (int index = 0; views != null && index < views.size(); ++index) {
                ObjectItem item = new ObjectItem((View) views.get(index));
                items.add(item);
            }
        }
        if (!connection.supportsSynonyms()) {
            return;
        }
        if (!(db instanceof Schema)) {
            return;
        }
        List entries = listViewEntries(connection, (Schema) db, context);
        for (int index = 0; entries != null && index < entries.size(); ++index) {
            Synonym entry = (Synonym) entries.get(index);
            String tabtype = (String) entry.getAttribute("TABTYPE");
            // A synonym with no TABTYPE or TABTYPE "table" is always offered; any other type only
            // when selectOnly is false.
            if (tabtype == null || tabtype.equalsIgnoreCase("table") || !selectOnly) {
                ObjectItem item = new ObjectItem(entry);
                items.add(item);
            }
        }
        return;
    }

    private List listViewEntries(ServerConnection connection, Schema db, CompletionContext context) {
        try {
            // The preference is passed as the second getObjects argument and so decides which
            // synonyms are listed.
            boolean aliases = settings.getBoolean("querywindow_autocomp_publicsyn");
            List list = new ArrayList();
            Schema schema = db;
            // An explicit schema in the context replaces the default container; an unknown schema
            // name gives null, and so no synonyms.
            if (context.hasSchema()) {
                schema = connection.getSchema(context.getSchema());
            }
            if (schema == null) {
                return null;
            }
            List objects = schema.getObjects(false, aliases);
            if (!context.hasName()) {
                list.addAll(objects);
            } else {
                Iterator iterator = objects.iterator();
                while (iterator.hasNext()) {
                    Synonym obj = (Synonym) iterator.next();
                    // Case-insensitive prefix match against the typed name; any exception in this
                    // method gives null, which addObjects treats as empty.
                    if (obj.getName().toUpperCase().indexOf(context.getName().toUpperCase()) != 0) {
                        continue;
                    }
                    list.add(obj);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    // picks the schema or catalog to look objects up in, depending on the kind of database
    public static Container chooseSchema(ServerConnection connection, Container db, ObjectRef ref, CompletionContext context) throws Exception {
        // Each dialect tries the same fallbacks in order: the reference's schema when the typed
        // name equals its alias, then the context's schema, then the typed name as a schema name.
        // It then tries the reference's schema, and finally db when the context names no schema.
        // Example: ref (hr, emp, alias e) and a context whose name is E with no schema resolve to
        // hr. The schema block and the package block are separate if statements, so both can run
        // for one connection.
        Container schema = null;
        if (connection.supportsSchemas() && db instanceof Schema) {
            if (context != null && ref != null && context.hasName() && !context.hasSchema() && ref.getAlias().equalsIgnoreCase(context.getName()) && ref.hasSchema()) {
                schema = connection.getSchema(ref.getSchema());
            }
            if (schema == null && context != null && context.hasSchema()) {
                schema = connection.getSchema(context.getSchema());
            }
            if (schema == null && context != null && context.hasName() && !context.hasSchema()) {
                schema = connection.getSchema(context.getName());
            }
            if (schema == null && ref != null && ref.hasSchema()) {
                schema = connection.getSchema(ref.getSchema());
            }
            // Unlike the steps above, this dereferences context without a null check; every shown
            // caller passes a context.
            if (schema == null && !context.hasSchema()) {
                schema = db;
            }
        }
        if (connection.supportsPackages()) {
            if (context != null && ref != null && context.hasName() && !context.hasSchema() && ref.getAlias().equalsIgnoreCase(context.getName()) && ref.hasSchema()) {
                schema = connection.getSchema(ref.getSchema());
            }
            if (schema == null && context != null && context.hasSchema()) {
                schema = connection.getSchema(context.getSchema());
            }
            if (schema == null && context != null && context.hasName() && !context.hasSchema()) {
                schema = connection.getSchema(context.getName());
            }
            if (schema == null && ref != null && ref.hasSchema()) {
                schema = connection.getSchema(ref.getSchema());
            }
            if (schema == null && !context.hasSchema()) {
                schema = db;
            }
        } else if (connection.isSqlite() || connection.isMySql() || connection.isFirebird()) {
            if (context != null && ref != null && context.hasName() && !context.hasSchema() && ref.getAlias().equalsIgnoreCase(context.getName()) && ref.hasSchema()) {
                schema = connection.getSchema(ref.getSchema());
            }
            if (schema == null && context != null && context.hasSchema()) {
                schema = connection.getSchema(context.getSchema());
            }
            if (schema == null && context != null && context.hasName() && !context.hasSchema()) {
                schema = connection.getSchema(context.getName());
            }
            if (schema == null && ref != null && ref.hasSchema()) {
                schema = connection.getSchema(ref.getSchema());
            }
            if (schema == null && !context.hasSchema()) {
                schema = db;
            }
        } else if (connection.isPostgres()) {
            if (context != null && ref != null && context.hasName() && !context.hasSchema() && ref.getAlias().equalsIgnoreCase(context.getName()) && ref.hasSchema()) {
                schema = connection.getSchema(ref.getSchema());
            }
            if (schema == null && context != null && context.hasSchema()) {
                schema = connection.getSchema(context.getSchema());
            }
            if (schema == null && context != null && context.hasName() && !context.hasSchema()) {
                schema = connection.getSchema(context.getName());
            }
            if (schema == null && ref != null && ref.hasSchema()) {
                schema = connection.getSchema(ref.getSchema());
            }
            if (schema == null && !context.hasSchema()) {
                schema = db;
            }
        } else if (connection.isDerby() || connection.isH2() || connection.isSqlServer()) {
            if (context != null && ref != null && context.hasName() && !context.hasSchema() && ref.getAlias().equalsIgnoreCase(context.getName()) && ref.hasSchema()) {
                schema = connection.getSchema(ref.getSchema());
            }
            if (schema == null && context != null && context.hasSchema()) {
                schema = connection.getSchema(context.getSchema());
            }
            if (schema == null && context != null && context.hasName() && !context.hasSchema()) {
                schema = connection.getSchema(context.getName());
            }
            if (schema == null && ref != null && ref.hasSchema()) {
                schema = connection.getSchema(ref.getSchema());
            }
            if (schema == null && !context.hasSchema()) {
                schema = db;
            }
        } else if (connection.isDb2()) {
            // DB2 and Informix test the context's owner instead of its schema and resolve names
            // through lookup.
            if (context != null && ref != null && context.hasName() && !context.hasOwner() && ref.getAlias().equalsIgnoreCase(context.getName()) && ref.hasSchema()) {
                schema = connection.lookup(ref.getSchema());
            }
            if (schema == null && context != null && context.hasOwner()) {
                schema = connection.lookup(context.getOwner());
            }
            if (schema == null && context != null && context.hasName() && !context.hasOwner()) {
                schema = connection.lookup(context.getName());
            }
            if (schema == null && ref != null && ref.hasSchema()) {
                schema = connection.lookup(ref.getSchema());
            }
            if (schema == null && !context.hasOwner()) {
                schema = db;
            }
        } else if (connection.isInformix()) {
            if (context != null && ref != null && context.hasName() && !context.hasOwner() && ref.getAlias().equalsIgnoreCase(context.getName()) && ref.hasSchema()) {
                schema = connection.lookup(ref.getSchema());
            }
            if (schema == null && context != null && context.hasOwner()) {
                schema = connection.lookup(context.getOwner());
            }
            if (schema == null && context != null && context.hasName() && !context.hasOwner()) {
                schema = connection.lookup(context.getName());
            }
            if (schema == null && ref != null && ref.hasSchema()) {
                schema = connection.lookup(ref.getSchema());
            }
            if (schema == null && !context.hasOwner()) {
                schema = db;
            }
        } else if (connection.isHsqlDb() || connection.isMsAccess()) {
            // A reference with both a catalog and a schema is first looked up inside that catalog.
            // If the context is not dotted, the result is used only when the typed name matches
            // the alias. If it is dotted, the result is always used.
            if (ref != null && ref.hasCatalog() && ref.hasSchema()) {
                Database catalog = connection.lookup(ref.getCatalog());
                if (null != catalog) {
                    Schema found = catalog.findSchema(ref.getSchema());
                    if (null != found) {
                        if (context != null && !context.isDotted()) {
                            if (context.hasName() && !context.hasOwner() && ref.getAlias().equalsIgnoreCase(context.getName())) {
                                schema = found;
                            }
                        } else {
                            schema = found;
                        }
                    }
                }
            }
            if (schema == null && context != null && ref != null && context.hasName() && !context.hasOwner() && ref.getAlias().equalsIgnoreCase(context.getName())
                    && ref.hasSchema()) {
                schema = connection.lookup(ref.getSchema());
            }
            if (schema == null && context != null && context.hasOwner()) {
                schema = connection.lookup(context.getOwner());
            }
            if (schema == null && context != null && context.hasName() && !context.hasOwner()) {
                schema = connection.lookup(context.getName());
            }
            // Only this dialect also tries the context's schema, and only when no owner is given.
            if (schema == null && context != null && context.hasSchema() && !context.hasOwner()) {
                schema = connection.lookup(context.getSchema());
            }
            if (schema == null && ref != null && ref.hasSchema()) {
                schema = connection.lookup(ref.getSchema());
            }
            if (schema == null && !context.hasOwner()) {
                schema = db;
            }
        }
        return schema;
    }

    /**
     * A null reference leaves only the context-based fallbacks in chooseSchema. Tables are kept by
     * a case-insensitive name prefix. Any exception, or an unresolved container, gives null.
     */
    public static List listTables(ServerConnection connection, Container db, CompletionContext context) {
        try {
            List list = new ArrayList();
            Container schema = chooseSchema(connection, db, null, context);
            if (schema == null) {
                return null;
            }
            List tables = schema.getTables(false);
            Iterator iterator = tables.iterator();
            while (iterator.hasNext()) {
                Table obj = (Table) iterator.next();
                if (context.hasName() && obj.getName().toUpperCase().indexOf(context.getName().toUpperCase()) != 0) {
                    continue;
                }
                list.add(obj);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same filtering as listTables, applied to the container's views; null on failure is treated
     * by addObjects as no views.
     */
    private List listViews(ServerConnection connection, Container db, CompletionContext context) {
        try {
            Container schema = chooseSchema(connection, db, null, context);
            if (null == schema) {
                return null;
            }
            List list = new ArrayList();
            List views = schema.getViews(false);
            Iterator iterator = views.iterator();
            while (iterator.hasNext()) {
                View view = (View) iterator.next();
                if (context.hasName() && view.getName().toUpperCase().indexOf(context.getName().toUpperCase()) != 0) {
                    continue;
                }
                list.add(view);
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }
}
