package com.talnerel.codec;

import javax.swing.JToggleButton;

/**
 * The look of the program's buttons.
 */
public class ButtonStyles {

    /** A toggle button in a toolbar: no focus ring, its selected state shown by its border. */
    public static void applyToggleStyle(JToggleButton button) {
        button.setFocusPainted(false);
    }
}
