package com.talnerel.index;

import javax.swing.JPanel;

import com.talnerel.codec.Preferences;
import com.talnerel.hsqldb.Index;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.View;

/**
 * The form of an index on a table (or view), in {@link IndexDialog}: validatePanel() refuses what
 * is missing, getSql() writes the statement, execute() runs it.
 */
public abstract class BaseIndexPanel extends JPanel {

	/** The index options that the preferences hold. */
	public static class Options {
		public boolean isQuoteIdentifiers() {
			return Preferences.getBoolean("createindex_quote_identifiers");
		}
	}

	protected Table table;
	protected Index index;
	protected final Options options = new Options();

	public BaseIndexPanel(Table table, Index index) {
		this.table = table;
		this.index = index;
	}

	/** Whether the index is on a view. */
	protected boolean isView() {
		return table instanceof View;
	}

	public abstract boolean execute() throws Exception;

	public abstract String getSql();

	public abstract void validatePanel() throws Exception;

	public int getDialogWidth() {
		return 450;
	}

	public int getDialogHeight() {
		return 450;
	}
}
