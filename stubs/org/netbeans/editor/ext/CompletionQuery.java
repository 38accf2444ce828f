/*
 * Replacement of the old stand-alone NetBeans editor library (not served by any registry; the
 * current modules need the NetBeans platform): only the members that the program calls, over
 * javax.swing.text.
 */
package org.netbeans.editor.ext;

import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.netbeans.editor.SyntaxSupport;

/** Works out what may be typed at an offset of an editor. */
public interface CompletionQuery {

    /** The completions at the offset, or null when there are none. */
    Result query(JTextComponent component, int offset, SyntaxSupport support);

    /** One completion offered. */
    interface ResultItem {
        String getItemText();
    }

    /** What a query offers: a title and items, and the text they replace. */
    interface Result {
        String getTitle();

        List getData();

        /** Puts the item's text in place of the text that the result replaces. */
        boolean substituteText(int dataIndex);
    }

    /** A result over a list of items that replace the text from an offset on, of a length. */
    class DefaultResult implements Result {
        private final JTextComponent component;
        private final String title;
        private final List data;
        private final int offset;
        private final int length;

        public DefaultResult(JTextComponent component, String title, List data, int offset, int length) {
            this.component = component;
            this.title = title;
            this.data = data;
            this.offset = offset;
            this.length = length;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public List getData() {
            return data;
        }

        @Override
        public boolean substituteText(int dataIndex) {
            try {
                component.getDocument().remove(offset, length);
                component.getDocument().insertString(offset, ((ResultItem) data.get(dataIndex)).getItemText(), null);
                return true;
            } catch (BadLocationException e) {
                return false;
            }
        }
    }
}
