/*
 * Supplies a three-column operators table (name, email and enabled flag) read from OperatorModel
 * objects. A null or non-OperatorModel item yields null, and unknown columns yield an empty
 * string.
 */
package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.OperatorModel;
import com.talnerel.panels.ColumnModel;

/**
 * Table model for operators table.
 * 
 */
class OperatorTableModel implements ColumnModel
{
    static final int COLUMN_NAME            = 0;

    static final int COLUMN_EMAIL           = 1;

    static final int COLUMN_ENABLED         = 2;
    
    public int getColumnCount()
    {
        return 3;
    }

    /**
     * @see com.talnerel.panels.ColumnModel#getColumnValue(java.lang.Object, int)
     */
    @Override
    public Object getColumnValue(Object item, int column)
    {
        // Non-operator rows give null rather than the empty string used for unknown columns.
        if (item == null || !(item instanceof OperatorModel)) {
            return null;
        }

        OperatorModel pb = (OperatorModel) item;
        switch (column) {

            case COLUMN_NAME: {
                return pb.getName();
            }

            case COLUMN_EMAIL: {
                return pb.getEmail();
            }

            case COLUMN_ENABLED: {
                // The boolean is autoboxed to a Boolean, so this column's values are Boolean
                // objects rather than text.
                return pb.isEnabled();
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
        // Header order matches the column constants: 0 name, 1 email, 2 enabled.
        switch (column) {
            case COLUMN_NAME: {
                return Messages.getString("commonui_name");
            }
            case COLUMN_EMAIL: {
                return Messages.getString("commonui_email");
            }
            case COLUMN_ENABLED: {
                return Messages.getString("commonui_enabled");
            }
            
            default: {
                return "";
            }
        }
    }
}
