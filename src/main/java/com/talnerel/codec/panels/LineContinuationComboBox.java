/*
 * Offers every LineContinuationChar value, in declaration order, as a drop-down choice with typed
 * get and set methods.
 */
package com.talnerel.codec.panels;

import javax.swing.JComboBox;

import com.talnerel.enums.LineContinuationChar;

/** A choice of line continuation character. */
public class LineContinuationComboBox extends JComboBox<LineContinuationChar> {

    public LineContinuationComboBox() {
        super(LineContinuationChar.values());
    }

    public void setSelectedChar(LineContinuationChar c) {
        setSelectedItem(c);
    }

    public LineContinuationChar getSelectedChar() {
        // Returns null when nothing is selected.
        return (LineContinuationChar) getSelectedItem();
    }
}
