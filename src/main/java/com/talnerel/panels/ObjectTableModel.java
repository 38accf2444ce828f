package com.talnerel.panels;

import ca.odell.glazedlists.gui.WritableTableFormat;

/**
 * The columns of a table of objects, some of them editable.
 */
public interface ObjectTableModel extends WritableTableFormat {
}
