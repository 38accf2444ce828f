package com.talnerel.codec;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

/**
 * The look of the program's buttons.
 */
public class ButtonStyles {

    /** A toggle button in a toolbar: no focus ring, its selected state shown by its border. */
    public static void applyToggleStyle(JToggleButton button) {
        button.setFocusPainted(false);
    }

    /** A toolbar button: no focus ring. */
    public static JButton apply(JButton button) {
        button.setFocusPainted(false);
        return button;
    }

    public static JButton style(JButton button) {
        return apply(button);
    }

    public static JButton applyStyle(JButton button) {
        return apply(button);
    }

    /** A text of results: a fixed-width font, so that columns line up. */
    public static JTextComponent apply(JTextComponent text) {
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, text.getFont().getSize()));
        return text;
    }

    /** The password typed in the field. */
    public static String getPasswordText(JPasswordField field) {
        return new String(field.getPassword());
    }
}
