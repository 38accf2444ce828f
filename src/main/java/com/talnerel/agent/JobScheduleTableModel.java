/*
 * Supplies the columns of a job schedule table: name, type and an "attached" flag. The flag column
 * is dropped when the host SchedulesPanel is read-only. Attachment state is not kept here: it is
 * read through host.isAttached and written through host.setAttached. Schedules with a negative id
 * always show as attached and can never be edited.
 */
package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.model.JobSchedule;
import com.talnerel.panels.ObjectTableModel;

/**
 * Table model for job schedules table.
 * 
 */
class JobScheduleTableModel implements ObjectTableModel
{
    static final int COLUMN_NAME = 0;

    static final int COLUMN_TYPE = 1;

    static final int COLUMN_ATTACHED = 2;
    
    /**
     * The host provides the read-only flag and holds the attachment state this model reads and
     * writes.
     */
    private SchedulesPanel host;

    public JobScheduleTableModel(SchedulesPanel host) 
    {
        this.host = host;
    }
    
    public int getColumnCount()
    {
        // COLUMN_ATTACHED is the last index, so returning 2 in read-only mode hides only that
        // column.
        return host.isReadOnly() ? 2 : 3;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.talnerel.panels.ObjectTableModel#isEditable(java.lang.Object, int)
     */
    public boolean isEditable(Object item, int column)
    {
        if (item == null || !(item instanceof JobSchedule)) {
            return false;
        }

        JobSchedule jobSchedule = (JobSchedule) item;
        // Only the attached column is editable, and only for ids above zero; ids of -1 or 0 cannot
        // be toggled.
        return column == COLUMN_ATTACHED && jobSchedule.getId() > 0;
    }

    /**
     * @param item
     * @param value
     * @param column
     * @return
     */
    public Object setColumnValue(Object item, Object value, int column)
    {
        if (item == null || !(item instanceof JobSchedule)) {
            return null;        
        }

        JobSchedule jobSchedule = (JobSchedule) item;
        switch (column) {

            case COLUMN_ATTACHED: {
                // The value is cast to Boolean, so any other type throws ClassCastException. Edits
                // to the other columns are ignored.
                host.setAttached(jobSchedule, (Boolean) value);
                break;
            }
        }

        // The same schedule object is returned after the host has been updated.
        return jobSchedule;
    }

    /**
     * @see com.talnerel.panels.ObjectTableModel#getColumnValue(java.lang.Object, int)
     */
    @Override
    public Object getColumnValue(Object item, int column)
    {
        if (item == null || !(item instanceof JobSchedule)) {
            return null;
        }

        JobSchedule jobSchedule = (JobSchedule) item;
        switch (column) {

            case COLUMN_NAME: {
                return jobSchedule.getName();
            }

            case COLUMN_TYPE: {
                return jobSchedule.getType();
            }

            case COLUMN_ATTACHED: {
                // A negative id reads as attached without asking the host, so id -3 gives true.
                // Ids of zero and above depend on host.isAttached.
                return jobSchedule.getId() < 0 || host.isAttached(jobSchedule);
            }

            default: {
                // Unknown column indexes give an empty string, while a null or non-schedule item
                // gives null.
                return "";
            }
        }
    }

    /**
     * @see com.talnerel.panels.ObjectTableModel#getColumnName(int)
     */
    public String getColumnName(int column)
    {
        switch (column) {

            case COLUMN_NAME: {
                return Messages.getString("commonui_name");
            }
            case COLUMN_TYPE: {
                return Messages.getString("commonui_type");
            }
            case COLUMN_ATTACHED: {
                return Messages.getString("sqlserveragent_job_schedule_attached_to_job");
            }
            default: {
                return "";
            }
        }
    }

}
