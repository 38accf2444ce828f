package com.talnerel.ui;

import java.awt.Color;

/**
 * A grid value shown on a background of its own, as text or as a check box.
 */
public interface CellValue {

    Object getValue();

    boolean isCheckBox();

    Color getBackground();
}
