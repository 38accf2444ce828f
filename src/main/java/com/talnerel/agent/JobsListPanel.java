package com.talnerel.agent;

import ca.odell.glazedlists.TextFilterator;

import com.talnerel.codec.ConnectionListener;
import com.talnerel.codec.Messages;
import com.talnerel.panels.ColumnModel;
import com.talnerel.hsqldb.Job;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.ObjectListPanel;
import com.talnerel.ui.WorkspaceWindow;

import java.util.List;

import javax.swing.ImageIcon;

/**
 * Panel listing the jobs of a server.
 */
public class JobsListPanel extends ObjectListPanel {
    private ServerConnection group;

    /**
     * Constructor.
     * @param p_mainWindow Parent window
     * @param p_createIcon Create icon.
     * @param p_dropIcon Drop icon.
     * @param p_refreshIcon Refresh icon.
     * @param p_printIcon Print icon.
     */
    public JobsListPanel(final WorkspaceWindow p_mainWindow,
            final ImageIcon p_createIcon,
            final ImageIcon p_dropIcon,
            final ImageIcon p_refreshIcon,
            final ImageIcon p_printIcon) {
        super(p_mainWindow, p_createIcon, p_dropIcon, p_refreshIcon, p_printIcon);
        
        
        objectEvents.addListener(new ConnectionListener() {

            @Override
            public void objectCreated(Job p_job) {
                if (null == p_job) {
                    return;
                }
                if (p_job.getServer().equals(group) && false == objectList.containsObject(p_job)) {
                    objectList.addObject(p_job);
                }
            }

            @Override
            public void objectDropped(Job p_job) {
                if (objectList.containsObject(p_job)) {
                    objectList.removeObject(p_job);
                }
            }
        
        });
    }
    
    /**
     * Returns refresh button text.
     * @return Refresh button text.
     */
    @Override
    public String getRefreshTooltip() {
        return Messages.getString("jobspanel_refresh_button_tooltip");
    }
    
    /**
     * Returns print button text.
     * @return Print button text.
     */
    @Override
    public String getPrintTooltip() {
        return Messages.getString("jobspanel_print_button_tooltip");
    }
    
    /**
     * Returns drop button text.
     * @return Drop button text.
     */
    @Override
    public String getDropTooltip() {
        return Messages.getString("jobspanel_drop_group_button_tooltip");
    }
    
    /**
     * Returns create button text.
     * @return Create button text.
     */
    @Override
    public String getCreateTooltip() {
        return Messages.getString("jobspanel_create_group_button_tooltip");
    }
    
    /**
     * Updates buttons enabling them when neccessary.
     */
    @Override
    protected void updateButtons() {
        super.updateButtons();
        
        List objects = objectList.getSelection();
        
        createButton.setEnabled(group != null);
        
        dropButton.setEnabled(objects.size() == 1);
        
    }
    
    /**
     * Returns column model for the list.
     * @return Column model.
     */
    @Override
    public ColumnModel getColumnModel() {
        return new NameDescriptionTableModel();
    }

    /**
     * Creates column model for the list.
     * @return Column model.
     * @throws Exception - if exception occurs.
     */
    public ColumnModel createColumnModel() throws Exception {
        return new NameDescriptionTableModel();
    }

    /**
     * Checks if objects can be inserted to list.
     * @return <code>true</code> if objects can be inserted;
     * <code>false</code> otherwise.
     */
    @Override
    protected boolean canCreate() {
        return session.getPrivileges().canCreateJob(group);
    }

    /**
     * Checks if objects can be dropped from list.
     * @return <code>true</code> if object can be dropped;
     * <code>false</code> otherwise.
     */
    @Override
    protected boolean canDrop() {
        boolean drop = false;
        
        List objects = objectList.getSelection();
        
        if (objects.size() == 1) {
            Job job = (Job) objects.get(0);
            drop = session.getPrivileges().canDropJob(job);
        }
        return drop;
    }

    /**
     * Returns text filter for the given object.
     * @return Text filter for the given object.
     */
    @Override
    public TextFilterator getTextFilterator() {
        return new TextFilterator() {

            public void getFilterStrings(List p_filterStrings, Object p_value) {
                if (false == (p_value instanceof Job)) {
                    return;
                }
                
                Job job = (Job) p_value;
                
                p_filterStrings.add(job.getName());
            }
        };
    }
    
    /**
     * Fills list with data.
     * @throws Exception Thrown if exception occurs.
     */
    @Override
    public void loadObjects() throws Exception {
        objectList.clear();
        
        if (null != group) {
            List jobs = group.getJobs(true);
            objectList.clear();
            objectList.addAll(jobs);
        }
    }

    /**
     * Sets server group.
     * @param p_group Server group.
     * @throws Exception Thrown if exception occurs.
     */
    public void setGroup(final ServerConnection p_group) throws Exception {
        if (group == p_group) {
            return;
        }
        
        this.group = p_group;
        
        objectList.clear();
        
        if (null != p_group) {
            List jobs = p_group.getJobs(false);
            objectList.clear();
            objectList.addAll(jobs);
        }
    }
}
