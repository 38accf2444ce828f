package com.talnerel.index;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.EventTableModel;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.Table;
import com.talnerel.panels.EventTable;
import com.talnerel.ui.MainApp;

/**
 * The columns of the indexed table, to tick for the index, each ascending or descending.
 */
public class IndexColumnPanel extends JPanel {

	private final EventList columns = new BasicEventList();

	public IndexColumnPanel() {
		super(new BorderLayout());
		EventTable table = new EventTable(new EventTableModel(columns, new IndexColumnTableModel()));
		add(new JScrollPane(table), BorderLayout.CENTER);
	}

	/** Lists the table's columns, none of them ticked; no table clears the list. */
	public void loadColumns(Table table) {
		columns.clear();
		if (table == null) {
			return;
		}
		try {
			for (Object column : table.getColumns(false)) {
				columns.add(new IndexColumn(((Column2) column).getName()));
			}
		} catch (Exception e) {
			MainApp.getLogger().log(java.util.logging.Level.SEVERE, "Can't read the columns of " + table, e);
		}
	}

	/** The ticked columns, in the table's order. */
	public List<IndexColumn> getColumns() {
		List<IndexColumn> included = new ArrayList<>();
		for (Object column : columns) {
			if (((IndexColumn) column).isIncluded()) {
				included.add((IndexColumn) column);
			}
		}
		return included;
	}

	public void validateColumns() throws Exception {
		if (getColumns().isEmpty()) {
			throw Messages.createException("umessages", "createindexpanel_nocolumns_exception");
		}
	}
}
