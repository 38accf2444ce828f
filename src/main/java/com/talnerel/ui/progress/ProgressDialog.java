package com.talnerel.ui.progress;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import com.talnerel.codec.Messages;
import com.talnerel.codec.ProgressMonitor;

/**
 * A modal box that runs a task on a thread of its own, shows how far it got and lets the user
 * cancel it. It closes when the task ends.
 */
public class ProgressDialog extends JDialog implements ProgressMonitor {

    private final JLabel messageLabel;
    private final JProgressBar bar = new JProgressBar(0, 100);
    private volatile boolean cancelled;
    private volatile boolean finished;
    private volatile Throwable error;
    private int done;

    public ProgressDialog(Window owner, String title, String message) {
        super(owner, title, ModalityType.APPLICATION_MODAL);
        messageLabel = new JLabel(message);
        JButton cancelButton = new JButton(Messages.getString("commonui_cancel"));
        cancelButton.addActionListener(e -> {
            cancelled = true;
            dispose();
        });
        JPanel panel = new JPanel(new BorderLayout(10, 10));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(messageLabel, BorderLayout.NORTH);
        panel.add(bar, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(cancelButton);
        panel.add(buttons, BorderLayout.SOUTH);
        getContentPane().add(panel);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
        setSize(Math.max(getWidth(), 400), getHeight());
        setLocationRelativeTo(owner);
    }

    /** Runs the task and returns when it ends or is cancelled. */
    public void execute(Runnable task) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                error = t;
            } finally {
                finished = true;
                SwingUtilities.invokeLater(this::dispose);
            }
        }, getTitle());
        thread.setDaemon(true);
        thread.start();
        setVisible(true);
    }

    /** Whether the task ran to its end without being cancelled. */
    public boolean isCompleted() {
        return finished && !cancelled;
    }

    public void run(Runnable task) {
        execute(task);
    }

    /** Whether the task ran to its end, not cancelled and without throwing. */
    public boolean isSuccessful() {
        return isCompleted() && error == null;
    }

    public Throwable getResult() {
        return getError();
    }

    /** What the task threw, if it threw. */
    public Throwable getError() {
        return error;
    }

    @Override
    public boolean setStatusMessage(String message) {
        SwingUtilities.invokeLater(() -> messageLabel.setText(message));
        return !cancelled;
    }

    @Override
    public boolean setProgressMessage(int percent, String message) {
        SwingUtilities.invokeLater(() -> bar.setValue(percent));
        return setStatusMessage(message);
    }

    @Override
    public boolean update(int total, String message) {
        done++;
        return !setProgressMessage(total == 0 ? 100 : Math.min(100, done * 100 / total), message);
    }
}
