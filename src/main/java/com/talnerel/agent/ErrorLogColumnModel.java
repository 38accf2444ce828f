package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.panels.ColumnModel;
import com.talnerel.hsqldb.jobs.ErrorLogEntry;

/**
 * Column model for listing messages in error log.
 */
class ErrorLogColumnModel implements ColumnModel {
    static final int COL_ERROR_LOG = 0;
    static final int COL_DATE = 1;
    
    /**
     * Returns the number of columns.
     * @return Number of columns.
     */
    public int getColumnCount() {
        return 2;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object getColumnValue(final Object p_object, final int p_column) {
        if (null == p_object || false == (p_object instanceof ErrorLogEntry)) {
            return null;
        }
        
        ErrorLogEntry stepLog = (ErrorLogEntry) p_object;
        
        switch (p_column) {
        case COL_ERROR_LOG:
            return stepLog.toString();
        case COL_DATE:
            return stepLog.getDate();
        default:
            return "";
        }
    }
    
    /**
     * Returns the name of the given column.
     * @param p_column Column index.
     * @return Column name.
     */
    public String getColumnName(final int p_column) {
        switch (p_column) {
        case COL_ERROR_LOG:
            return Messages.getString("commonui_error_log");
        case COL_DATE:
            return Messages.getString("commonui_date");
        default:
            return "";
        }
    }
}
