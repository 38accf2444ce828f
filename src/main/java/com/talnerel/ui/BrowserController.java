/*
 * Browser actions on tables, all run against one main window, which supplies the tree, query
 * windows, dialogs and favorites. showObject turns an object into a path of steps (connection,
 * folder kind, database, schema, folder kind, object) and walks the tree with find, which uses up
 * the steps it matches. The find-empty checks run COUNT queries through count on each table's own
 * JDBC connection and show the names through report. importTable asks for a file; importRows maps
 * its header to columns, prepares one INSERT and runs it once for each data line that split breaks
 * into values.
 */
package com.talnerel.ui;

import java.io.BufferedReader;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codegen.java.JavaCodeGenerator;
import com.talnerel.ddl.TableScriptDialog;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.SchemaObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.View;
import com.talnerel.panels.BrowserTree;
import com.talnerel.panels.ObjectNode;

/**
 * The browser's actions on tables, shared by the content cards and the table diagram: they open
 * the program's query window, script, code generation and index creator, and find, import and
 * keep objects. It is the browser model that the content panel's cards are made with.
 */
public class BrowserController implements BrowserModel {

    /**
     * Every dialog, the browser tree and each query window are reached through this window.
     */
    private final MainWindow window;

    public BrowserController(MainWindow window) {
        this.window = window;
    }

    /** The connection of the node selected in the tree, or null. */
    @Override
    public ServerConnection getServer() {
        // The selection path is null when nothing is selected, and its last node may not be an
        // ObjectNode; both cases give null.
        TreePath path = window.getBrowserTree().getSelectionPath();
        return path != null && path.getLastPathComponent() instanceof ObjectNode
                ? ((ObjectNode) path.getLastPathComponent()).getServer() : null;
    }

    @Override
    public BrowserController getActions() {
        return this;
    }

    public BrowserController getTreeActions() {
        return getActions();
    }

    /**
     * Selects the object in the browser tree, opening the connection, schema and folder above it.
     */
    public void showObject(Object object) {
        // The steps run from the tree's top down. Class steps stand for folder nodes, and other
        // objects are matched by BrowserTree.findNode. An object that is not a SchemaObject is
        // looked up as a single step.
        List<Object> steps = new ArrayList<>();
        if (object instanceof SchemaObject) {
            SchemaObject item = (SchemaObject) object;
            steps.add(item.getDialect());
            steps.add(item.getDialect().hasDatabases() ? DatabasesNode.class : SchemasNode.class);
            steps.add(item.getSchema().getDatabase());
            steps.add(item.getSchema());
            steps.add(item instanceof View ? ViewsNode.class : TablesNode.class);
        }
        steps.add(object);
        BrowserTree tree = window.getBrowserTree();
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // Each find call removes every step up to the one it matched, so levels the tree does not
        // have are skipped. For example, if no database node is found, the schema step matches and
        // both steps go. If no remaining step matches, the method returns and the selection is
        // left unchanged.
        while (!steps.isEmpty()) {
            DefaultMutableTreeNode found = find(node, steps);
            if (found == null) {
                return;
            }
            node = found;
            // Only the nodes above the target are expanded; the last node is selected and scrolled
            // to, not expanded.
            if (!steps.isEmpty()) {
                tree.expandPath(new TreePath(node.getPath()));
            }
        }
        tree.setSelectionPath(new TreePath(node.getPath()));
        tree.scrollPathToVisible(new TreePath(node.getPath()));
    }

    /**
     * The first node below that holds one of the steps (or, for a class, is one); the steps up to
     * it are done.
     */
    private static DefaultMutableTreeNode find(DefaultMutableTreeNode below, List<Object> steps) {
        // Steps are tried in order, and the first one found below the node wins. A match on the
        // starting node itself is ignored, so each step moves deeper.
        for (int i = 0; i < steps.size(); i++) {
            DefaultMutableTreeNode found = steps.get(i) instanceof Class ? kind(below, (Class) steps.get(i))
                    : BrowserTree.findNode(below, steps.get(i));
            if (found != null && found != below) {
                // This clears the caller's list through the sublist view; that is how showObject's
                // loop advances and ends.
                steps.subList(0, i + 1).clear();
                return found;
            }
        }
        return null;
    }

