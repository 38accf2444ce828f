/*
 * Describes four columns over SelectableObject rows: name, type and status come from the wrapped
 * database object, and only the fourth column, the selection flag, can be edited.
 */
package com.talnerel.ui.recompile;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.DatabaseObject;
import com.talnerel.panels.ColumnModel;

import ca.odell.glazedlists.gui.WritableTableFormat;

/**
 * The columns of the objects to recompile: name, type, status and whether it is chosen.
 */
public class SelectableObjectTableModel implements ColumnModel, WritableTableFormat {

    static final int COL_SELECTED = 3;

    public static String getStatus(DatabaseObject object) {
        return object.getStatus();
    }

    public int getColumnCount() {
        return 4;
    }

    public String getColumnName(int column) {
        switch (column) {
            case 0: return Messages.get("commonui_name");
            case 1: return Messages.get("commonui_type");
            case 2: return Messages.get("commonui_status");
            // Any index other than 0 to 2 falls here and is named as the selection column.
            default: return Messages.get("recompileobjectsdialog_compile_column");
        }
    }

    public Object getColumnValue(Object item, int column) {
        SelectableObject selectable = (SelectableObject) item;
        switch (column) {
            case 0: return selectable.getObject().toString();
            case 1: return selectable.getObject().getType();
            case 2: return getStatus(selectable.getObject());
            default: return Boolean.valueOf(selectable.isSelected());
        }
    }

    public boolean isEditable(Object item, int column) {
        return column == COL_SELECTED;
    }

    /**
     * The column is not checked, since only the selection column is editable; any value other than
     * Boolean.TRUE, null included, clears the selection, and the same item is returned.
     */
    public Object setColumnValue(Object item, Object value, int column) {
        ((SelectableObject) item).setSelected(Boolean.TRUE.equals(value));
        return item;
    }
}
