/*
 * Adapts FileSettings rows to a four-column editable table of file, size, size unit and reuse
 * flag, with localized headers; the column constants index every switch, so they and
 * getColumnCount must stay in step.
 */
package com.talnerel.create;

import com.talnerel.codec.Messages;
import com.talnerel.panels.ObjectTableModel;

class TablespaceMemberTableFormat implements
		ObjectTableModel 
{
	static final int COLUMN_FILE =0;
	static final int COLUMN_SIZE =1;
	static final int COLUMN_SIZE_UNIT = 2;
	static final int COLUMN_REUSE = 3;

	@Override
	public int getColumnCount() {
		return 4;
	}

	@Override
	public boolean isEditable(Object rowObject, int column) 
	{
		// Every cell of every row is editable, including the reuse flag.
		return true;
	}

	@Override
	public Object setColumnValue(Object rowObject, Object value, int column) 
	{
		// Rows that are not FileSettings, and unknown columns, come back unchanged; text columns
		// store value.toString(), while the reuse column casts value to Boolean, so it needs a
		// Boolean from the editor.
		if( (rowObject!=null) && (rowObject instanceof FileSettings) ) {
			FileSettings entry = (FileSettings)rowObject;
			switch( column ) {
			case COLUMN_FILE: entry.setFile( value.toString() ); break;
			case COLUMN_SIZE: entry.setSize( value.toString() ); break;
			case COLUMN_SIZE_UNIT: entry.setSizeUnit( value.toString() ); break;
			case COLUMN_REUSE: entry.setReuse( (Boolean)value ); break;
			}
			return entry;
		}
		return rowObject;
	}

	@Override
	public Object getColumnValue(Object rowObject, int column) 
	{
		if( (rowObject!=null) && (rowObject instanceof FileSettings) ) 
		{
			FileSettings entry = (FileSettings)rowObject;
			switch( column ) {
			case COLUMN_FILE: return entry.getFile(); 
			case COLUMN_SIZE: return entry.getSize(); 
			case COLUMN_SIZE_UNIT: return entry.getSizeUnit();
			case COLUMN_REUSE: return entry.getReuse();
			}
			// Unknown columns read as an empty string, while a null or foreign row reads as null.
			return ""; 
		}
		return null;
	}

	@Override
	public String getColumnName(int column) 
	{
		switch( column ) {
			case COLUMN_FILE: return Messages.getMessage("tablespacemembertableformat_file_col");
			case COLUMN_SIZE: return Messages.getMessage("tablespacemembertableformat_size_col");
			case COLUMN_SIZE_UNIT: return Messages.getMessage("tablespacemembertableformat_sizeunit_col");
			case COLUMN_REUSE: return Messages.getMessage("tablespacemembertableformat_reuse_col");
		}
		// Columns outside 0 to 3 get a blank header.
		return "";
	}
}
