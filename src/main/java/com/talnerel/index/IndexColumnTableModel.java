/*
 * Adapts IndexColumn objects to a three-column table: a read-only name, an included flag and a
 * descending flag. Each method checks that the row object is an IndexColumn and otherwise returns
 * false or null, and editing keeps the rule that a column can only be descending while it is
 * included.
 */
package com.talnerel.index;

class IndexColumnTableModel implements com.talnerel.panels.ObjectTableModel
{
	static final int COL_NAME        =0;
	static final int COL_INCLUDED    =1;
	static final int COL_DESCENDING  =2;

	public int getColumnCount()
	{
		// Matches the three COL_ constants 0 to 2, whose header texts come from getColumnName.
		return 3;
	}
	public boolean isEditable(Object obj,int col)
	{
		if (obj==null || !(obj instanceof IndexColumn))
			return false;

		IndexColumn tc=(IndexColumn)obj;

		switch (col)
		{
			case COL_INCLUDED:
				return true;
			case COL_DESCENDING:
				return tc.isIncluded();// only editable for included columns...
			default:
				return false;
		}
	}
	public Object setColumnValue(Object obj,Object val,int col)
	{
		if (obj==null || !(obj instanceof IndexColumn))
			return null;

		IndexColumn tc=(IndexColumn)obj;

		switch (col)
		{
			case COL_INCLUDED:
				// Clearing the included flag also resets descending, so a column taken out of the
				// index never keeps a DESC order; the value must be a Boolean for the cast.
				tc.setIncluded((Boolean)val);
				if (!tc.isIncluded())
					tc.setDescending(Boolean.FALSE);
				break;
			case COL_DESCENDING:
				tc.setDescending((Boolean)val);
				break;
			default:
				break;
		}
		return tc;
	}
	@Override
	public Object getColumnValue(Object obj,int col)
	{
		if (obj==null || !(obj instanceof IndexColumn))
			return null;

		IndexColumn tc=(IndexColumn)obj;

		switch (col)
		{
			case COL_NAME:
				return tc.getName();
			case COL_INCLUDED:
				return tc.isIncluded();
			case COL_DESCENDING:
				return tc.isDescending();
			default:
				// Unknown column numbers read as an empty string rather than null.
				return "";
		}
	}
	public String getColumnName(int col)
	{
		switch (col)
		{
			case COL_NAME:
				return com.talnerel.codec.Messages.getString("createindexdialog_colunmatableformat_name_col");
			case COL_INCLUDED:
				return com.talnerel.codec.Messages.getString("createindexdialog_colunmatableformat_included_col");
			case COL_DESCENDING:
				return com.talnerel.codec.Messages.getString("createindexdialog_colunmatableformat_descending_col");
			default:
				return "";
		}
	}
}
