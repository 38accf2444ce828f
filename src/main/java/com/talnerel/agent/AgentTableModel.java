/*
 * Presents each LinkedServer row as three table columns: its name, its product and its modified
 * date as display text, each with a localized header. getColumnValue and getColumnName switch on
 * the same three constants, so one index picks both the header and the cell. Any index outside 0
 * to 2 yields an empty string.
 */
package com.talnerel.agent;

import com.talnerel.codec.DateFormatter;
import com.talnerel.codec.Messages;
import com.talnerel.panels.ColumnModel;
import com.talnerel.hsqldb.sqlserver.LinkedServer;

class AgentTableModel implements ColumnModel {
	static final int COLUMN_NAME = 0;
	static final int COLUMN_PRODUCT = 1;
	static final int COLUMN_MODIFIED = 2;

	//-----------------------------------------------------------------------------------------
	public int getColumnCount() {
		//-----------------------------------------------------------------------------------------
		return 3;
	}

	public Object getColumnValue(Object object, int column) {
		// A null or non-LinkedServer row gives null, while an unknown column on a valid row gives
		// "".
		if (object == null || !(object instanceof LinkedServer))
			return null;
		LinkedServer server = (LinkedServer) object;

		switch (column) {
		case COLUMN_NAME:
			return server.getName();
		case COLUMN_PRODUCT:
			return server.getProduct();
		case COLUMN_MODIFIED:
			return DateFormatter.format(server.getModified());
		}
		return "";
	}

	public String getColumnName(int column) {
		switch (column) {
		case COLUMN_NAME:
			return Messages.getMessage("commonui_name");
		case COLUMN_PRODUCT:
			return Messages.getMessage("commonui_product");
		case COLUMN_MODIFIED:
			return Messages.getMessage("commonui_modified");
		}
		return "";
	}

}
