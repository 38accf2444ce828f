/*
 * Lists every schema of every database on a connection in a filterable, checkable table, and opens
 * a schema on a double click. setServer reads the databases and gathers each one's schemas into a
 * single list, and only then replaces the table's rows. The mouse listener finds the object on the
 * row under the pointer and hands it to the browser model's actions.
 */
package com.talnerel.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.CheckableTable;

/**
 * The card of a connection's schemas, in the server and name columns of SchemaTableFormat, with
 * a filter; a double click shows the schema.
 */
public class SchemasPanel extends JPanel {

    private final BrowserModel model;
    private final CheckableTable schemas = new CheckableTable(new SchemaTableFormat(), true, null, null);

    public SchemasPanel(BrowserModel model, ImageIcon refreshIcon, ImageIcon printIcon) {
        super(new BorderLayout());
        this.model = model;
        add(schemas.getFilterEditControl(), BorderLayout.NORTH);
        add(new JScrollPane(schemas), BorderLayout.CENTER);
        schemas.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent e) {
                // Every click reaches this listener. Only a double click on a row that yields an
                // object opens it.
                Object schema = schemas.getObjectOnRow(schemas.rowAtPoint(e.getPoint()));
                if (e.getClickCount() == 2 && schema != null) {
                    model.getActions().showObject(schema);
                }
            }
        });
    }

    public void setServer(ServerConnection server) {
        // Schemas are collected before the table is touched, so the rows are replaced in one step.
        // If reading fails part way, the schemas gathered so far are still shown after the error
        // dialog.
        List all = new ArrayList();
        try {
            for (Object database : server.getDatabases(false)) {
                all.addAll(((Database) database).getSchemas(false));
            }
        } catch (Exception e) {
            MainApp.getLogger().log(Level.SEVERE, "Exception", e);
            Dialogs.showException(this, e, "commonui_error");
        }
        schemas.clear();
        schemas.addAll(all);
    }
}
