/*
 * Links two scroll panes so that moving a bar in either one moves the matching bar in the other,
 * vertical to vertical and horizontal to horizontal.
 */
package com.talnerel.panels;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Keeps two scroll panes at the same vertical and horizontal position.
 */
public class ScrollSynchronizer {

    public ScrollSynchronizer(JScrollPane first, JScrollPane second) {
        follow(first.getVerticalScrollBar(), second.getVerticalScrollBar());
        follow(first.getHorizontalScrollBar(), second.getHorizontalScrollBar());
    }

    private static void follow(JScrollBar a, JScrollBar b) {
        // The two listeners stop after one round, because setting a bar to the value it already
        // has fires no further adjustment event.
        a.addAdjustmentListener(e -> b.setValue(a.getValue()));
        b.addAdjustmentListener(e -> a.setValue(b.getValue()));
    }
}
