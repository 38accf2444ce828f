/*
 * Swing list renderer that reuses one label for every row, setting an icon from IconFactory and
 * the row's text, with an uppercased localized tag appended to ResultHeader and Index entries.
 */
package com.talnerel.panels;

import com.talnerel.codec.Messages;
import com.talnerel.codec.Index;
import com.talnerel.codec.ResultHeader;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders the object type
 */
public class ObjectListCellRenderer extends JLabel implements ListCellRenderer {
    
    public Component getListCellRendererComponent(JList list, Object object, int index, 
            boolean isSelected, boolean cellHasFocus) {
        // A null entry sets nothing, so the label keeps the previous row's text and icon.
        if (null != object) {
            final ImageIcon icon = IconFactory.getIcon(object);
            // Without an icon, the previous row's icon stays.
            if (null != icon) {
                setIcon(icon);
            }
            if (object instanceof ResultHeader) {
                this.setText(object.toString() + " [" + Messages.getString("commonui_header").toUpperCase() + "]");
            } else if (object instanceof Index){
                this.setText(object.toString() + " [" + Messages.getString("commonui_body").toUpperCase() + "]");
            } else {
                this.setText(object.toString());
            }
        }
        return this;
    }
    
}
