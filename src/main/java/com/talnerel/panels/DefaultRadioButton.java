package com.talnerel.panels;

import javax.swing.JRadioButton;

import com.talnerel.codec.Messages;

/**
 * The "Yes" choice of a pair of radio buttons.
 */
public class DefaultRadioButton extends JRadioButton {

    public DefaultRadioButton() {
        super(Messages.getString("commonui_yes"));
    }
}
