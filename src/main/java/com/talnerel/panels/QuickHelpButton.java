/*
 * A "?" button whose tooltip is the common help text; clicking it shows the help message of the
 * given key in an information dialog over the owner.
 */
package com.talnerel.panels;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import com.talnerel.codec.Messages;

/**
 * A small "?" button that shows a short help text.
 */
public class QuickHelpButton extends JButton {

    public QuickHelpButton(Component owner, String helpKey) {
        super("?");
        setToolTipText(Messages.getString("commonui_help"));
        addActionListener(e -> JOptionPane.showMessageDialog(owner, Messages.getString(helpKey),
                Messages.getString("commonui_help"), JOptionPane.INFORMATION_MESSAGE));
    }
}
