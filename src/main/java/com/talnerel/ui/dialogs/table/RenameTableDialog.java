/*
 * Renames a table after asking for its new name, then refreshes the schema and announces the
 * change: first the old table as removed, then the renamed one as added, then the listener. getSql
 * picks the statement by the engine of the table's dialect.
 */
package com.talnerel.ui.dialogs.table;

import java.util.List;

import javax.swing.JOptionPane;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.ui.BrowserController;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainWindow;

/**
 * Asks a new name for a table and renames it in the engine's way; the table lists hear of the
 * change, and so does the listener.
 */
public class RenameTableDialog {

    private final Table table;
    private final BrowserController actions;
    private final ObjectChangeListener listener;

    public RenameTableDialog(Table table, BrowserController actions, ObjectChangeListener listener) {
        this.table = table;
        this.actions = actions;
        this.listener = listener;
    }

    /** The statement that renames the table. */
    public static String getSql(Table table, String newName) {
        ServerConnection dialect = table.getDialect();
        String schema = table.getSchema().getName();
        if (dialect.isMySql()) {
            // For example, table orders in schema shop renamed to sales gives RENAME TABLE, the
            // qualified name, then TO shop.sales.
            return "RENAME TABLE " + table.getQualifiedName() + " TO " + schema + "." + newName;
        } else if (dialect.isSqlServer() || dialect.isSybase()) {
            return "EXEC sp_rename '" + table.getQualifiedName() + "', '" + newName + "'";
        }
        // Engines other than MySQL, SQL Server and Sybase get the ALTER TABLE form.
        return "ALTER TABLE " + table.getQualifiedName() + " RENAME TO " + newName;
    }

    /** Asks the name; renames the table unless the answer is empty or cancelled. */
    public void open() {
        Object answer = JOptionPane.showInputDialog(MainWindow.getFrame(), Messages.getString("renametabledialog_name"),
                Messages.getString("renametabledialog_title"), JOptionPane.QUESTION_MESSAGE, null, null,
                table.getTableName());
        // A cancelled dialog returns null, which is treated as empty; surrounding spaces are
        // dropped.
        String newName = answer == null ? "" : answer.toString().trim();
        if (newName.isEmpty() || newName.equals(table.getTableName())) {
            return;
        }
        try {
            table.getDialect().execute(table.getSchema(), getSql(table, newName));
            // The schema is reloaded before the lookup so the table can be found under its new
            // name.
            table.getSchema().refresh(true);
            Table renamed = table.getSchema().getTable(newName);
            AppContext.getInstance().fireTableRemoved(table);
            // The lookup may find nothing; then only the removal is announced and the listener
            // gets null as the new table.
            if (renamed != null) {
                AppContext.getInstance().fireTablesAdded(List.of(renamed));
            }
            listener.objectChanged(new ObjectChange(table, renamed));
        } catch (Exception e) {
            Dialogs.showException(MainWindow.getFrame(), e, "renametabledialog_error");
        }
    }
}
