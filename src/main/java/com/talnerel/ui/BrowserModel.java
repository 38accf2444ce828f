package com.talnerel.ui;

import com.talnerel.hsqldb.ServerConnection;

/**
 * What the browser's cards ask of the browser: the connection shown and the actions on tables.
 */
public interface BrowserModel {

    ServerConnection getServer();

    BrowserController getActions();
}
