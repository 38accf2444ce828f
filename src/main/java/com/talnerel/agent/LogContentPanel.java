package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.sqlserver.LogModel;
import com.talnerel.panels.CheckableTable;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.OwnerWindow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The lines of one error log, with Refresh and Print.
 */
public class LogContentPanel extends JPanel {
    private final CheckableTable entryTable = new CheckableTable(new LogEntryTableModel(), false);
    private LogModel log;

    public LogContentPanel(OwnerWindow window, ImageIcon refreshIcon, ImageIcon printIcon) {
        super(new BorderLayout());
        JButton refreshButton = new JButton(refreshIcon);
        refreshButton.setToolTipText(Messages.getString("jobspanel_refresh_button_tooltip"));
        JButton printButton = new JButton(printIcon);
        printButton.setToolTipText(Messages.getString("jobspanel_print_button_tooltip"));
        JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolbar.add(refreshButton);
        toolbar.add(printButton);
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(entryTable), BorderLayout.CENTER);
        refreshButton.addActionListener(e -> setLog(log));
        printButton.addActionListener(e -> {
            try {
                entryTable.print();
            } catch (Exception ex) {
                Dialogs.showError(this, ex, "commonui_error");
            }
        });
    }

    public void setLog(LogModel log) {
        this.log = log;
        entryTable.clear();
        if (log != null) {
            try {
                entryTable.addAll(log.getEntries());
            } catch (Exception e) {
                Dialogs.showError(this, e, "sqlserveragentcontentpanel_error_loading_logs");
            }
        }
    }
}
