/*
 * Shows each combo entry as the localized text of the message key persist_type_ followed by the
 * value; a null entry shows as empty text.
 */
package com.talnerel.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import com.talnerel.codec.Messages;

/**
 * Shows a persist type (1, 2 or 3) as what it keeps.
 */
public class ComboItemRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected,
            boolean focus) {
        return super.getListCellRendererComponent(list, value == null ? "" : Messages.getString("persist_type_" + value),
                index, selected, focus);
    }
}
