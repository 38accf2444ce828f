/*
 * Runs a subclass's run() and returns only once it has finished or the user has cancelled. Called
 * off the event thread, run() executes on the caller's thread with no window. On the event thread,
 * execute() starts a daemon worker thread and blocks in a modal dialog until the worker or the
 * Cancel button disposes it. Cancel only sets the flag and closes the dialog. Callers read
 * isCancelled() and getException() after execute() returns.
 */
package com.talnerel.ui.tasks;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import com.talnerel.codec.Messages;

/**
 * Work that runs beside the event thread while a small window waits for it and offers Cancel.
 */
public abstract class BackgroundTask {

    private final Frame owner;
    private final String messageKey;
    /**
     * Volatile because the event thread or worker writes these and the calling thread reads them.
     */
    private volatile boolean cancelled;
    private volatile Exception exception;

    protected BackgroundTask(Frame owner, String messageKey) {
        this.owner = owner;
        this.messageKey = messageKey;
    }

    protected abstract void run() throws Exception;

    /** Runs the work and returns when it has ended or was cancelled. */
    public void execute() {
        // Showing a modal dialog here would block a thread that is not pumping Swing events.
        if (!SwingUtilities.isEventDispatchThread()) {
            runCatching();
            return;
        }
        final JDialog dialog = new JDialog(owner, Messages.getString("commonui_please_wait"), true);
        JButton cancelButton = new JButton(Messages.getString("commonui_cancel"));
        cancelButton.addActionListener(e -> {
            cancelled = true;
            dialog.dispose();
        });
        JPanel panel = new JPanel(new BorderLayout(8, 8));
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        panel.add(new JLabel(Messages.getString(messageKey)), BorderLayout.CENTER);
        panel.add(cancelButton, BorderLayout.SOUTH);
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        Thread worker = new Thread(() -> {
            runCatching();
            // Dispose goes through invokeLater because it must happen on the event thread. If the
            // worker ends before the dialog opens, the queued dispose runs once the modal loop
            // starts.
            SwingUtilities.invokeLater(dialog::dispose);
        }, getClass().getSimpleName());
        // A daemon worker left running after Cancel does not keep the JVM alive.
        worker.setDaemon(true);
        worker.start();
        dialog.setVisible(true);
    }

    private void runCatching() {
        try {
            run();
        } catch (Exception e) {
            exception = e;
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public Exception getException() {
        return exception;
    }
}
