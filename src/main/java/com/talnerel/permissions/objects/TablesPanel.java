/*
 * Builds the rows of a SELECT grid for tables or views. load walks every schema of the user's
 * database, skipping SYS and SYSTEM unless told to show them, and makes one deselected row per
 * object. It then marks each row from the user's SELECT grants before handing the rows to the
 * routine panel's load. Subclasses change which objects appear by overriding objects and find, and
 * find must return objects equal to those that objects lists, so that the map lookup matches.
 */
package com.talnerel.permissions.objects;

import com.talnerel.codec.Messages;
import com.talnerel.codec.SelectionState;
import com.talnerel.hsqldb.DatabaseGrant;
import com.talnerel.hsqldb.DatabaseUser;
import com.talnerel.hsqldb.Schema;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SELECT on each table (or view) of the user's database.
 */
@SuppressWarnings({ "rawtypes", "serial" })
public class TablesPanel extends RoutinesPanel {

    private final boolean tables;
    private final boolean showSystemObjects;

    public TablesPanel(ObjectContext context, boolean tables, boolean readOnly, boolean showSystemObjects) {
        this(context, Messages.getString(tables ? "commonui_table" : "commonui_view"), tables, readOnly,
                showSystemObjects);
    }

    protected TablesPanel(ObjectContext context, String title, boolean tables, boolean readOnly,
            boolean showSystemObjects) {
        super(context, title, readOnly, "SELECT");
        this.tables = tables;
        this.showSystemObjects = showSystemObjects;
    }

    /** The objects of the kind in the schema. */
    protected List objects(Schema schema) throws Exception {
        return tables ? schema.getTables(false) : schema.getViews(false);
    }

    /** The object the grant names, or null. */
    protected Object find(Schema schema, String name) throws Exception {
        return tables ? schema.getTable(name) : schema.getView(name);
    }

    /** The rows of the objects and the grants of the user on them. */
    @Override
    public void load(DatabaseUser user, List grants, boolean force) throws Exception {
        // When the panel is already loaded and not forced, or there is no user, the superclass
        // gets null rows and the grants are not read.
        if (isLoaded(user, force) || user == null) {
            super.load(user, null, force);
            return;
        }
        // The map is keyed by the object itself, so a grant can reach its row through what find
        // returns. Insertion order keeps the rows in schema-then-object order.
        Map<Object, TriStateRow> rows = new LinkedHashMap<>();
        for (Object schema : user.getDatabase().getSchemas(false)) {
            String name = ((Schema) schema).getName();
            if (showSystemObjects || !(name.equals("SYS") || name.equals("SYSTEM"))) {
                for (Object object : objects((Schema) schema)) {
                    rows.put(object, new TriStateRow(object, SelectionState.DESELECTED, SelectionState.DESELECTED));
                }
            }
        }
        for (Object grant : grants) {
            DatabaseGrant g = (DatabaseGrant) grant;
            // Only SELECT grants are matched. For any other privilege, an object find cannot
            // locate, or an object in a skipped system schema, row stays null and the grant is
            // ignored.
            Object object = "SELECT".equals(g.getPrivilege()) ? find(g.getSchema(), g.getName()) : null;
            TriStateRow row = object == null ? null : rows.get(object);
            // A direct grant sets the row's selection and an inherited one sets its grant-option
            // column; granted gives SELECTED, otherwise INDETERMINATE. A grant that is both direct
            // and inherited only sets the selection.
            if (row != null && g.isDirect()) {
                row.setSelection(g.isGranted() ? SelectionState.SELECTED : SelectionState.INDETERMINATE);
            } else if (row != null && g.isInherited()) {
                row.setGrantOption(g.isGranted() ? SelectionState.SELECTED : SelectionState.INDETERMINATE);
            }
        }
        super.load(user, new java.util.ArrayList(rows.values()), force);
    }
}
