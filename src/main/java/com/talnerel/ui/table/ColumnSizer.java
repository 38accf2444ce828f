package com.talnerel.ui.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes a table's columns to their contents.
 */
public class ColumnSizer {

    /**
     * Gives each column the width of its widest cell or heading; the last one takes what is left
     * of the given width.
     */
    public static void packColumns(JTable table, int width) {
        int used = 0;
        for (int col = 0; col < table.getColumnCount(); col++) {
            TableColumn column = table.getColumnModel().getColumn(col);
            TableCellRenderer header = column.getHeaderRenderer() != null ? column.getHeaderRenderer()
                    : table.getTableHeader().getDefaultRenderer();
            int wide = header.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col)
                    .getPreferredSize().width;
            for (int row = 0; row < table.getRowCount(); row++) {
                Component cell = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
                wide = Math.max(wide, cell.getPreferredSize().width);
            }
            wide += 10;
            if (col == table.getColumnCount() - 1) {
                wide = Math.max(wide, width - used);
            }
            column.setPreferredWidth(wide);
            used += wide;
        }
    }
}
