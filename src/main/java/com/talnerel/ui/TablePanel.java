/*
 * Shows one table across four tabs: a column grid split above a property panel for the selected
 * column, then grids of constraints, indexes and triggers. display stores the table, refills every
 * grid from the table's lists, selects the tab and row asked for, and then refreshes the property
 * panel. The column grid's selection listener does the same refresh whenever the selection
 * changes. The table field is shared by display and showColumn, so the property panel always reads
 * from the last table passed to display.
 */
package com.talnerel.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Column;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.Constraint2;
import com.talnerel.hsqldb.Index;
import com.talnerel.hsqldb.SchemaObject;
import com.talnerel.hsqldb.Table;
import com.talnerel.panels.TabbedPane;

/**
 * The card of a table: its columns (with the selected one's properties), constraints, indexes
 * and triggers, each on a tab.
 */
public class TablePanel extends JPanel {

    /**
     * These are the tab keys. Their order in display must match the order in which the constructor
     * adds the tabs.
     */
    public static final String COLUMNS = "columns";
    public static final String CONSTRAINTS = "constraints";
    public static final String INDEXES = "indexes";
    public static final String TRIGGERS = "triggers";

    private final BrowserModel model;
    private final TabbedPane tabs = new TabbedPane();
    private final ObjectGrid columns = new ObjectGrid("commonui_name", "commonui_data_type", "commonui_nullable",
            "commonui_default", "commonui_comments");
    private final ObjectGrid constraints = new ObjectGrid("commonui_name", "tablepanel_type", "tablepanel_columns");
    private final ObjectGrid indexes = new ObjectGrid("commonui_name", "tablepanel_unique", "tablepanel_columns");
    private final ObjectGrid triggers = new ObjectGrid("commonui_name", "tablepanel_definition");
    private final ColumnPropertiesPanel properties = new ColumnPropertiesPanel();
    private Table table;

    public TablePanel(BrowserModel model) {
        super(new BorderLayout());
        this.model = model;
        JSplitPane columnSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(columns),
                new JScrollPane(properties));
        columnSplit.setResizeWeight(0.5);
        tabs.add(Messages.getString("tablepanel_columns"), columnSplit);
        tabs.add(Messages.getString("tablepanel_constraints"), new JScrollPane(constraints));
        tabs.add(Messages.getString("tablepanel_indexes"), new JScrollPane(indexes));
        tabs.add(Messages.getString("tablepanel_triggers"), new JScrollPane(triggers));
        add(tabs, BorderLayout.CENTER);
        // Every selection change, including those display makes, refreshes the property panel
        // through showColumn.
        columns.getSelectionModel().addListSelectionListener(e -> showColumn());
    }

    /**
     * Shows the table on the tab (null: the tab shown stays) with the selected part, if any,
     * selected.
     */
    public void display(Table table, String tab, Object selected) {
        // The table is stored before the grids are refilled, so if setRows fires the selection
        // listener, the column is looked up in this table.
        this.table = table;
        // A failure in any list stops the filling at that point. Grids already filled show this
        // table, and the rest keep the previous table's rows.
        try {
            List<Object[]> rows = new ArrayList<>();
            for (Object item : table.getColumns(false)) {
                Column2 column = (Column2) item;
                rows.add(new Object[] {column.getName(), column.getDataType(), column.getNullable().isNullable(),
                    column.getDefaultValue(), column.getComments()});
            }
            columns.setRows(rows);
            rows = new ArrayList<>();
            for (Object item : table.getConstraints(false)) {
                Constraint2 constraint = (Constraint2) item;
                // The type code becomes a message by key; for example, type X reads the
                // tablepanel_constraint_X message.
                rows.add(new Object[] {constraint.getName(), Messages.getString("tablepanel_constraint_"
                        + constraint.getType()), names(constraint.getColumns(false))});
            }
            constraints.setRows(rows);
            rows = new ArrayList<>();
            for (Object item : table.getIndexes(false)) {
                Index index = (Index) item;
                rows.add(new Object[] {index.getName(), index.isUnique(), names(index.getColumns(false))});
            }
            indexes.setRows(rows);
            rows = new ArrayList<>();
            for (Object item : table.getTriggers(false)) {
                SchemaObject trigger = (SchemaObject) item;
                rows.add(new Object[] {trigger.getName(), ((com.talnerel.hsqldb.Trigger) trigger).getDefinition()});
            }
            triggers.setRows(rows);
        } catch (Exception e) {
            MainApp.getLogger().log(Level.SEVERE, "Exception", e);
            Dialogs.showException(this, e, "commonui_error");
        }
        if (tab != null) {
            // The key's position in this list is the tab index, and an unknown key gives -1.
            tabs.setSelectedIndex(List.of(COLUMNS, CONSTRAINTS, INDEXES, TRIGGERS).indexOf(tab));
        }
        if (selected != null) {
            // The selected part is matched by name against the first column of the grid on the
            // shown tab. On the Columns tab that grid is the top half of the split; on the other
            // tabs it is the scroll pane's view.
            String name = selected instanceof Index ? ((Index) selected).getName()
                    : selected instanceof Constraint2 ? ((Constraint2) selected).getName()
                    : selected instanceof Column ? ((Column) selected).getName() : selected.toString();
            ((ObjectGrid) ((JScrollPane) (tabs.getSelectedComponent() instanceof JSplitPane
                    ? ((JSplitPane) tabs.getSelectedComponent()).getTopComponent()
                    : tabs.getSelectedComponent())).getViewport().getView()).selectRow(name);
        } else if (columns.getRowCount() > 0) {
            // When no part is asked for, the first column is selected so that the property panel
            // has a column to show.
            columns.setRowSelectionInterval(0, 0);
        }
        showColumn();
    }

    /**
     * Joins the items' texts with a comma and a space, so [ID, NAME] gives "ID, NAME" and an empty
     * list gives an empty string.
     */
    private static String names(List columns) {
        List<String> names = new ArrayList<>();
        for (Object column : columns) {
            names.add(column.toString());
        }
        return String.join(", ", names);
    }

    private void showColumn() {
        int row = columns.getSelectedRow();
        try {
            // With no selected row, or no table yet, the panel gets null. Otherwise the column is
            // fetched by the name in the first cell of the selected row.
            properties.showColumn(table, row < 0 || table == null ? null
                    : table.getColumn(String.valueOf(columns.getValueAt(row, 0))));
        } catch (Exception e) {
            // Errors here are only logged, while display also shows a dialog.
            MainApp.getLogger().log(Level.SEVERE, "Exception", e);
        }
    }
}
