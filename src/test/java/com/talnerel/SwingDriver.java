package com.talnerel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.talnerel.ui.MainWindow;

/**
 * Drives the program's windows from a test: runs code on the event thread, waits for windows,
 * finds components and presses buttons. A step that opens a modal dialog is run with {@link #later}.
 */
public class SwingDriver {

    /**
     * Returns at once, so a step that opens a modal dialog does not hold up the test thread while
     * the dialog waits.
     */
    public static void later(Runnable step) {
        SwingUtilities.invokeLater(step);
    }

    /**
     * Blocks until the step has run on the event thread. Never call it from that thread, because
     * invokeAndWait throws there.
     */
    public static <T> T onEdt(Callable<T> step) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(step.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /** Closes the window on the event thread. */
    public static void dispose(Window window) throws Exception {
        onEdt(() -> {
            window.dispose();
            return null;
        });
    }

    /** Opens the program's main window. */
    public static MainWindow showMainWindow() throws Exception {
        return onEdt(() -> {
            MainWindow window = new MainWindow();
            window.setVisible(true);
            return window;
        });
    }

    /** Waits for a showing window that is wanted; the newest such window when there are several. */
    public static Window waitForWindow(Predicate<Window> wanted) throws Exception {
        // Gives up after 20 seconds and looks again every 50 ms. Each look runs on the event
        // thread, where components may be read.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Window found = onEdt(() -> {
                Window[] windows = Window.getWindows();
                for (int i = windows.length - 1; i >= 0; i--) {
                    // A hidden window is skipped even when it matches.
                    if (windows[i].isShowing() && wanted.test(windows[i])) {
                        return windows[i];
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("No such window appeared");
    }

    /**
     * Searches depth first, testing each component before its children. The root itself is never
     * tested, and the result is null when nothing matches.
     */
    public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> wanted) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && wanted.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T inner = find((Container) c, type, wanted);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    public static <T extends Component> T find(Container root, Class<T> type) {
        return find(root, type, c -> true);
    }

    /**
     * The first component of the type that follows the label with that text in the label's own
     * panel: the field that a form puts after its label.
     */
    public static <T extends Component> T fieldAfter(Container root, String labelText, Class<T> type) {
        JLabel label = find(root, JLabel.class, l -> labelText.equals(l.getText()));
        if (label == null) {
            throw new AssertionError("No label " + labelText);
        }
        // Only the label's own siblings after it count, so a field inside a nested panel is not
        // found.
        Component[] siblings = label.getParent().getComponents();
        for (int i = java.util.Arrays.asList(siblings).indexOf(label) + 1; i < siblings.length; i++) {
            if (type.isInstance(siblings[i])) {
                return type.cast(siblings[i]);
            }
        }
        throw new AssertionError("No field after " + labelText);
    }

    /**
     * Presses the button whose text or tooltip is the given one, without waiting for what it opens.
     */
    public static void press(Container root, String label) throws Exception {
        // The search runs on the event thread. The click is queued afterwards, so press returns
        // before any dialog it opens.
        AbstractButton button = onEdt(() -> find(root, AbstractButton.class,
                b -> label.equals(b.getText()) || label.equals(b.getToolTipText())));
        if (button == null) {
            throw new AssertionError("No button " + label);
        }
        later(button::doClick);
    }

    /**
     * Chooses an item of the window's menu bar, without waiting for what it opens.
     */
    public static void pressMenu(JFrame frame, String menuText, String itemText) throws Exception {
        JMenuItem item = onEdt(() -> {
            JMenuBar bar = frame.getJMenuBar();
            for (int i = 0; i < bar.getMenuCount(); i++) {
                JMenu menu = bar.getMenu(i);
                // The menu text check sits in the loop condition, so a menu with another text runs
                // no iterations.
                for (int j = 0; menuText.equals(menu.getText()) && j < menu.getItemCount(); j++) {
                    // getItem gives null for an entry that is not a menu item, such as a
                    // separator.
                    if (menu.getItem(j) != null && itemText.equals(menu.getItem(j).getText())) {
                        return menu.getItem(j);
                    }
                }
            }
            return null;
        });
        if (item == null) {
            throw new AssertionError("No menu item " + menuText + " > " + itemText);
        }
        later(item::doClick);
    }

    /** Waits until the condition, checked on the event thread, holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before the deadline, so one that already holds passes without
        // any waiting.
        while (!onEdt(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The condition never held");
            }
            Thread.sleep(50);
        }
    }

    /**
     * Waits for a message or question box, presses one of its buttons and returns its text.
     */
    public static String answer(String buttonText) throws Exception {
        // Panes whose message is a component are skipped, so a dialog built around a panel does
        // not count as a message box.
        Window box = waitForWindow(w -> find(w, JOptionPane.class, p -> !(p.getMessage() instanceof Component)) != null);
        // The text is read before the button is pressed, while the box is still open.
        String message = onEdt(() -> String.valueOf(find(box, JOptionPane.class).getMessage()));
        press(box, buttonText);
        return message;
    }
}
