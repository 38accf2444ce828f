/*
 * Shows modal, read-only help text for the compare results, titled like the info button, with a
 * Close button that disposes the dialog.
 */
package com.talnerel.schemacompare;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.Messages;

/**
 * Tells how to read the schema-compare results: what the trees, the options and the buttons show.
 */
public class InfoDialog extends JDialog {

    public InfoDialog(Frame owner) {
        super(owner, Messages.getString("compareschema_resultspanel_info_button"), true);
        // Fourteen rows by sixty columns sets the text area's preferred size, which pack() then
        // uses.
        JTextArea text = new JTextArea(Messages.getString("schemacompare_info_text"), 14, 60);
        text.setEditable(false);
        ButtonStyles.styleTextArea(text);
        JButton close = new JButton(Messages.getString("commonui_close"));
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        getContentPane().add(text, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // pack() has to follow the adds so the size fits the content before the dialog is centred
        // on the owner.
        pack();
        setLocationRelativeTo(owner);
    }
}
