package com.talnerel.panels;

import javax.swing.JRadioButton;

import com.talnerel.codec.Messages;

/**
 * The "No" choice of a pair of radio buttons.
 */
public class AlternateRadioButton extends JRadioButton {

    public AlternateRadioButton() {
        super(Messages.getString("commonui_no"));
    }
}
