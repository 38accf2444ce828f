package com.talnerel.panels;

import javax.swing.JRadioButton;

import com.talnerel.codec.Messages;

/**
 * The "No" button of a yes/no choice.
 */
public class AlternateRadioButton extends JRadioButton {

    public AlternateRadioButton() {
        super(Messages.getString("commonui_no"));
    }
}
