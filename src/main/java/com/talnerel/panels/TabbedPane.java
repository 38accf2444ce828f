package com.talnerel.panels;

import javax.swing.JTabbedPane;

/**
 * The program's tabbed pane.
 */
public class TabbedPane extends JTabbedPane {
}
