package com.talnerel.create;

import javax.swing.JPanel;

/**
 * A part of a creator's form.
 */
public class BasePanel extends JPanel {
}
