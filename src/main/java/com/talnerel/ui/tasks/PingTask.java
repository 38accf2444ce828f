/*
 * Checks that a host accepts TCP connections by opening a socket and closing it at once, waiting
 * up to five seconds. Success is an unset error. A failure leaves its exception for getError()
 * after execute().
 */
package com.talnerel.ui.tasks;

import java.awt.Frame;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Tells whether a host answers on a TCP port.
 */
public class PingTask extends BackgroundTask {

    private static final int TIMEOUT_MILLIS = 5000;

    private final String host;
    private final int port;

    public PingTask(Frame owner, String host, int port) {
        super(owner, "pingtask_pinging");
        this.host = host;
        this.port = port;
    }

    @Override
    protected void run() throws Exception {
        InetSocketAddress address = new InetSocketAddress(host, port);
        // A name that cannot be resolved is reported as UnknownHostException before any connect is
        // attempted.
        if (address.isUnresolved()) {
            throw new UnknownHostException(host);
        }
        try (Socket socket = new Socket()) {
            socket.connect(address, TIMEOUT_MILLIS);
        }
    }

    public Exception getError() {
        return getException();
    }
}
