package com.talnerel.panels;

import java.awt.Component;

import javax.swing.JSplitPane;

/** A split pane without the one-touch arrows. */
public class SplitPane extends JSplitPane {

    public SplitPane(int orientation, Component first, Component second) {
        super(orientation, first, second);
    }
}
