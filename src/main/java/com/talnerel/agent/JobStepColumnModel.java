/*
 * Maps a JobStep to five table columns by fixed index: number, name, type, on-success action and
 * on-failure action, with headers taken from the message bundle. getColumnValue and getColumnName
 * switch on the same constants, so adding a column needs a new constant, a case in both switches
 * and a higher count.
 */
package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.panels.ColumnModel;
import com.talnerel.hsqldb.JobStep;

/**
 * Column model for job steps.
 */
class JobStepColumnModel implements ColumnModel {
    /**
     * Indices run from 0 to 4 without gaps and must agree with getColumnCount.
     */
    static final int COL_NUMBER = 0;
    static final int COL_NAME = 1;
    static final int COL_TYPE = 2;
    static final int COL_ON_SUCCESS = 3;
    static final int COL_ON_FAILURE = 4;
    
    /**
     * Constructor.
     */
    public JobStepColumnModel() {
        super();
    }
    
    /**
     * Returns the number of columns.
     * @return Number of columns.
     */
    public int getColumnCount() {
        // Must equal the number of COL_ constants above.
        return 5;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object getColumnValue(final Object p_object, final int p_column) {
        // A null or non-step row yields null, while an unknown column index on a real step yields
        // an empty string.
        if (null == p_object || false == (p_object instanceof JobStep)) {
            return null;
        }
        
        JobStep step = (JobStep) p_object;
        
        switch (p_column) {
        case COL_NUMBER:
            return step.getNumber();
        case COL_NAME:
            return step.getName();
        case COL_TYPE:
            return step.getType();
        case COL_ON_SUCCESS:
            return step.getOnSuccessAction();
        case COL_ON_FAILURE:
            return step.getOnFailureAction();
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
        case COL_NUMBER:
            return Messages.getString("commonui_number");
        case COL_NAME:
            return Messages.getString("commonui_name");
        case COL_TYPE:
            return Messages.getString("commonui_type");
        case COL_ON_SUCCESS:
            return Messages.getString("sqlserveragent_job_step_on_success");
        case COL_ON_FAILURE:
            return Messages.getString("sqlserveragent_job_step_on_failure");
        default:
            return "";
        }
    }
}
