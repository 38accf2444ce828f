/*
 * Replacement of the old stand-alone NetBeans editor library (not served by any registry; the
 * current modules need the NetBeans platform): only the members that the program calls, over
 * javax.swing.text.
 */
package org.netbeans.editor;

import java.util.TreeSet;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.PlainDocument;

/** A plain text document of an editor kit, with its syntax support and bookmarked rows. */
public class BaseDocument extends PlainDocument {

    private final BaseKit kit;
    private SyntaxSupport syntaxSupport;
    private final TreeSet<Integer> bookmarks = new TreeSet<>();

    public BaseDocument(BaseKit kit) {
        this.kit = kit;
    }

    public synchronized SyntaxSupport getSyntaxSupport() {
        if (syntaxSupport == null) {
            syntaxSupport = kit.createSyntaxSupport(this);
        }
        return syntaxSupport;
    }

    private int rowStart(int offset) {
        Element root = getDefaultRootElement();
        return root.getElement(root.getElementIndex(offset)).getStartOffset();
    }

    /** Bookmarks the line (from 1), or takes its bookmark away. */
    public void toggleBookmarkRow(int line) throws BadLocationException {
        Element root = getDefaultRootElement();
        if (line < 1 || line > root.getElementCount()) {
            throw new BadLocationException("No line " + line, line);
        }
        toggleBookmark(root.getElement(line - 1).getStartOffset());
    }

    /** Bookmarks the row of the offset, or takes its bookmark away. */
    public void toggleBookmark(int offset) {
        int start = rowStart(offset);
        if (!bookmarks.remove(start)) {
            bookmarks.add(start);
        }
    }

    /** The start of the next bookmarked row from the offset on (from the top again if wrap), or -1. */
    public int getNextBookmark(int offset, boolean wrap) {
        Integer next = bookmarks.ceiling(offset);
        if (next == null && wrap && !bookmarks.isEmpty()) {
            next = bookmarks.first();
        }
        return next == null ? -1 : next;
    }
}
