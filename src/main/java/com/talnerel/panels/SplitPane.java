package com.talnerel.panels;

import java.awt.Component;

import javax.swing.JSplitPane;

/**
 * A split pane of two components.
 */
public class SplitPane extends JSplitPane {

    public SplitPane(int orientation, Component first, Component second) {
        super(orientation, first, second);
    }
}