    /** The first node below, but not it, of the class. */
    private static DefaultMutableTreeNode kind(DefaultMutableTreeNode below, Class type) {
        // The search is breadth-first, so the shallowest node of the class is returned, such as
        // the nearest Tables folder rather than one deeper down.
        for (java.util.Enumeration e = below.breadthFirstEnumeration(); e.hasMoreElements();) {
            Object node = e.nextElement();
            if (node != below && type.isInstance(node)) {
                return (DefaultMutableTreeNode) node;
            }
        }
        return null;
    }

    public void openObject(Object object) {
        showObject(object);
    }

    /** Puts the statement into a new query window on the table's connection; run runs it. */
    public void sendToQuery(Table table, String sql, boolean run) {
        QueryWindow query = window.openQueryWindow(table.getConnection());
        // If no query window is opened, the statement is dropped and nothing is run.
        if (query != null) {
            query.setText(sql);
            if (run) {
                query.run();
            }
        }
    }

    public void printTable(JTable table) {
        window.printComponent(table);
    }

    /** Adds the table to the main window's Favorites menu, whose item shows it again. */
    public void addToFavorites(Table table) {
        // The menu label joins the qualified name and the connection name. The action keeps the
        // table and selects it again through showObject.
        window.addFavorite(table.getQualifiedName() + " (" + table.getConnection().getName() + ")",
                () -> showObject(table));
    }

    public void scriptTables(ServerConnection server, List tables) {
        // Without a table script writer for this connection, only a message is shown.
        if (!TableScriptDialog.hasWriter(server)) {
            Dialogs.showMessage(window, "browsercontroller_no_table_script", "mainwindow_menu_script_tables");
            return;
        }
        try {
            new TableScriptDialog(window, server, tables).setVisible(true);
        } catch (Exception e) {
            Dialogs.showException(window, e, "commonui_error");
        }
    }

    public void generateCode(ServerConnection server, List tables) {
        try {
            JavaCodeGenerator.generateCode(window, server, tables);
        } catch (Exception e) {
            Dialogs.showException(window, e, "commonui_error");
        }
    }

    public void createIndex(Table table) {
        window.createIndex(table);
    }

    /** Counts the rows of each table and lists those that have none. */
    public void findEmptyTables(List tables) {
        List<String> empty = new ArrayList<>();
        // The first query that fails ends the search. The error is shown, and no list is reported,
        // not even for the tables already counted.
        try {
            for (Object item : tables) {
                Table table = (Table) item;
                // The table is named by its qualified name as given, and a table with no rows is
                // listed.
                if (count(table, "SELECT COUNT(*) FROM " + table.getQualifiedName()) == 0) {
                    empty.add(table.getQualifiedName());
                }
            }
        } catch (Exception e) {
            Dialogs.showException(window, e, "commonui_error");
            return;
        }
        report(empty, "browsercontroller_empty_tables", "browsercontroller_no_empty_tables",
                "browsertree_popup_findemptytables");
    }

    /** Lists the columns of the table that hold no value on any row. */
    public void findNullColumns(Table table) {
        List<String> empty = new ArrayList<>();
        try {
            // One count runs for each column, counting its non-null rows. A column with none is
            // listed, so every column of an empty table is listed.
            for (Object item : table.getColumns(false)) {
                Column2 column = (Column2) item;
                String quoted = table.getConnection().quoteIdentifier(column.getName());
                if (count(table, "SELECT COUNT(*) FROM " + table.getQualifiedName() + " WHERE " + quoted
                        + " IS NOT NULL") == 0) {
                    empty.add(column.getName());
                }
            }
        } catch (Exception e) {
            Dialogs.showException(window, e, "commonui_error");
            return;
        }
        report(empty, "browsercontroller_null_columns", "browsercontroller_no_null_columns",
                "browsertree_popup_findnullcolumns");
    }

    /**
     * Reads the first column of the first row. The statement and result set are closed here, but
     * the table's connection stays open.
     */
    private static long count(Table table, String sql) throws Exception {
        Connection jdbc = table.getConnection().getJdbcConnection();
        try (Statement statement = jdbc.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            rs.next();
            return rs.getLong(1);
        }
    }

