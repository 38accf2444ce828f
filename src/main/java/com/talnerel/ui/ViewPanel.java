/*
 * Fills three tabs for a view on each call to display: its source text, up to 1000 rows fetched by
 * selecting everything from its qualified name, and the names it depends on. The panel keeps one
 * text area, table and grid and replaces their contents on each call. A failure is logged and
 * shown in a dialog, and the requested tab is still selected.
 */
package com.talnerel.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableModel;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.View;
import com.talnerel.panels.TabbedPane;

/**
 * The card of a view: its definition, its rows (the first thousand) and the tables it reads.
 */
public class ViewPanel extends JPanel {

    /**
     * Tab keys for display; their order here matches the order the tabs are added in the
     * constructor, since a key's position becomes the tab index.
     */
    public static final String DEFINITION = "definition";
    public static final String DATA = "data";
    public static final String DEPENDENCIES = "dependencies";

    /**
     * Passed to setMaxRows, so the driver stops after this many rows however large the view is.
     */
    private static final int MAX_ROWS = 1000;

    private final BrowserModel model;
    private final TabbedPane tabs = new TabbedPane();
    private final JTextArea definition = new JTextArea();
    private final JTable data = new JTable();
    private final ObjectGrid dependencies = new ObjectGrid("tablepanel_depends_on");

    public ViewPanel(BrowserModel model) {
        super(new BorderLayout());
        this.model = model;
        definition.setEditable(false);
        definition.setFont(new Font(Font.MONOSPACED, Font.PLAIN, definition.getFont().getSize()));
        data.setAutoCreateRowSorter(true);
        FormattedCellRenderer renderer = new FormattedCellRenderer();
        renderer.setStriped(true);
        data.setDefaultRenderer(Object.class, renderer);
        tabs.add(Messages.getString("viewpanel_definition"), new JScrollPane(definition));
        tabs.add(Messages.getString("viewpanel_data"), new JScrollPane(data));
        tabs.add(Messages.getString("viewpanel_dependencies"), new JScrollPane(dependencies));
        add(tabs, BorderLayout.CENTER);
    }

    /** Shows the view on the tab (null: the tab shown stays). */
    public void display(View view, String tab, Object selected) {
        try {
            definition.setText(view.getSource());
            // Moves the caret to the start so the scroll pane opens at the top of the definition.
            definition.setCaretPosition(0);
            Vector<String> names = new Vector<>();
            Vector<Vector<Object>> rows = new Vector<>();
            try (Statement statement = view.getConnection().getJdbcConnection().createStatement()) {
                statement.setMaxRows(MAX_ROWS);
                try (ResultSet rs = statement.executeQuery("SELECT * FROM " + view.getQualifiedName())) {
                    ResultSetMetaData meta = rs.getMetaData();
                    // JDBC columns are numbered from 1, so both loops run from 1 to the column
                    // count inclusive; labels rather than names follow any column aliases.
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        names.add(meta.getColumnLabel(i));
                    }
                    while (rs.next()) {
                        Vector<Object> row = new Vector<>();
                        for (int i = 1; i <= meta.getColumnCount(); i++) {
                            row.add(rs.getObject(i));
                        }
                        rows.add(row);
                    }
                }
            }
            // The new model replaces the old one in one step after the query, so a failing query
            // leaves the previous rows shown; the override makes every cell read-only.
            data.setModel(new DefaultTableModel(rows, names) {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            });
            List<Object[]> used = new ArrayList<>();
            for (Object name : view.getDependencies()) {
                used.add(new Object[] {name});
            }
            dependencies.setRows(used);
        } catch (Exception e) {
            MainApp.getLogger().log(Level.SEVERE, "Exception", e);
            Dialogs.showException(this, e, "commonui_error");
        }
        if (tab != null) {
            // For example, the key data is at position 1 of this list, so the second tab is
            // selected.
            tabs.setSelectedIndex(List.of(DEFINITION, DATA, DEPENDENCIES).indexOf(tab));
        }
    }
}
