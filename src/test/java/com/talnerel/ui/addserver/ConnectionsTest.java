package com.talnerel.ui.addserver;

import static com.talnerel.SwingDriver.answer;
import static com.talnerel.SwingDriver.find;
import static com.talnerel.SwingDriver.later;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.press;
import static com.talnerel.SwingDriver.pressMenu;
import static com.talnerel.SwingDriver.showMainWindow;
import static com.talnerel.SwingDriver.waitForWindow;
import static com.talnerel.SwingDriver.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.talnerel.TestConnections;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.connections.ConnectionStore;
import com.talnerel.enums.ServerConnectionConnectionType;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.BrowserNode;
import com.talnerel.ui.MainWindow;

class ConnectionsTest {

    private MainWindow window;

    @BeforeEach
    void openMainWindow() throws Exception {
        // Each test starts with a new main window; closeWindows disposes it afterwards.
        window = showMainWindow();
    }

    @AfterEach
    void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /** File > New connection..., the server type chosen; returns the box with the connection panel. */
    private Window newConnection(String serverTypeName) throws Exception {
        pressMenu(window, "File", "New connection...");
        // The first box is the server type question, found by its JOptionPane.
        Window typeBox = waitForWindow(w -> find(w, JOptionPane.class) != null);
        onEdt(() -> {
            JComboBox types = find(typeBox, JComboBox.class);
            // There is no break, so the last matching item wins. If no item matches, the box keeps
            // its preselected type.
            for (int i = 0; i < types.getItemCount(); i++) {
                if (types.getItemAt(i).toString().equals(serverTypeName)) {
                    types.setSelectedIndex(i);
                }
            }
            return null;
        });
        press(typeBox, "OK");
        // The second window is the one holding the connection panel for the chosen type.
        return waitForWindow(w -> find(w, ServerPanelBase.class) != null);
    }

    private BrowserNode node(String name) throws Exception {
        return onEdt(() -> {
            // Breadth first from the root, returning the first node whose user object prints as
            // name, or null. Every node is cast, so the tree must hold only BrowserNodes.
            Enumeration nodes = ((DefaultMutableTreeNode) window.getBrowserTree().getModel().getRoot())
                    .breadthFirstEnumeration();
            while (nodes.hasMoreElements()) {
                BrowserNode node = (BrowserNode) nodes.nextElement();
                if (name.equals(String.valueOf(node.getUserObject()))) {
                    return node;
                }
            }
            return null;
        });
    }

    private static ServerConnection stored(String name) {
        // A fresh ConnectionStore is read, not the one in AppContext, so this checks what a newly
        // made store finds.
        for (ServerConnection c : new ConnectionStore().getRootGroup().getConnections()) {
            if (c.getName().equals(name)) {
                return c;
            }
        }
        return null;
    }

    @Test
    void aRegisteredConnectionShowsInTheTreeAndIsKept() throws Exception {
        Window first = newConnection("HSQLDB");
        AddServerPanel panel = find(first, AddServerPanel.class);
        press(first, "OK");
        // OK with an empty name is refused with this message. answer presses the message's OK and
        // returns its text.
        assertEquals("Give the connection a name.", answer("OK"));

        // The same panel is still in use after the message, so its fields are filled in place.
        Window box = waitForWindow(w -> find(w, AddServerPanel.class) != null);
        onEdt(() -> {
            panel.nameField.setText("Kept");
            panel.userField.setText("SA");
            return null;
        });
        press(box, "OK");
        waitUntil(() -> !box.isShowing());
        assertTrue(node("Kept") != null);

        ServerConnection kept = stored("Kept");
        assertEquals("SA", kept.getUser());
        assertEquals(2, kept.getPersistType());
        assertTrue(kept.getUrl().startsWith("jdbc:hsqldb:file:"), kept.getUrl());
    }

