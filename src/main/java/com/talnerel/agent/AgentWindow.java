/*
 * Opens a non-modal dialog holding a SqlServerAgentPanel for one server, starting on its jobs tab,
 * and registers it with the window manager until it is closed. After the content is set, every
 * ObjectListPanel found in its component tree gets a mouse listener. A double click on a single
 * selected row passes that row's object to edit. edit picks a job, alert or operator editor by the
 * object's type and shows it in its own non-modal dialog.
 */
package com.talnerel.agent;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Alert;
import com.talnerel.hsqldb.Job;
import com.talnerel.hsqldb.OperatorModel;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainWindow;
import com.talnerel.ui.ObjectListPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A window with a server's SQL Server Agent tabs; a double click on a job, alert or operator
 * opens its editor, as the browser's cards show them.
 */
public class AgentWindow extends JDialog {

    private AgentWindow(MainWindow owner, ServerConnection server) {
        super(owner, Messages.getString("sqlserveragent_window_title") + " - " + server.getName(), false);
        SqlServerAgentPanel agent = new SqlServerAgentPanel(owner);
        setContentPane(agent);
        agent.setServer(server, SqlServerAgentPanel.jobsKey);
        openOnDoubleClick(agent);
        AppContext.getInstance().getWindowManager().register(this, "sqlserveragent", 0.7, owner);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Unregisters under the same key used at registration; this listener only runs on
                // windowClosing, so the window stays registered if it goes away without a close
                // request.
                AppContext.getInstance().getWindowManager().unregister("sqlserveragent", AgentWindow.this);
            }
        });
    }

    /** Opens the agent window of the server. */
    public static void open(MainWindow owner, ServerConnection server) {
        new AgentWindow(owner, server).setVisible(true);
    }

    /**
     * Walks the tree depth first: an ObjectListPanel gets the listener and is not searched
     * further, and any other container is searched recursively. Only components already in the
     * tree when this runs are reached.
     */
    private void openOnDoubleClick(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof ObjectListPanel) {
                ObjectListPanel list = (ObjectListPanel) component;
                list.getTable().addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        List selection = list.getSelection();
                        // Needs exactly one selected row, so a double click with no rows or
                        // several rows selected opens nothing.
                        if (e.getClickCount() == 2 && selection.size() == 1) {
                            edit(selection.get(0));
                        }
                    }
                });
            } else if (component instanceof Container) {
                openOnDoubleClick((Container) component);
            }
        }
    }

    /** Opens the editor of a job, alert or operator. */
    void edit(Object object) {
        try {
            JPanel editor;
            if (object instanceof Job) {
                JobContentPanel panel = new JobContentPanel(false);
                panel.setJob((Job) object);
                editor = panel;
            } else if (object instanceof Alert) {
                AlertContentPanel panel = new AlertContentPanel(false);
                panel.setTarget((Alert) object);
                editor = panel;
            } else {
                OperatorContentPanel panel = new OperatorContentPanel(false);
                panel.setOperator((OperatorModel) object);
                editor = panel;
            }
            // The editor's title is the object's toString, and the dialog is owned by this window
            // and centred on it.
            JDialog dialog = new JDialog(this, object.toString(), false);
            dialog.setContentPane(editor);
            dialog.setSize(760, 560);
            dialog.setLocationRelativeTo(this);
            dialog.setVisible(true);
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }
}
