package com.talnerel;

import static com.talnerel.SwingDriver.later;
import static com.talnerel.SwingDriver.onEdt;
import static com.talnerel.SwingDriver.waitUntil;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.talnerel.codec.connections.ConnectionGroup;
import com.talnerel.panels.BrowserNode;
import com.talnerel.ui.DatabasesNode;
import com.talnerel.ui.MainWindow;
import com.talnerel.ui.SchemasNode;

/**
 * Walks the main window's browser tree as a user does: expanding nodes by name.
 */
public class TreeDriver {

    /** The node reached from the registered connections' top group by expanding the names in turn. */
    public static BrowserNode open(MainWindow window, String... names) throws Exception {
        // Starts at the root's first child, which is the top group of the registered connections.
        BrowserNode node = onEdt(() -> (BrowserNode) ((DefaultMutableTreeNode) window.getBrowserTree().getModel()
                .getRoot()).getChildAt(0));
        for (String name : names) {
            // This copy lets the lambda below capture the parent, since node is reassigned on
            // every turn.
            BrowserNode parent = node;
            // a database or schema is in the connection's Databases or Schemas folder
            BrowserNode folder = onEdt(() -> child(parent, name) == null && parent.getChildCount() > 0
                    && (parent.getChildAt(0) instanceof DatabasesNode || parent.getChildAt(0) instanceof SchemasNode)
                    ? (BrowserNode) parent.getChildAt(0) : null);
            // The folder is expanded first so that its children are loaded before the name is
            // looked up among them.
            if (folder != null) {
                expand(window, folder);
            }
            node = open(window, folder != null ? folder : parent, name);
        }
        return node;
    }

    private static BrowserNode child(BrowserNode parent, String name) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Matches the displayed text exactly, and the first child with that name wins.
            if (parent.getChildAt(i).toString().equals(name)) {
                return (BrowserNode) parent.getChildAt(i);
            }
        }
        return null;
    }

    /** The named child of the node, expanded. */
    private static BrowserNode open(MainWindow window, BrowserNode parent, String name) throws Exception {
        BrowserNode node = onEdt(() -> child(parent, name));
        if (node == null) {
            throw new AssertionError(name + " is not under " + parent);
        }
        expand(window, node);
        return node;
    }

    private static void expand(MainWindow window, BrowserNode opened) throws Exception {
        // Connection groups and leaves are neither expanded nor waited on.
        if (!(opened.getUserObject() instanceof ConnectionGroup) && !opened.isLeaf()) {
            // The expansion is queued on the event thread. waitUntil then polls isLoaded there
            // until the children have arrived.
            later(() -> window.getBrowserTree().expandPath(new TreePath(opened.getPath())));
            waitUntil(opened::isLoaded);
        }
    }

    /** Chooses the item of the popup menu, without waiting for what it opens. */
    public static void choose(JPopupMenu menu, String text) throws Exception {
        JMenuItem item = onEdt(() -> {
            // Only the popup's direct items are searched, not its submenus.
            for (java.awt.Component c : menu.getComponents()) {
                if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText())) {
                    return (JMenuItem) c;
                }
            }
            throw new AssertionError("No menu item " + text);
        });
        later(item::doClick);
    }
}
