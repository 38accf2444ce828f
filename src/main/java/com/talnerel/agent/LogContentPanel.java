/*
 * Shows the entries of one error log in a table; setLog stores the log and reloads it, and Refresh
 * repeats that with the stored log.
 */
package com.talnerel.agent;

import com.talnerel.hsqldb.sqlserver.LogModel;
import com.talnerel.panels.CheckableTable;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.OwnerWindow;

import javax.swing.ImageIcon;

/**
 * The lines of one error log, with Refresh and Print.
 */
public class LogContentPanel extends RefreshableTablePanel {
    private LogModel log;

    public LogContentPanel(OwnerWindow window, ImageIcon refreshIcon, ImageIcon printIcon) {
        super(new CheckableTable(new LogEntryTableModel(), false), refreshIcon, printIcon);
    }

    @Override
    protected void refresh() {
        setLog(log);
    }

    public void setLog(LogModel log) {
        this.log = log;
        table.clear();
        if (log != null) {
            try {
                table.addAll(log.getEntries());
            } catch (Exception e) {
                Dialogs.showError(this, e, "sqlserveragentcontentpanel_error_loading_logs");
            }
        }
    }
}
