/*
 * Replacement of the old stand-alone NetBeans editor library (not served by any registry; the
 * current modules need the NetBeans platform): only the members that the program calls, over
 * javax.swing.text.
 */
package org.netbeans.editor;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/** What surrounds an editor component: the scroll pane it is shown in. */
public class EditorUI {

    private final JScrollPane extComponent;

    EditorUI(JTextComponent component) {
        // Only a scroll pane here; NetBeans' EditorUI also puts the glyph gutter beside the text.
        extComponent = new JScrollPane(component);
    }

    public JComponent getExtComponent() {
        return extComponent;
    }
}
