package com.talnerel.panels;

import javax.swing.JComboBox;

/**
 * A combo box of items.
 */
public class ItemComboBox extends JComboBox {
}
