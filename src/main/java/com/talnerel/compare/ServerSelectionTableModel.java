/*
 * Adapts row objects to a two-column table of name and included flag. Rows are expected to be
 * SelectableItem instances wrapping a ServerObject; anything else passes through unchanged. Only
 * the included column can be edited, and an edit stores the Boolean directly in the item, so the
 * table edits the caller's items in place.
 */
package com.talnerel.compare;

import com.talnerel.codec.Messages;
import com.talnerel.panels.ObjectTableModel;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.ServerObject;

/**
 * A table model listing server objects with an editable "included" checkbox column.
 */
class ServerSelectionTableModel implements ObjectTableModel
{
    private ServerConnection source = null;

    /**
     * Column indices must stay within the count returned by getColumnCount, which is 2.
     */
    static final int COLUMN_NAME = 0;

    static final int COLUMN_INCLUDED = 1;

    /**
     * Creates a new instance of ServerSelectionTableModel
     */
    public ServerSelectionTableModel(ServerConnection source)
    {
        this.source = source;
    }

    /* (non-Javadoc)
     * @see com.talnerel.panels.ObjectTableModel#getColumnCount()
     */
    public int getColumnCount()
    {
        return 2;
    }

    /* (non-Javadoc)
     * @see com.talnerel.panels.ObjectTableModel#isEditable(java.lang.Object, int)
     */
    public boolean isEditable(Object row, int columnIndex)
    {
        int column = columnIndex;
        return column == COLUMN_INCLUDED;
    }

    /* (non-Javadoc)
     * @see com.talnerel.panels.ObjectTableModel#setColumnValue(java.lang.Object, java.lang.Object, int)
     */
    public Object setColumnValue(Object row, Object value, int columnIndex)
    {
        // A null row, a row that is not a SelectableItem or a non-Boolean value makes no change,
        // and the row is handed back as it came.
        if ((row == null) || !(row instanceof SelectableItem) || !(value instanceof Boolean))
        {
            return row;
        }

        SelectableItem item = (SelectableItem) row;

        // Edits to any column other than COLUMN_INCLUDED are silently ignored, and the same item
        // is returned either way.
        switch (columnIndex)
        {
            case COLUMN_INCLUDED:
                item.setIncluded(((Boolean) value));
        }

        return item;
    }

    /* (non-Javadoc)
     * @see com.talnerel.panels.ObjectTableModel#getColumnValue(java.lang.Object, int)
     */
    public Object getColumnValue(Object row, int columnIndex)
    {
        // Rows of another type are returned as their own cell value for every column.
        if ((row == null) || !(row instanceof SelectableItem))
        {
            return row;
        }

        SelectableItem item = (SelectableItem) row;

        switch (columnIndex)
        {
            case COLUMN_NAME:
                // The wrapped object must be a ServerObject, or this cast throws
                // ClassCastException.
                return ((ServerObject) item.getObject()).toString();

            case COLUMN_INCLUDED:
                return item.getIncluded();

            default:
        }

        // Any column index outside 0 and 1 shows an empty string.
        return "";
    }

    /* (non-Javadoc)
     * @see com.talnerel.panels.ObjectTableModel#getColumnName(int)
     */
    public String getColumnName(int columnIndex)
    {
        // Headers come from localized message keys; an unknown index gets an empty header.
        switch (columnIndex)
        {
            case COLUMN_NAME:
                return Messages.get("commonui_name");

            case COLUMN_INCLUDED:
                return Messages.get("commonui_included");

            default:
        }

        return "";
    }
}
