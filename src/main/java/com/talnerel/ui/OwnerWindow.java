package com.talnerel.ui;

/**
 * The window that owns a browser card: the main window, under the name the cards use.
 */
public interface OwnerWindow extends WorkspaceWindow {
}
