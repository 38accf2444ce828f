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
import com.talnerel.ui.MainWindow;

/**
 * Walks the main window's browser tree as a user does: expanding nodes by name.
 */
public class TreeDriver {

    /** The node reached from the registered connections' top group by expanding the names in turn. */
    public static BrowserNode open(MainWindow window, String... names) throws Exception {
        BrowserNode node = onEdt(() -> (BrowserNode) ((DefaultMutableTreeNode) window.getBrowserTree().getModel()
                .getRoot()).getChildAt(0));
        for (String name : names) {
            BrowserNode parent = node;
            node = onEdt(() -> {
                for (int i = 0; i < parent.getChildCount(); i++) {
                    if (parent.getChildAt(i).toString().equals(name)) {
                        return (BrowserNode) parent.getChildAt(i);
                    }
                }
                throw new AssertionError(name + " is not under " + parent);
            });
            BrowserNode opened = node;
            if (!(opened.getUserObject() instanceof ConnectionGroup) && !opened.isLeaf()) {
                later(() -> window.getBrowserTree().expandPath(new TreePath(opened.getPath())));
                waitUntil(opened::isLoaded);
            }
        }
        return node;
    }

    /** Chooses the item of the popup menu, without waiting for what it opens. */
    public static void choose(JPopupMenu menu, String text) throws Exception {
        JMenuItem item = onEdt(() -> {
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
