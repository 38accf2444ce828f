/*
 * Lists a connection's databases in a grid of two columns, name and schema count, which setServer
 * fills.
 */
package com.talnerel.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.ServerConnection;

/**
 * The card of a connection's databases: each with the number of its schemas.
 */
public class DatabasesPanel extends JPanel {

    private final BrowserModel model;
    private final ObjectGrid databases = new ObjectGrid("commonui_name", "databasespanel_schemas");

    public DatabasesPanel(BrowserModel model) {
        super(new BorderLayout());
        this.model = model;
        add(new JScrollPane(databases), BorderLayout.CENTER);
    }

    /**
     * Counting a database's schemas fetches all of them. If any read fails, the error is logged
     * and shown, and the grid keeps the rows built up to that point.
     */
    public void setServer(ServerConnection server) {
        List<Object[]> rows = new ArrayList<>();
        try {
            for (Object item : server.getDatabases(false)) {
                Database database = (Database) item;
                rows.add(new Object[] {database.getName(), database.getSchemas(false).size()});
            }
        } catch (Exception e) {
            MainApp.getLogger().log(Level.SEVERE, "Exception", e);
            Dialogs.showException(this, e, "commonui_error");
        }
        databases.setRows(rows);
    }
}
