package com.talnerel.util.swing;

import javax.swing.JTabbedPane;

/**
 * Tabs of a dialog.
 */
public class TabPane extends JTabbedPane {
}