    @Test
    void oracleConnectionsBySidServiceNameAndTnsTextReachTheStandIn() throws Exception {
        String[][] ways = {{"ORA_SID", "XE"}, {"ORA_SERVICE_NAME", "ORCLPDB"},
            {"ORA_TNSNAMES", "(DESCRIPTION=(CONNECT_DATA=(SERVICE_NAME=TNSDB)))"}};
        for (String[] way : ways) {
            Window box = newConnection("Oracle");
            ServerConnectionDialog panel = find(box, ServerConnectionDialog.class);
            onEdt(() -> {
                panel.nameField.setText("Oracle " + way[0]);
                panel.connectionTypeField.setConnectionType(ServerConnectionConnectionType.valueOf(way[0]));
                panel.sidField.setText(way[1]);
                panel.serviceNameField.setText(way[1]);
                panel.tnsNamesArea.setText(way[1]);
                panel.userField.setText("scott");
                panel.passwordField.setText("tiger");
                return null;
            });
            press(box, "OK");
            waitUntil(() -> !box.isShowing());

            BrowserNode node = node("Oracle " + way[0]);
            // later queues the expansion without waiting for it, and waitUntil then polls
            // isLoaded.
            later(() -> window.getBrowserTree().expandPath(new TreePath(node.getPath())));
            waitUntil(node::isLoaded);
            ServerConnection server = (ServerConnection) node.getUserObject();
            assertTrue(server.isConnected());
            assertEquals("jdbc:standin:oracle:" + way[1], server.getUrl());
            // The first child of a connected node is taken to be the schema folder holding PUBLIC.
            BrowserNode schemas = onEdt(() -> (BrowserNode) node.getChildAt(0));
            later(() -> window.getBrowserTree().expandPath(new TreePath(schemas.getPath())));
            waitUntil(schemas::isLoaded);
            assertTrue(children(schemas).contains("PUBLIC"), children(schemas).toString());
            assertEquals(ServerConnectionConnectionType.valueOf(way[0]), stored(server.getName()).getConnectionType());
        }
    }

    @Test
    void connectionsAreEditedAndDeletedFromTheTree() throws Exception {
        ConnectionStore store = AppContext.getInstance().getConnectionStore();
        store.add(TestConnections.hsqldb("To edit"), "");
        // The window is reopened so the tree is built from the store, now holding "To edit".
        closeWindows();
        openMainWindow();

        BrowserNode node = node("To edit");
        pressItem(node, "Edit connection...");
        Window box = waitForWindow(w -> find(w, AddServerPanel.class) != null);
        onEdt(() -> {
            find(box, AddServerPanel.class).nameField.setText("Edited");
            return null;
        });
        press(box, "OK");
        waitUntil(() -> !box.isShowing());
        // The edit renames the same node object rather than replacing it.
        assertEquals("Edited", node.toString());
        assertTrue(stored("Edited") != null);

        pressItem(node, "Delete");
        assertEquals("Delete the connection Edited?", answer("Yes"));
        // A node removed from the tree has no parent.
        waitUntil(() -> node.getParent() == null);
        assertNull(stored("Edited"));
        // The AppContext store must also no longer hold the connection.
        assertFalse(store.getRootGroup().getConnections().stream().anyMatch(c -> c.getName().equals("Edited")));
    }

    @Test
    void pingAnswersForARunningServerAndWarnsOfAnUnknownHost() throws Exception {
        Window box = newConnection("PostgreSQL");
        AddServerPanel panel = find(box, AddServerPanel.class);
        // PostgreSQL's port field starts filled with 5432.
        assertEquals("5432", onEdt(panel.portField::getText));
        press(box, "Ping");
        assertEquals("The host answers on that port.", answer("OK"));

        onEdt(() -> {
            // Names under .invalid never resolve, so the unknown-host warning is certain.
            panel.hostField.setText("nohost.invalid");
            return null;
        });
        press(box, "Ping");
        assertEquals("The host nohost.invalid is not known.", answer("OK"));
        press(box, "Cancel");
    }

    private void pressItem(BrowserNode node, String text) throws Exception {
        JMenuItem item = onEdt(() -> {
            for (java.awt.Component c : window.connectionMenu(new TreePath(node.getPath())).getComponents()) {
                // text must match an item exactly. Otherwise item is null and item::doClick throws
                // a NullPointerException.
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                    return (JMenuItem) c;
                }
            }
            return null;
        });
        // The click is queued with later, so the test thread is not held by a dialog the item
        // opens.
        later(item::doClick);
    }

    static List<String> children(DefaultMutableTreeNode node) throws Exception {
        return onEdt(() -> {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < node.getChildCount(); i++) {
                names.add(node.getChildAt(i).toString());
            }
            return names;
        });
    }
}
