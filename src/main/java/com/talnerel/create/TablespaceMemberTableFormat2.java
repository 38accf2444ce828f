/*
 * Maps FileSettings rows onto table columns: name only when fileMode is false, or name, size and
 * size unit when it is true. Cell reads and edits go straight to the FileSettings getters and
 * setters. A row of any other type is returned unchanged on edit and reads as null.
 */
package com.talnerel.create;

import com.talnerel.codec.Messages;
import com.talnerel.panels.ObjectTableModel;

class TablespaceMemberTableFormat2 implements ObjectTableModel {
	/**
	 * Column indices follow the order counted by getColumnCount, so the one-column mode shows just
	 * COLUMN_NAME.
	 */
	static final int COLUMN_NAME = 0;
	static final int COLUMN_SIZE = 1;
	static final int COLUMN_SIZE_UNIT = 2;
	
	private boolean fileMode;
	
	public TablespaceMemberTableFormat2(boolean fileMode) {
		this.fileMode = fileMode;
	}
	
	public int getColumnCount() {
		// in directory mode, we only need one column (Name). In file mode, however, we need three columns (Name, Size, SizeUnit)
		return fileMode? 3 : 1;
	}
	
	public boolean isEditable(Object baseObject, int column) {
		// All columns in this table are editable.
		return true;
	}
	
	/**
	 * Edits are stored as the edited value's toString form, so an Integer 100 is saved as "100".
	 */
	public Object setColumnValue(Object baseObject, Object editedValue, int column) {
		if(baseObject == null || ! (baseObject instanceof FileSettings)) return baseObject;
		
		FileSettings f = (FileSettings) baseObject;
		switch(column) {
		case COLUMN_NAME :
			f.setName(editedValue.toString());
			break;
		
		case COLUMN_SIZE :
			f.setSize(editedValue.toString());
			break;
			
		case COLUMN_SIZE_UNIT :
			f.setSizeUnit(editedValue.toString());
			break;
		}
		
		return f;
	}

	@Override
	public Object getColumnValue(Object baseObject, int column) {
		if(baseObject != null	&& baseObject instanceof FileSettings) {
			FileSettings f = (FileSettings) baseObject;
			
			switch(column) {
				case COLUMN_NAME :
					return f.getName();
					
				case COLUMN_SIZE :
					return f.getSize();
					
				case COLUMN_SIZE_UNIT :
					return f.getSizeUnit();
			}
			
			// A column index outside the three known ones gives an empty string, while a row that
			// is not a FileSettings gives null.
			return "";
		}
		
		return null;
	}

	public String getColumnName(int column) {
		switch(column) {
			case COLUMN_NAME :
				// The name column header names files in file mode and directories otherwise.
				return fileMode ? Messages.getMessage("tablespacemembertableformat_file_col") : 
					Messages.getMessage("tablespacemembertableformat_dir_col");
			case COLUMN_SIZE :
				return Messages.getMessage("tablespacemembertableformat_size_col");
			case COLUMN_SIZE_UNIT :
				return Messages.getMessage("tablespacemembertableformat_sizeunit_col");
		}
		
		return "";
	}
}
