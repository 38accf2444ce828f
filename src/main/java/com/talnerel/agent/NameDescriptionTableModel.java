/*
 * Supplies a two-column name and description table, filled only from Job objects. Any other item,
 * or null, gives null, and unknown columns give an empty string.
 */
package com.talnerel.agent;

import com.talnerel.hsqldb.Job;
import com.talnerel.codec.Messages;
import com.talnerel.panels.ColumnModel;

class NameDescriptionTableModel implements ColumnModel
{
    static final int COLUMN_NAME        = 0;

    static final int COLUMN_DESCRIPTION = 1;

    public int getColumnCount()
    {
        return 2;
    }

    /**
     * @see com.talnerel.panels.ColumnModel#getColumnValue(java.lang.Object, int)
     */
    @Override
    public Object getColumnValue(Object item, int column)
    {
        // Only Job instances produce values, whatever kind of row the table holds.
        if (item == null || !(item instanceof Job)) {
            return null;
        }

        Job entry = (Job) item;
        switch (column) {

            case COLUMN_NAME: {
                return entry.getName();
            }

            case COLUMN_DESCRIPTION: {
                return entry.getDescription();
            }

            default: {
                return "";
            }
        }
    }

    /**
     * @see com.talnerel.panels.ColumnModel#getColumnName(int)
     */
    public String getColumnName(int column)
    {
        // Header text comes from the shared "commonui" message keys.
        switch (column) {
            case COLUMN_NAME: {
                return Messages.getString("commonui_name");
            }

            case COLUMN_DESCRIPTION: {
                return Messages.getString("commonui_description");
            }

            default: {
                return "";
            }
        }
    }

}
