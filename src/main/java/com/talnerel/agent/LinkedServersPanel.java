package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.sqlserver.LinkedServer;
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
 * The linked servers of a SQL Server connection (name, product, last change), with Refresh and Print.
 */
public class LinkedServersPanel extends JPanel {
    private final CheckableTable serverTable = new CheckableTable(new AgentTableModel(), false);
    private ServerConnection server;

    public LinkedServersPanel(OwnerWindow window, ImageIcon refreshIcon, ImageIcon printIcon) {
        super(new BorderLayout());
        JButton refreshButton = new JButton(refreshIcon);
        refreshButton.setToolTipText(Messages.getString("jobspanel_refresh_button_tooltip"));
        JButton printButton = new JButton(printIcon);
        printButton.setToolTipText(Messages.getString("jobspanel_print_button_tooltip"));
        JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        toolbar.add(refreshButton);
        toolbar.add(printButton);
        add(toolbar, BorderLayout.NORTH);
        add(new JScrollPane(serverTable), BorderLayout.CENTER);
        refreshButton.addActionListener(e -> setServer(server));
        printButton.addActionListener(e -> {
            try {
                serverTable.print();
            } catch (Exception ex) {
                Dialogs.showError(this, ex, "commonui_error");
            }
        });
    }

    public void setServer(ServerConnection server) {
        this.server = server;
        serverTable.clear();
        if (server != null) {
            try {
                serverTable.addAll(LinkedServer.readAll(server));
            } catch (Exception e) {
                Dialogs.showError(this, e, "linkedserverspanel_error_loading");
            }
        }
    }
}
