/*
 * Shows a server's error logs above the entries of the one selected: the upper table lists the
 * logs, and selecting one fills the lower table with its lines. loadLogs replaces both tables and
 * selects the first log. Refresh repeats loadLogs with the stored server, and Print prints only
 * the entry table.
 */
package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.sqlserver.LogModel;
import com.talnerel.panels.CheckableTable;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.WorkspaceWindow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * The error logs of a server, and the lines of the one selected.
 */
public class LogsPanel extends JPanel {
    /**
     * The override hooks selection changes so that each new selection reloads the entry table.
     */
    private final CheckableTable logTable = new CheckableTable(new ErrorLogColumnModel(), false) {
        @Override
        public void selectionChanged() {
            showSelectedLog();
        }
    };
    private final CheckableTable entryTable = new CheckableTable(new LogEntryTableModel(), false);
    private ServerConnection server;

    public LogsPanel(WorkspaceWindow window, ImageIcon refreshIcon, ImageIcon printIcon) {
        super(new BorderLayout());
        JButton refreshButton = new JButton(refreshIcon);
        refreshButton.setToolTipText(Messages.getString("jobspanel_refresh_button_tooltip"));
        JButton printButton = new JButton(printIcon);
        printButton.setToolTipText(Messages.getString("jobspanel_print_button_tooltip"));
        JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolbar.add(refreshButton);
        toolbar.add(printButton);
        add(toolbar, BorderLayout.NORTH);
        add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(logTable), new JScrollPane(entryTable)),
                BorderLayout.CENTER);
        refreshButton.addActionListener(e -> {
            try {
                // Uses the server stored by the last loadLogs; with none, both tables are just
                // cleared.
                loadLogs(server);
            } catch (Exception ex) {
                Dialogs.showError(this, ex, "sqlserveragentcontentpanel_error_loading_logs");
            }
        });
        printButton.addActionListener(e -> {
            try {
                entryTable.print();
            } catch (Exception ex) {
                Dialogs.showError(this, ex, "commonui_error");
            }
        });
    }

    public void loadLogs(ServerConnection server) throws Exception {
        this.server = server;
        // Both tables are cleared first, so a null server, or a failure while reading, leaves
        // nothing from the previous server on screen.
        logTable.clear();
        entryTable.clear();
        if (server != null) {
            logTable.addAll(server.getAgent().getErrorLogs());
            logTable.selectFirstRow();
        }
    }

    private void showSelectedLog() {
        entryTable.clear();
        // Only a single selected log fills the table; with none or several selected it stays
        // empty.
        if (logTable.getSelection().size() == 1) {
            try {
                entryTable.addAll(((LogModel) logTable.getSelection().get(0)).getEntries());
            } catch (Exception e) {
                Dialogs.showError(this, e, "sqlserveragentcontentpanel_error_loading_logs");
            }
        }
    }
}
