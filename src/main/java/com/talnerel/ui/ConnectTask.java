/*
 * Connects a ServerConnection in the background. setConnection must be called before execute.
 * execute asks for the password on the calling thread when needed, run connects, and getResult
 * reports the outcome afterwards.
 */
package com.talnerel.ui;

import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.tasks.BackgroundTask;

/**
 * Connects a server, asking first for the password when the connection does not keep it.
 */
public class ConnectTask extends BackgroundTask {

    private final Frame owner;
    private ServerConnection connection;

    public ConnectTask(Frame owner) {
        super(owner, "connecttask_connecting");
        this.owner = owner;
    }

    public void setConnection(ServerConnection connection) {
        this.connection = connection;
    }

    @Override
    public void execute() {
        Integer persist = connection.getPersistType();
        // Only persist type 1 with an empty password prompts; any other type, or a null type,
        // connects with what the connection already holds.
        if (persist != null && persist == 1 && StringUtils.isEmpty(connection.getPassword())) {
            JPasswordField field = new JPasswordField(20);
            if (JOptionPane.showConfirmDialog(owner, field, Messages.format("connecttask_password", connection.getName()),
                    JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                // Cancelling or closing the dialog returns before super.execute, so run never
                // starts.
                return;
            }
            // The typed password is stored on the connection before the connect runs.
            connection.setPassword(new String(field.getPassword()));
        }
        super.execute();
    }

    @Override
    protected void run() throws Exception {
        connection.connect();
    }

    public boolean getResult() {
        // False when the task was cancelled or when the connection ended up not connected.
        return !isCancelled() && connection.isConnected();
    }
}
