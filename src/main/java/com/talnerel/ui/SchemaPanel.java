/*
 * Shows a container's objects as tabs: a SchemaContentPanel for tables, a diagram of tables and
 * foreign keys, then one name grid for each other kind of object. The static LISTERS map ties each
 * kind key to a Container getter, and its insertion order fixes the order of those tabs. Each
 * display call rebuilds every tab and records the key of each tab in shown, so the requested
 * kind's tab can be selected by position. A read error is logged and shown in a dialog, and the
 * tabs built before it stay.
 */
package com.talnerel.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;
import com.mxgraph.view.mxGraph;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.ForeignKeyConstraint;
import com.talnerel.hsqldb.Table;
import com.talnerel.panels.IconFactory;
import com.talnerel.panels.TabbedPane;
import com.talnerel.ui.graph.TooltipGraph;
import com.talnerel.ui.graph.TreeGraphComponent;

/**
 * The card of a schema (or of a database that holds the objects itself): its tables
 * (SchemaContentPanel), the diagram of its tables and their foreign keys, and a tab for each
 * other kind of object it has.
 */
public class SchemaPanel extends JPanel {

    /**
     * These keys name tabs and form message keys as "schemapanel_tab_" + key. Kinds with no lister
     * below (such as LINKS) never get a tab, so asking display for one selects tab 0.
     */
    public static final String TABLES = "tables";
    public static final String DIAGRAM = "diagram";
    public static final String INDEXES = "indexes";
    public static final String SEQUENCES = "sequences";
    public static final String VIEWS = "views";
    public static final String PROCEDURES = "procedures";
    public static final String FUNCTIONS = "functions";
    public static final String PACKAGES = "packages";
    public static final String TRIGGERS = "triggers";
    public static final String SYNONYMS = "synonyms";
    public static final String TYPES = "types";
    public static final String CONSTRAINTS = "constraints";
    public static final String DB_LINKS = "db_links";
    public static final String USER_TYPES = "user_types";
    public static final String MATERIALIZED_VIEWS = "materialized_views";
    public static final String CLUSTERS = "clusters";
    public static final String DOMAINS = "domains";
    public static final String JOBS = "jobs";
    public static final String RULES = "rules";
    public static final String REFERENCES = "references";
    public static final String ROUTINES = "routines";
    public static final String TABLESPACES = "tablespaces";
    public static final String OBJECT_TYPES = "object_types";
    public static final String DIRECTORIES = "directories";
    public static final String LINKS = "links";

    /** Reads one kind of object of a container. */
    private interface Lister {
        List list(Container container) throws Exception;
    }

    /**
     * LinkedHashMap keeps put order, so the tabs after the diagram always appear as views,
     * indexes, constraints, and so on down the list.
     */
    private static final Map<String, Lister> LISTERS = new LinkedHashMap<>();

    static {
        LISTERS.put(VIEWS, c -> c.getViews(false));
        LISTERS.put(INDEXES, c -> c.getIndexes(false));
        LISTERS.put(CONSTRAINTS, c -> c.getConstraints(false));
        LISTERS.put(TRIGGERS, c -> c.getTriggers(false));
        LISTERS.put(SEQUENCES, c -> c.getSequences(false));
        LISTERS.put(PROCEDURES, c -> c.getProcedures(false));
        LISTERS.put(FUNCTIONS, c -> c.getFunctions(false));
        LISTERS.put(PACKAGES, c -> c.getPackages(false));
        LISTERS.put(SYNONYMS, c -> c.getSynonyms(false));
        LISTERS.put(TYPES, c -> c.getTypes(false));
        LISTERS.put(USER_TYPES, c -> c.getUserTypes(false));
        LISTERS.put(DB_LINKS, c -> c.getDbLinks(false));
        LISTERS.put(MATERIALIZED_VIEWS, c -> c.getMaterializedViews(false));
        LISTERS.put(CLUSTERS, c -> c.getClusters(false));
        LISTERS.put(DOMAINS, c -> c.getDomains(false));
        LISTERS.put(JOBS, c -> c.getJobs(false));
        LISTERS.put(RULES, c -> c.getRules(false));
        LISTERS.put(REFERENCES, c -> c.getReferences(false));
        LISTERS.put(ROUTINES, c -> c.getRoutines(false));
        LISTERS.put(TABLESPACES, c -> c.getTablespaces(false));
    }

