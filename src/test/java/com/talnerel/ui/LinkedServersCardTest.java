/*
 * Adds one linked server row to a SQL Server test connection's SYS.SERVERS, stores the connection
 * and shows the main window. It then selects two browser nodes in turn, the Linked servers folder
 * and the LS1 node under it. For each, it reads the grid of the card that appears. The connection
 * is added to the store before the window is shown. select uses that window both to walk the tree
 * and to find the card.
 */
package com.talnerel.ui;

import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.showMainWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.awt.Window;

import javax.swing.JTable;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.TreeDriver;
import com.talnerel.agent.LinkedServersPanel;
import com.talnerel.codec.AppContext;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.BrowserNode;

/**
 * A SQL Server connection's Linked servers folder lists its linked servers; one shows its card.
 */
class LinkedServersCardTest {

    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /** Selects the node; returns the grid of the card shown for it. */
    private static JTable select(MainWindow window, Class<? extends Container> card, String... path) throws Exception {
        // TreeDriver.open runs on the calling thread and returns the node; the selection and the
        // card lookup then happen together on the event thread.
        BrowserNode node = TreeDriver.open(window, path);
        return onEdt(() -> {
            window.getBrowserTree().setSelectionPath(new TreePath(node.getPath()));
            // Takes the first card of the class anywhere in the window, shown or not, and the
            // first grid inside it.
            return find(find(window, card), JTable.class);
        });
    }

    @Test
    void linkedServersListedAndShown() throws Exception {
        ServerConnection server = TestConnections.of("sqlserver", "ob18_linked", "", "", "ob18ls", "sa", "");
        server.execute(null, "INSERT INTO SYS.SERVERS (SERVER_ID, NAME, PRODUCT, PROVIDER, DATA_SOURCE, IS_LINKED)"
                + " VALUES (1, 'LS1', 'Oracle', 'OraOLEDB', 'orahost', 1)");
        AppContext.getInstance().getConnectionStore().add(server, "ob18 linked");
        MainWindow window = showMainWindow();
        JTable list = select(window, LinkedServersPanel.class, "ob18 linked", "ob18_linked", "Linked servers");
        // Expects exactly one row, with the name LS1 in column 0 and the product in column 1, both
        // as inserted above.
        assertEquals("1 LS1|Oracle", onEdt(() -> list.getRowCount() + " " + list.getValueAt(0, 0) + "|"
                + list.getValueAt(0, 1)));
        JTable card = select(window, LinkedServerPanel.class, "ob18 linked", "ob18_linked", "Linked servers", "LS1");
        // Row 3, column 1 of the card grid holds the DATA_SOURCE value from the inserted row.
        assertEquals("orahost", onEdt(() -> card.getValueAt(3, 1)));
    }
}