    private void report(List<String> found, String foundKey, String noneKey, String titleKey) {
        // With no names, only the none text is shown. Otherwise the found text is followed by one
        // name per line.
        String text = found.isEmpty() ? Messages.getString(noneKey)
                : Messages.getString(foundKey) + "\n" + String.join("\n", found);
        JOptionPane.showMessageDialog(window, text, Messages.getString(titleKey), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Inserts the rows of a delimited file that the user picks into the table: the first line
     * names the columns, the others hold values separated by commas. Quoted strings, empty values
     * (NULL) and the true and false words follow the import preferences.
     */
    public void importTable(Table table) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(Messages.getString("browsertree_popup_importtable"));
        if (chooser.showOpenDialog(window) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            int rows = importRows(table, chooser.getSelectedFile());
            Dialogs.showMessage(window, "browsercontroller_rows_imported", "browsertree_popup_importtable", rows);
        } catch (Exception e) {
            Dialogs.showException(window, e, "browsercontroller_import_error");
        }
    }

    private static int importRows(Table table, File file) throws Exception {
        // An empty quote string turns off quote handling in split.
        String quote = Preferences.getBoolean("import_string_quote") ? Preferences.getString("import_string_quote_char")
                : "";
        // The file is always read as UTF-8. An empty file gives a null header, which split turns
        // into a single empty name.
        try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            List<String> names = split(in.readLine(), quote);
            List<Column2> columns = new ArrayList<>();
            List<String> marks = new ArrayList<>();
            List<String> quotedNames = new ArrayList<>();
            for (String name : names) {
                Column2 column = table.getColumn(name);
                // A header name with no matching column stops the import before any row is
                // inserted.
                if (column == null) {
                    throw new Exception(Messages.format("browsercontroller_no_such_column", name));
                }
                columns.add(column);
                quotedNames.add(table.getConnection().quoteIdentifier(column.getName()));
                marks.add("?");
            }
            // There is one placeholder per header column, and the same prepared statement is
            // reused for every data line.
            String sql = "INSERT INTO " + table.getQualifiedName() + " (" + String.join(", ", quotedNames) + ") VALUES ("
                    + String.join(", ", marks) + ")";
            int rows = 0;
            try (PreparedStatement insert = table.getConnection().getJdbcConnection().prepareStatement(sql)) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    // Blank lines are skipped and are not counted.
                    if (line.isEmpty()) {
                        continue;
                    }
                    List<String> values = split(line, quote);
                    for (int i = 0; i < columns.size(); i++) {
                        // Missing trailing values become empty and so are inserted as NULL. Values
                        // past the header's column count are ignored.
                        String value = i < values.size() ? values.get(i) : "";
                        // The configured true and false words are replaced by the text true or
                        // false, and the driver converts them with the column's SQL type.
                        if (value.equals(Preferences.getString("import_boolean_true"))) {
                            value = "true";
                        } else if (value.equals(Preferences.getString("import_boolean_false"))) {
                            value = "false";
                        }
                        insert.setObject(i + 1, value.isEmpty() ? null : value, columns.get(i).getSqlType());
                    }
                    // The count adds up the update counts the driver returns, and it is the number
                    // shown to the user.
                    rows += insert.executeUpdate();
                }
            }
            return rows;
        }
    }

    /** The comma-separated values of a line; a value within quote characters may hold commas. */
    private static List<String> split(String line, String quote) {
        List<String> values = new ArrayList<>();
        StringBuilder value = new StringBuilder();
        boolean quoted = false;
        // Works one character at a time. A quote character only toggles the quoted state and is
        // dropped, so a doubled quote adds nothing.
        for (int i = 0; line != null && i < line.length(); i++) {
            String c = line.substring(i, i + 1);
            if (!quote.isEmpty() && c.equals(quote)) {
                quoted = !quoted;
            } else if (c.equals(",") && !quoted) {
                values.add(value.toString().trim());
                value.setLength(0);
            } else {
                value.append(c);
            }
        }
        // The last value is always added, so a null or empty line gives one empty value. With a
        // double-quote preference, 1,"x, y", gives 1, x, y with its comma kept, and an empty third
        // value.
        values.add(value.toString().trim());
        return values;
    }
}
