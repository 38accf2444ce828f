package com.talnerel.ui;

/**
 * The window that the object lists and editors work in: the main window.
 */
public interface WorkspaceWindow {
}
