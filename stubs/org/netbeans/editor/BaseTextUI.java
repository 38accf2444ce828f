/*
 * Replacement of the old stand-alone NetBeans editor library (not served by any registry; the
 * current modules need the NetBeans platform): only the members that the program calls, over
 * javax.swing.text.
 */
package org.netbeans.editor;

import javax.swing.plaf.basic.BasicEditorPaneUI;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.View;

/** The look of an editor pane whose kit is a {@link BaseKit}: its text drawn as plain lines. */
public class BaseTextUI extends BasicEditorPaneUI {

    @Override
    public View create(Element element) {
        return new PlainView(element);
    }
}
