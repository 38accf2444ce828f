/*
 * Shows each row object as one editable column; the cell is the object itself, and an edit returns
 * the new value as the replacement.
 */
package com.talnerel.create;

import com.talnerel.codec.Messages;
import com.talnerel.panels.ObjectTableModel;

class RowTableModel implements ObjectTableModel {
	final static int FILE_COLUMN = 0;

	public int getColumnCount() { return 1; }

	public boolean isEditable(Object data, int col) { return true; }

	public Object setColumnValue(Object data, Object newValue, int col) { return newValue; }

	@Override
	public Object getColumnValue(Object data, int col) { return data; }

	/**
	 * Only column 0 has a header; other indexes get an empty name.
	 */
	public String getColumnName(int col) {
		switch (col) {
		case FILE_COLUMN:
			return Messages.getString("redomembertableformat_file_col");
		default:
			return "";
		}
	}
}
