package com.talnerel.ui;

import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.showMainWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.TreeDriver;
import com.talnerel.agent.AlertContentPanel;
import com.talnerel.agent.JobContentPanel;
import com.talnerel.agent.LogContentPanel;
import com.talnerel.agent.OperatorContentPanel;
import com.talnerel.agent.SqlServerAgentPanel;
import com.talnerel.codec.AppContext;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.BrowserNode;

/**
 * A SQL Server connection's SQL Server Agent folder: the agent's tabs, and a job's, operator's,
 * alert's and error log's card.
 */
class AgentCardsTest {

    /**
     * Disposing every window after each test keeps leftover windows or dialogs from being found by
     * a later search.
     */
    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /** Selects the node (the path under the agent folder); returns the card shown for it. */
    private static Component select(MainWindow window, Class<? extends Container> card, String... path)
            throws Exception {
        // The full tree path starts with the group, the connection name and the agent folder, and
        // the caller's path is copied in after those three. With no path given, the agent folder
        // itself is selected.
        String[] full = new String[path.length + 3];
        full[0] = "ob18 agent";
        full[1] = "ob18_agent";
        full[2] = "SQL Server Agent";
        System.arraycopy(path, 0, full, 3, path.length);
        BrowserNode node = TreeDriver.open(window, full);
        // Selecting and searching both happen on the event thread, so the card found is the one
        // the selection just made visible.
        return onEdt(() -> {
            window.getBrowserTree().setSelectionPath(new TreePath(node.getPath()));
            return find(window, card, c -> c.isShowing());
        });
    }

    @Test
    void agentFolderShowsTheAgentAndEachItemsCard() throws Exception {
        ServerConnection server = TestConnections.of("sqlserver", "ob18_agent", "", "", "ob18agent", "sa", "");
        // The seed gives two jobs, one operator, one alert, one error log and one line in that
        // log. Each statement runs before the connection is registered.
        for (String sql : new String[] {
                "INSERT INTO MSDB.SYSJOBS VALUES ('A1', 'J1', 'nightly', 1, 1, 0, 0, 0, 0, 0, 0, 0, 0),"
                        + " ('A2', 'J2', 'weekly', 1, 1, 0, 0, 0, 0, 0, 0, 0, 0)",
                "INSERT INTO MSDB.SYSOPERATORS VALUES (1, 'ops', 'ops@example.com', 1, NULL, NULL, 62, 80000, 180000,"
                        + " 0, 0, 0, 0)",
                "INSERT INTO MSDB.SYSALERTS VALUES (5, 'A1', 'MSSQLSERVER', 0, 17, 1, 60, 'sales', '', '', 'A2', '', 1)",
                "INSERT INTO STANDIN.ERRORLOGS VALUES (0, '2026-12-10 08:00:00', 100)",
                "INSERT INTO STANDIN.ERRORLOG_LINES VALUES (0, '2026-12-10 07:59:00', 'spid1', 'Server started')"}) {
            server.execute(null, sql);
        }
        AppContext.getInstance().getConnectionStore().add(server, "ob18 agent");
        MainWindow window = showMainWindow();
        assertNotNull(select(window, SqlServerAgentPanel.class));
        assertNotNull(select(window, JobContentPanel.class, "Jobs", "J1"));
        Container operator = (Container) select(window, OperatorContentPanel.class, "Operators", "ops");
        // The operator card's Apply button starts disabled because nothing has been edited yet.
        assertFalse(onEdt(() -> find(operator, JButton.class, b -> "Apply".equals(b.getText())).isEnabled()));
        assertNotNull(select(window, AlertContentPanel.class, "Alerts", "A1"));
        BrowserNode logs = TreeDriver.open(window, "ob18 agent", "ob18_agent", "SQL Server Agent", "Error logs");
        String log = onEdt(() -> logs.getChildAt(0).toString());
        Component card = select(window, LogContentPanel.class, "Error logs", log);
        assertEquals("Server started", onEdt(() -> {
            JTable lines = find((Container) card, JTable.class);
            // Every column of the first row is searched for the message, so the test does not
            // depend on which column holds it.
            for (int c = 0; c < lines.getColumnCount(); c++) {
                if ("Server started".equals(lines.getValueAt(0, c))) {
                    return "Server started";
                }
            }
            return null;
        }));
    }
}
