package com.talnerel.panels;

import javax.swing.JRadioButton;

import com.talnerel.codec.Messages;

/**
 * The "Yes" button of a yes/no choice.
 */
public class DefaultRadioButton extends JRadioButton {

    public DefaultRadioButton() {
        super(Messages.getString("commonui_yes"));
    }
}