    private final BrowserModel model;
    private final TabbedPane tabs = new TabbedPane();
    private final SchemaContentPanel tables;
    /**
     * Parallel to the tabs: shown.get(i) is the key of tab i, because each tabs.add is paired with
     * one shown.add.
     */
    private final List<String> shown = new ArrayList<>();

    public SchemaPanel(BrowserModel model) {
        super(new BorderLayout());
        this.model = model;
        // Made once and reused; each display call only re-points it with setSchema.
        tables = new SchemaContentPanel(model.getActions(), IconFactory.getReloadIcon(), IconFactory.getNewIcon(),
                IconFactory.getDeleteIcon(), IconFactory.printIcon(), false);
        add(tabs, BorderLayout.CENTER);
    }

    /**
     * Shows the container's objects, with the tab of the kind selected: the tables, the diagram,
     * and the other kinds that it has (or that are asked for).
     */
    public void display(Container container, String kind) {
        // Both are cleared together to keep tab positions and keys aligned.
        tabs.removeAll();
        shown.clear();
        try {
            tables.setSchema(container);
            tabs.add(Messages.getString("schemapanel_tab_" + TABLES), tables);
            shown.add(TABLES);
            tabs.add(Messages.getString("schemapanel_tab_" + DIAGRAM),
                    new TreeGraphComponent(model.getActions(), diagram(container)));
            shown.add(DIAGRAM);
            for (Map.Entry<String, Lister> each : LISTERS.entrySet()) {
                List objects = each.getValue().list(container);
                // An empty kind still gets a tab when it is the one asked for, so the user lands
                // on it instead of on the tables tab.
                if (!objects.isEmpty() || each.getKey().equals(kind)) {
                    List<Object[]> rows = new ArrayList<>();
                    for (Object object : objects) {
                        // One column per row, holding the object's toString text.
                        rows.add(new Object[] {object.toString()});
                    }
                    ObjectGrid grid = new ObjectGrid("commonui_name");
                    grid.setRows(rows);
                    tabs.add(Messages.getString("schemapanel_tab_" + each.getKey()), new JScrollPane(grid));
                    shown.add(each.getKey());
                }
            }
        } catch (Exception e) {
            MainApp.getLogger().log(Level.SEVERE, "Exception", e);
            Dialogs.showException(this, e, "schemacontentpanel_error_loading_tables");
        }
        // indexOf gives -1 for a kind with no tab, so max makes it 0. Example: kind "indexes",
        // with views and indexes both non-empty, is at position 3 (tables, diagram, views,
        // indexes).
        tabs.setSelectedIndex(Math.max(0, shown.indexOf(kind)));
    }

    /** A box for each table, whose tooltip lists its columns, and an arrow for each foreign key. */
    private static mxGraph diagram(Container container) throws Exception {
        TooltipGraph graph = new TooltipGraph();
        Object parent = graph.getDefaultParent();
        Map<Table, Object> boxes = new LinkedHashMap<>();
        // Batches all inserts into one model update; the finally block always closes it, even if
        // reading foreign keys throws.
        graph.getModel().beginUpdate();
        try {
            for (Object item : container.getTables(false)) {
                Table table = (Table) item;
                // Boxes start at 0,0 and the layout places them later. Width is 8 per name
                // character plus 20, at least 80: a 10-character name gives 100, a 5-character
                // name gives 60, raised to 80.
                boxes.put(table, graph.insertVertex(parent, null, table, 0, 0,
                        Math.max(80, 8 * table.getTableName().length() + 20), 30));
            }
            // All boxes exist before any edge, so a key can point to a table listed later.
            for (Table table : boxes.keySet()) {
                for (ForeignKeyConstraint key : table.getForeignKeys(false)) {
                    Object target = boxes.get(key.getReferencedTable());
                    // A key to a table outside this container has no box, so no arrow is drawn.
                    if (target != null) {
                        graph.insertEdge(parent, null, "", boxes.get(table), target);
                    }
                }
            }
            // Replaces the all-zero positions with a layered arrangement that follows the arrows.
            new mxHierarchicalLayout(graph).execute(parent);
        } finally {
            graph.getModel().endUpdate();
        }
        return graph;
    }
}
