package com.talnerel.ui;

import com.talnerel.hsqldb.ServerConnection;

/**
 * What the browser's cards ask of the browser: the connection shown and the actions on tables. It
 * is also the window the agent's lists work in, as the browser's content panel passes it.
 */
public interface BrowserModel extends OwnerWindow {

    ServerConnection getServer();

    BrowserController getActions();
}
