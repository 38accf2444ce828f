/*
 * Replacement of the old stand-alone NetBeans editor library (not served by any registry; the
 * current modules need the NetBeans platform): only the members that the program calls, over
 * javax.swing.text.
 */
package org.netbeans.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.plaf.basic.BasicEditorPaneUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.View;

/**
 * The look of an editor pane whose kit is a {@link BaseKit}: its text drawn as plain lines, the
 * bookmarked rows of a {@link BaseDocument} marked.
 */
public class BaseTextUI extends BasicEditorPaneUI {

    private static final Color BOOKMARK = new Color(0xCC, 0xE0, 0xFF);

    @Override
    protected void paintBackground(Graphics g) {
        super.paintBackground(g);
        JTextComponent c = getComponent();
        if (!(c.getDocument() instanceof BaseDocument)) {
            return;
        }
        BaseDocument document = (BaseDocument) c.getDocument();
        g.setColor(BOOKMARK);
        for (int at = document.getNextBookmark(0, false); at >= 0; at = document.getNextBookmark(at + 1, false)) {
            try {
                Rectangle row = modelToView(c, at);
                g.fillRect(0, row.y, c.getWidth(), row.height);
            } catch (BadLocationException e) {
                return;
            }
        }
    }

    @Override
    public View create(Element element) {
        // Plain views draw no syntax colouring, unlike NetBeans' BaseTextUI.
        return new PlainView(element);
    }
}
