package com.talnerel.util;

import javax.swing.JButton;

import com.talnerel.codec.ButtonStyles;

/**
 * Button looks under the name the compare dialogs use.
 */
public class ButtonFactory {

    /**
     * Hands the button to ButtonStyles.apply and returns whatever that gives back.
     */
    public static JButton decorate(JButton button) {
        return ButtonStyles.apply(button);
    }
}
