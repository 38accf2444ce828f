/*
 * Shows the names of a database's schemas in a one-column grid inside a single Details tab. Each
 * call to display rebuilds the grid's rows.
 */
package com.talnerel.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Schema;
import com.talnerel.panels.TabbedPane;

/**
 * The card of a database: its details, the schemas it holds.
 */
public class DatabasePanel extends JPanel {

    public static final String DETAILS = "details";

    private final BrowserModel model;
    private final ObjectGrid schemas = new ObjectGrid("databasepanel_schema");

    public DatabasePanel(BrowserModel model) {
        super(new BorderLayout());
        this.model = model;
        TabbedPane tabs = new TabbedPane();
        tabs.add(Messages.getString("databasepanel_details"), new JScrollPane(schemas));
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * The tab argument is not used. If reading the schemas fails, the error is logged and shown,
     * and the grid gets whatever rows were read before the failure, possibly none.
     */
    public void display(Database database, String tab) {
        List<Object[]> rows = new ArrayList<>();
        try {
            for (Object item : database.getSchemas(false)) {
                rows.add(new Object[] {((Schema) item).getName()});
            }
        } catch (Exception e) {
            MainApp.getLogger().log(Level.SEVERE, "Exception", e);
            Dialogs.showException(this, e, "commonui_error");
        }
        schemas.setRows(rows);
    }
}
