/*
 * Lays out a scrolling table under a toolbar of Refresh and Print buttons. Subclasses supply the
 * table and decide in refresh how rows are read again, while printing is handled here.
 */
package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.panels.CheckableTable;
import com.talnerel.ui.Dialogs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A card that shows a table of rows, with Refresh (read them again) and Print.
 */
abstract class RefreshableTablePanel extends JPanel {
    protected final CheckableTable table;

    protected RefreshableTablePanel(CheckableTable table, ImageIcon refreshIcon, ImageIcon printIcon) {
        super(new BorderLayout());
        this.table = table;
        JButton refreshButton = new JButton(refreshIcon);
        refreshButton.setToolTipText(Messages.getString("jobspanel_refresh_button_tooltip"));
        JButton printButton = new JButton(printIcon);
        printButton.setToolTipText(Messages.getString("jobspanel_print_button_tooltip"));
        JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolbar.add(refreshButton);
        toolbar.add(printButton);
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        // Refresh only calls the subclass hook; the panel itself keeps no rows.
        refreshButton.addActionListener(e -> refresh());
        // Any exception from printing is shown in an error dialog under the commonui_error key
        // instead of leaving the listener.
        printButton.addActionListener(e -> {
            try {
                table.print();
            } catch (Exception ex) {
                Dialogs.showError(this, ex, "commonui_error");
            }
        });
    }

    /** Reads the rows again. */
    protected abstract void refresh();
}
