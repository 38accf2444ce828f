/*
 * Replacement of the old stand-alone NetBeans editor library (not served by any registry; the
 * current modules need the NetBeans platform): only the members that the program calls, over
 * javax.swing.text.
 */
package org.netbeans.editor;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JEditorPane;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

/** Helpers over editor components and documents. */
public class Utilities {

    public static synchronized EditorUI getEditorUI(JTextComponent component) {
        EditorUI ui = (EditorUI) component.getClientProperty(EditorUI.class);
        if (ui == null) {
            ui = new EditorUI(component);
            component.putClientProperty(EditorUI.class, ui);
        }
        return ui;
    }

    /** The offset where the row (from 0) starts; -1 when there is no such row. */
    public static int getRowStartFromLineOffset(BaseDocument document, int line) {
        javax.swing.text.Element root = document.getDefaultRootElement();
        return line < 0 || line >= root.getElementCount() ? -1 : root.getElement(line).getStartOffset();
    }

    public static BaseKit getKit(JTextComponent component) {
        return component instanceof JEditorPane && ((JEditorPane) component).getEditorKit() instanceof BaseKit
                ? (BaseKit) ((JEditorPane) component).getEditorKit() : null;
    }

    /** The key stroke as it is written in menus, such as "Ctrl+Shift+F". */
    public static String keyStrokeToString(KeyStroke stroke) {
        String modifiers = InputEvent.getModifiersExText(stroke.getModifiers());
        String key = KeyEvent.getKeyText(stroke.getKeyCode());
        return modifiers.isEmpty() ? key : modifiers + "+" + key;
    }
}
