/*
 * Maps DiffItem beans onto four table columns: name, type, result text and an editable sync flag.
 * Only the sync column is written back to the item.
 */
package com.talnerel.sync;

import com.talnerel.codec.Messages;
import com.talnerel.panels.ObjectTableModel;

/**
 * Model holding contents of the table with difference objects
 */
class DiffTableModel implements ObjectTableModel
{
  /**
   * The column order is name 0, type 1, result 2 and sync 3.
   */
  static final int RESULT_COLUMN = 2;
  static final int NAME_COLUMN = 0;
  static final int TYPE_COLUMN = 1;
  static final int SYNC_COLUMN = 3;
  
	public int getColumnCount()
	{
		return 4;
	}

	public boolean isEditable( Object bean, int columnIndex )
	{
		return ( columnIndex == SYNC_COLUMN );
	}

	@Override
	public Object getColumnValue( Object bean, int columnIndex )
	{
		// Null or non-DiffItem beans give null for every column.
		if ( bean != null && bean instanceof DiffItem )
		{
      DiffItem item = (DiffItem) bean;
			switch ( columnIndex )
			{
        case NAME_COLUMN:
          return item.getName();
        case TYPE_COLUMN:
          return item.getType();
        case RESULT_COLUMN:
          // result codes: 4 = extra, 1 = missing, 3 = different
          if (item.getResult() == 4)
            return Messages.getString("commonui_extra");
          if (item.getResult() == 1)
            return Messages.getString("commonui_missing");
          if (item.getResult() == 3)
            return Messages.getString("commonui_different");
          // Any other result code, such as 2, shows as an empty cell.
          return "";
        case SYNC_COLUMN:
          // Returns the item's Boolean flag, which may be null.
          return item.getSelected();
        default:
          return "";
			}
		}
		return null;
	}

	/**
	 * Only the sync column changes the item; other columns are accepted but ignored, and the same
	 * item is returned. The value must be a Boolean or null, or the cast throws
	 * ClassCastException.
	 */
	public Object setColumnValue( Object bean, Object value, int columnIndex )
	{
		if (bean != null && bean instanceof DiffItem) {
      DiffItem item = (DiffItem) bean;
			switch ( columnIndex )
			{
        case SYNC_COLUMN:
          item.setSelected((Boolean) value);
          break;
      }
      return item;
		} 
    return null;
	}

	public String getColumnName( int columnIndex )
	{
		switch ( columnIndex )
		{
      case RESULT_COLUMN:
        return Messages.getString("commonui_result_type");
      case TYPE_COLUMN:
        return Messages.getString("commonui_type");
      case NAME_COLUMN:
        return Messages.getString("commonui_name");
      case SYNC_COLUMN:
        return Messages.getString("commonui_synchronize");
    }
		// Unknown column indexes get an empty header.
		return "";
	}
}
