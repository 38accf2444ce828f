/*
 * Shows one row per object, sorted by its schema-qualified name, with ticks for the privilege and
 * for its grant option. While the user edits, it keeps the rule that the option needs the
 * privilege. Each edit redraws its row and asks the ObjectContext to update its buttons.
 * getScripts compares each row's current states with the states it was read with and writes REVOKE
 * and GRANT statements for the user. The privilege is EXECUTE unless a subclass passes another.
 */
package com.talnerel.permissions.objects;

import com.talnerel.codec.Messages;
import com.talnerel.codec.SelectionState;
import com.talnerel.hsqldb.DatabaseUser;
import com.talnerel.hsqldb.DbPackage;
import com.talnerel.hsqldb.ObjectType;
import com.talnerel.hsqldb.SchemaObject;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * One privilege (EXECUTE on routines, packages and object types) on each object of a kind: ticked
 * where the user holds it, and where with grant option; a change gives GRANT and REVOKE.
 */
@SuppressWarnings({ "rawtypes", "unchecked", "serial" })
public class RoutinesPanel extends JPanel {

    private final ObjectContext context;
    private final boolean readOnly;
    private final String privilege;
    private DatabaseUser user;
    private List<TriStateRow> rows = new ArrayList<>();
    private final AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount() {
            return rows.size();
        }

        public int getColumnCount() {
            return 3;
        }

        @Override
        public String getColumnName(int column) {
            // Column 0 is titled with the text given at construction. title is read only when the
            // table asks for it, so being declared after the model does not matter.
            return column == 0 ? title : Messages.getString(column == 1 ? "commonui_granted" : "commonui_grant_option");
        }

        @Override
        public Class getColumnClass(int column) {
            return column == 0 ? String.class : Boolean.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column > 0 && !readOnly;
        }

        public Object getValueAt(int row, int column) {
            TriStateRow r = rows.get(row);
            // Only SELECTED shows as ticked; any other state shows unticked.
            return column == 0 ? name(r.getObject())
                    : (column == 1 ? r.getSelection() : r.getGrantOption()) == SelectionState.SELECTED;
        }

        @Override
        public void setValueAt(Object value, int row, int column) {
            TriStateRow r = rows.get(row);
            SelectionState state = Boolean.TRUE.equals(value) ? SelectionState.SELECTED : SelectionState.DESELECTED;
            // Keeps the rule that the grant option needs the privilege: unticking Granted also
            // clears the option, and ticking the option also ticks Granted.
            if (column == 1) {
                r.setSelection(state);
                if (state == SelectionState.DESELECTED) {
                    r.setGrantOption(state);
                }
            } else {
                r.setGrantOption(state);
                if (state == SelectionState.SELECTED) {
                    r.setSelection(state);
                }
            }
            fireTableRowsUpdated(row, row);
            context.updateButtons();
        }
    };
    private final String title;

    public RoutinesPanel(ObjectContext context, String title, boolean readOnly) {
        this(context, title, readOnly, "EXECUTE");
    }

    protected RoutinesPanel(ObjectContext context, String title, boolean readOnly, String privilege) {
        this.context = context;
        this.title = title;
        this.readOnly = readOnly;
        this.privilege = privilege;
        setLayout(new BorderLayout());
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
    }

    /** The object as GRANT names it: schema.name. */
    static String name(Object object) {
        if (object instanceof SchemaObject) {
            return ((SchemaObject) object).getSchema().getName() + "." + ((SchemaObject) object).getName();
        } else if (object instanceof DbPackage) {
            return ((DbPackage) object).getSchema().getName() + "." + ((DbPackage) object).getName();
        }
        // Anything that is neither a SchemaObject nor a DbPackage must be an ObjectType, or this
        // cast throws ClassCastException.
        return ((ObjectType) object).getSchema().getName() + "." + ((ObjectType) object).getName();
    }

    protected boolean isLoaded(DatabaseUser user, boolean force) {
        // With the same user object and no force, the rows already shown, edits included, are
        // kept.
        return user == this.user && !force;
    }

    /** Shows the rows of the user; a user already shown is kept unless forced. */
    public void load(DatabaseUser user, List rows, boolean force) throws Exception {
        if (isLoaded(user, force)) {
            return;
        }
        this.user = user;
        // The list is copied before sorting, so the caller's list keeps its order; null gives an
        // empty table.
        this.rows = rows == null ? new ArrayList<>() : new ArrayList<>(rows);
        this.rows.sort(Comparator.comparing(r -> name(r.getObject())));
        for (TriStateRow row : this.rows) {
            row.setRead();
        }
        model.fireTableDataChanged();
    }

    public List getRows() {
        return rows;
    }

    public List getScripts() {
        List scripts = new ArrayList();
        // With no user loaded there is no grantee to name, so no scripts are written.
        for (TriStateRow row : user == null ? new ArrayList<TriStateRow>() : rows) {
            boolean granted = row.getSelection() == SelectionState.SELECTED;
            boolean wasGranted = row.getReadSelection() == SelectionState.SELECTED;
            boolean option = row.getGrantOption() == SelectionState.SELECTED;
            boolean hadOption = row.getReadGrantOption() == SelectionState.SELECTED;
            String on = privilege + " ON " + name(row.getObject());
            // A REVOKE is needed when the privilege is dropped, or when only its option is
            // dropped. The REVOKE comes before the GRANT, so a row read with the option and now
            // held without it gives REVOKE EXECUTE ON s.p FROM U; and then GRANT EXECUTE ON s.p TO
            // U;.
            if (wasGranted && (!granted || hadOption && !option)) {
                scripts.add("REVOKE " + on + " FROM " + user.getUserName() + ";");
            }
            // A GRANT is written when the privilege is new or its option has changed. Adding the
            // option to a privilege already held gives only GRANT … WITH GRANT OPTION, since
            // nothing had to be revoked. Unchanged rows give nothing.
            if (granted && (!wasGranted || option != hadOption)) {
                scripts.add("GRANT " + on + " TO " + user.getUserName() + (option ? " WITH GRANT OPTION" : "") + ";");
            }
        }
        return scripts;
    }
}
