package com.talnerel.foldercompare;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws one side's cell of a compared node: the name (indented, a folder with its open or closed
 * sign) in the colour of its state, the size and the date. A file missing on this side is blank.
 */
public class ComparisonRenderer extends DefaultTableCellRenderer {

	static final Color DIFFERENT = new Color(190, 0, 0);
	static final Color ONE_SIDE = new Color(0, 70, 200);

	private final boolean left;
	private final DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

	public ComparisonRenderer(boolean left) {
		this.left = left;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus,
			int row, int column) {
		super.getTableCellRendererComponent(table, "", selected, focus, row, column);
		ComparisonNode node = (ComparisonNode) value;
		File file = left ? node.getLeftFile() : node.getRightFile();
		CompareTable compareTable = (CompareTable) table;
		int modelColumn = table.convertColumnIndexToModel(column);
		setBorder(BorderFactory.createEmptyBorder(0, modelColumn == 0 ? compareTable.getDepth(row) * CompareTable.INDENT : 2, 0, 2));
		if (!selected) {
			setForeground(node.isLeftOnly() || node.isRightOnly() ? ONE_SIDE : node.isDifferent() ? DIFFERENT : Color.BLACK);
		}
		if (file == null) {
			return this;
		}
		switch (modelColumn) {
			case 0:
				setText(node.isDirectory() ? (compareTable.isExpanded(row) ? "\u25be " : "\u25b8 ") + node : node.toString());
				break;
			case 1:
				setText(node.isDirectory() ? "" : String.valueOf(file.length()));
				break;
			default:
				setText(dateFormat.format(new Date(file.lastModified())));
				break;
		}
		return this;
	}
}
