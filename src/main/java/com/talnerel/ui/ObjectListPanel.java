/*
 * Builds a panel that lists a server's objects in a table, with a toolbar (create, drop, refresh,
 * print) and a text filter. Rows are kept in a Glazed Lists BasicEventList. A FilterList, driven
 * by the filter field and the subclass's TextFilterator, feeds the table model, so typing narrows
 * the visible rows without touching the full list. Subclasses supply the columns, the filterator
 * and loadObjects, and may override the canCreate/canDrop checks, createObject and the tooltips.
 * Every button goes through run, which turns any exception into an error dialog, and each
 * selection change re-evaluates which buttons are enabled.
 */
package com.talnerel.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.FilterList;
import ca.odell.glazedlists.TextFilterator;
import ca.odell.glazedlists.swing.EventTableModel;
import ca.odell.glazedlists.swing.TextComponentMatcherEditor;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Job;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.ColumnModel;
import com.talnerel.panels.EventTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * A list of objects of a server with a toolbar (create, drop, refresh, print) and a filter field
 * that keeps the rows whose text (as the subclass's filterator gives it) contains what is typed.
 */
public abstract class ObjectListPanel extends JPanel {
    /** Where the list hears of objects created and dropped elsewhere. */
    protected final AppContext objectEvents = AppContext.getInstance();
    /**
     * Created in the constructor; its own constructor reads filterField, which field initializers
     * have already set by then.
     */
    protected final ObjectList objectList;
    protected final JButton createButton;
    protected final JButton dropButton;
    protected final JButton refreshButton;
    protected final JButton printButton;
    protected final JTextField filterField = new JTextField(20);
    /**
     * Stateless: each getPrivileges call makes a fresh Privileges object.
     */
    protected final Session session = new Session();
    protected final WorkspaceWindow window;
    /**
     * Assigned after objectList, yet ObjectList.getSelection reads it, so selection must only be
     * asked for once construction is done.
     */
    private final JTable table;

    /** The rows of the list; the filter shows a part of them. */
    protected class ObjectList {
        /**
         * Every edit goes to this full list; shown follows it through the filter, so callers never
         * change shown directly.
         */
        private final EventList all = new BasicEventList();
        private final FilterList shown;

        ObjectList() {
            // The matcher editor re-filters whenever the field's text changes; getTextFilterator
            // runs during the superclass constructor, before any subclass field is set.
            shown = new FilterList(all, new TextComponentMatcherEditor(filterField, getTextFilterator()));
        }

        /**
         * Checks the full list, so an object hidden by the filter still counts as present.
         */
        public boolean containsObject(Object object) {
            return all.contains(object);
        }

        public void addObject(Object object) {
            all.add(object);
        }

        public void removeObject(Object object) {
            all.remove(object);
        }

        public void clear() {
            all.clear();
        }

        public void addAll(List objects) {
            all.addAll(objects);
        }

        /** The selected rows' objects. */
        public List getSelection() {
            List selection = new ArrayList();
            // Selected row indexes are positions in the filtered list, hence shown.get rather than
            // all.get; with nothing selected the result is an empty list.
            for (int row : table.getSelectedRows()) {
                selection.add(shown.get(row));
            }
            return selection;
        }
    }

    /** What the user may do on a server. */
    public static class Session {
        public Privileges getPrivileges() {
            return new Privileges();
        }
    }

    /** SQL Server Agent jobs are made and dropped by a sysadmin. */
    public static class Privileges {
        public boolean canCreateJob(ServerConnection server) {
            // A null server yields false rather than an exception.
            return server != null && server.hasRole(97);
        }

        public boolean canDropJob(Job job) {
            return job != null && job.getServer().hasRole(97);
        }
    }

    public ObjectListPanel(WorkspaceWindow window, ImageIcon createIcon, ImageIcon dropIcon, ImageIcon refreshIcon,
            ImageIcon printIcon) {
        super(new BorderLayout());
        this.window = window;
        objectList = new ObjectList();
        // The model wraps shown, so the table only ever sees filtered rows; getColumnModel is
        // another subclass call made before subclass fields exist.
        table = new EventTable(new EventTableModel(objectList.shown, getColumnModel()));
        createButton = new JButton(createIcon);
        dropButton = new JButton(dropIcon);
        refreshButton = new JButton(refreshIcon);
        printButton = new JButton(printIcon);
        createButton.setToolTipText(getCreateTooltip());
        dropButton.setToolTipText(getDropTooltip());
        refreshButton.setToolTipText(getRefreshTooltip());
        printButton.setToolTipText(getPrintTooltip());
        JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolbar.add(createButton);
        toolbar.add(dropButton);
        toolbar.add(refreshButton);
        toolbar.add(printButton);
        toolbar.add(new JLabel(Messages.getString("objectlist_filter")));
        toolbar.add(filterField);
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // Any change of selection may change whether drop is allowed, so both buttons are
        // rechecked.
        table.getSelectionModel().addListSelectionListener(e -> updateButtons());
        createButton.addActionListener(e -> run(this::createObject));
        // The selection is read at click time, not when the listener is registered.
        dropButton.addActionListener(e -> run(() -> dropObjects(objectList.getSelection())));
        refreshButton.addActionListener(e -> run(this::loadObjects));
        printButton.addActionListener(e -> run(table::print));
        // Sets the initial state; with the default canCreate and canDrop, both buttons start and
        // stay disabled unless a subclass overrides them.
        updateButtons();
    }

    private interface Action {
        void run() throws Exception;
    }

    /**
     * RuntimeExceptions are Exceptions too, so any failure from a button action ends in the error
     * dialog instead of escaping to the event thread.
     */
    private void run(Action action) {
        try {
            action.run();
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    /** The objects of the selected rows. */
    public List getSelection() {
        return objectList.getSelection();
    }

    /** The table that shows the list. */
    public JTable getTable() {
        return table;
    }

    public String getCreateTooltip() {
        return "";
    }

    public String getDropTooltip() {
        return "";
    }

    /**
     * Every subclass gets these job-panel messages unless it overrides the getter.
     */
    public String getRefreshTooltip() {
        return Messages.getString("jobspanel_refresh_button_tooltip");
    }

    public String getPrintTooltip() {
        return Messages.getString("jobspanel_print_button_tooltip");
    }

    /**
     * Also runs from the constructor, so an overriding canCreate or canDrop must cope with unset
     * subclass fields.
     */
    protected void updateButtons() {
        createButton.setEnabled(canCreate());
        dropButton.setEnabled(canDrop());
    }

    protected boolean canCreate() {
        return false;
    }

    protected boolean canDrop() {
        return false;
    }

    /** Makes a new object; lists that can, say how. */
    protected void createObject() throws Exception {
    }

    /** Drops the selected jobs (sp_delete_job) once the user agrees, and tells the lists. */
    protected void dropObjects(List objects) throws Exception {
        // Asks once per selected object; non-Job objects are skipped without a prompt, and
        // answering No skips only that job. If execute throws, the loop stops: earlier drops
        // stand, later ones are not tried, and run shows the error.
        for (Object object : objects) {
            if (object instanceof Job && Dialogs.confirm(this, "objectlist_drop_job_question", "commonui_delete",
                    JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                Job job = (Job) object;
                job.getServer().execute(null, "msdb.dbo.sp_delete_job @job_id=N'" + job.getId() + "'");
                // Fired only after execute returns, so a failed drop notifies nobody; the row is
                // not removed here, only through listeners of this event.
                objectEvents.fireJobDropped(job);
            }
        }
    }

    /**
     * Called from the constructor, before subclass fields are initialized.
     */
    public abstract ColumnModel getColumnModel();

    public abstract TextFilterator getTextFilterator();

    /** Reads the objects again from the server. */
    public abstract void loadObjects() throws Exception;
}
