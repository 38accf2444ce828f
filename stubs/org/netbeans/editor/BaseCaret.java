/*
 * Replacement of the old stand-alone NetBeans editor library (not served by any registry; the
 * current modules need the NetBeans platform): only the members that the program calls, over
 * javax.swing.text.
 */
package org.netbeans.editor;

import java.awt.Rectangle;

import javax.swing.text.DefaultCaret;

/** The editor's caret (a Rectangle, as Swing's is). */
public class BaseCaret extends DefaultCaret {

    /**
     * Moves the caret to the offset; the caret's own area is scrolled into view, and the component
     * repainted, as its bookmarks may have changed.
     */
    public void setDot(int offset, Rectangle scrollRect, int scrollPolicy) {
        // The scroll rectangle and policy are ignored here; NetBeans' BaseCaret scrolls that
        // rectangle into view.
        setDot(offset);
        getComponent().repaint();
    }
}
