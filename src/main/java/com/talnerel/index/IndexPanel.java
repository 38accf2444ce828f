/*
 * Builds a form for creating an index on a table or view, with a read-only server name, database,
 * schema and target combos, an index name, unique and clustered flags, a fill factor, and a column
 * list held by IndexColumnPanel. Selecting a database refills the schema combo, selecting a schema
 * refills the target combo, and selecting a target reloads the columns, so the combos form a chain
 * of dependent selections. getSql turns the current field values into a CREATE INDEX statement.
 * execute flattens that statement's newlines and runs it through the connection of the table
 * passed to the constructor.
 */
package com.talnerel.index;

import com.talnerel.panels.ItemComboBox;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Index;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;

import java.awt.GridBagConstraints;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class IndexPanel extends BaseIndexPanel
{
	private com.talnerel.codec.ValidatedTextField serverField;
	private javax.swing.JComboBox             databaseCombo;
	private com.talnerel.codec.ValidatedTextField indexNameField;
	private javax.swing.JComboBox             schemaCombo;
	private javax.swing.JComboBox             tableCombo;
	private IndexColumnPanel                  columnPanel;
	private javax.swing.JCheckBox             uniqueCheck;
	private javax.swing.JCheckBox             clusteredCheck;
	private javax.swing.JSpinner              fillSpinner;

	public IndexPanel(Table table, Index index) throws Exception
	{
		super(table,index);

		// Set up the constraints object
		java.awt.GridBagConstraints c=new java.awt.GridBagConstraints();

		// creates server, index and schema panel...
		JPanel topPanel=new javax.swing.JPanel(new java.awt.GridBagLayout());

		// Rows get weighty 0.01 so that the column panel, added later with weighty 1.0, takes
		// nearly all extra vertical space.
		c.weightx=1.0;
		c.weighty=0.01;
		c.anchor=java.awt.GridBagConstraints.NORTH;
		c.fill=java.awt.GridBagConstraints.HORIZONTAL;
		c.insets=new java.awt.Insets(2,2,2,2);

		topPanel.setBorder(BorderFactory.createTitledBorder("Index"));

		// Add the server panel...
		c.gridwidth=1;
		serverField=
			new com.talnerel.codec.ValidatedTextField(new com.talnerel.codec.BoundedTextDocument(1,255,false));

		topPanel.add(new javax.swing.JLabel(
			com.talnerel.codec.Messages.getString("createtabledialog_columnpanel_server_field")),c);
		// Each label takes one cell and its field uses REMAINDER, which ends the row, so every
		// label and field pair sits on its own line.
		c.gridwidth=GridBagConstraints.REMAINDER;
		topPanel.add(serverField,c);
		// The server name comes from the table's connection and the field is disabled, so it only
		// displays it.
		serverField.setText(this.table.getConnection().getServerName());
		serverField.setEnabled(false);

		// ... database
		c.gridwidth=1;
		databaseCombo=new ItemComboBox();
		topPanel.add(new javax.swing.JLabel(
			com.talnerel.codec.Messages.getString("createindexdialog_columnpanel_database_combo")),c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		topPanel.add(databaseCombo,c);

		// ... add the schema panel
		schemaCombo=new com.talnerel.panels.ItemComboBox();
		// hasSchema returns true, so the schema label and combo are added here and loadItems and
		// onDatabaseChanged take their schema branches.
		if (hasSchema())
		{
			c.gridwidth=1;
			topPanel.add(new javax.swing.JLabel(
				com.talnerel.codec.Messages.getString("commonui_schema")),c);
			c.gridwidth=GridBagConstraints.REMAINDER;
			topPanel.add(schemaCombo,c);
		}
		// Add the index panel...
		c.gridwidth=1;
		indexNameField=new com.talnerel.codec.ValidatedTextField(new
			com.talnerel.codec.BoundedTextDocument(1,255,false));

		topPanel.add(new javax.swing.JLabel(
			com.talnerel.codec.Messages.getString("createindexdialog_columnpanel_index_field")),c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		topPanel.add(indexNameField,c);

		// Add the unique check...
		c.gridwidth=1;

		uniqueCheck=new  JCheckBox();

		topPanel.add(new javax.swing.JLabel(
			com.talnerel.codec.Messages.getString("createindexdialog_columnpanel_unique_check")),c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		topPanel.add(uniqueCheck,c);

		// Add the clustered check...
		c.gridwidth=1;

		clusteredCheck=new  JCheckBox();

		topPanel.add(new javax.swing.JLabel(
			com.talnerel.codec.Messages.getString("createindexdialog_columnpanel_clustered_check")),c);

		c.gridwidth=GridBagConstraints.REMAINDER;
		topPanel.add(clusteredCheck,c);

		// creates the fill factor spinner...
		c.gridwidth=1;

		// Starts at 0 and allows 0 to 100 in steps of 1; getSql adds a FILLFACTOR clause only for
		// values above 0.
		fillSpinner=new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));

		topPanel.add(new javax.swing.JLabel(
			com.talnerel.codec.Messages.getString("createindexdialog_columnpanel_fill_spinner")),c);
		// NONE with WEST keeps the spinner at its own width on the left instead of stretching it;
		// the anchor goes back to NORTH right after for later rows.
		c.fill=java.awt.GridBagConstraints.NONE;
		c.gridwidth=GridBagConstraints.REMAINDER;
		c.anchor=java.awt.GridBagConstraints.WEST;
		topPanel.add(fillSpinner,c);
		c.anchor=java.awt.GridBagConstraints.NORTH;

		JPanel tablePanelTop=new javax.swing.JPanel(new java.awt.GridBagLayout());

		// The border title, like the label before the target combo, uses view or table wording
		// depending on isView.
		if (isView())
			tablePanelTop.setBorder(BorderFactory.createTitledBorder(
				com.talnerel.codec.Messages.getString("createindexdialog_indexed_view")));
		else
			tablePanelTop.setBorder(BorderFactory.createTitledBorder(
				com.talnerel.codec.Messages.getString("createindexdialog_indexed_table")));

		c.weightx=1.0;
		c.weighty=0.01;
		c.anchor=java.awt.GridBagConstraints.NORTH;
		c.fill=java.awt.GridBagConstraints.HORIZONTAL;
		c.insets=new java.awt.Insets(2,2,2,2);

		// ...add the table panel
		c.gridwidth=1;
		tableCombo=new ItemComboBox();
		if (isView())
			tablePanelTop.add(new javax.swing.JLabel(
				com.talnerel.codec.Messages.getString("commonui_view")),c);
		else
			tablePanelTop.add(new javax.swing.JLabel(
				com.talnerel.codec.Messages.getString("commonui_table")),c);

		c.gridwidth=GridBagConstraints.REMAINDER;
		tablePanelTop.add(tableCombo,c);

		//...add the column panel
      columnPanel=new IndexColumnPanel();
		c.weighty=1.0;
		c.fill=java.awt.GridBagConstraints.BOTH;
		tablePanelTop.add(columnPanel,c);

		this.setLayout(new java.awt.GridBagLayout());

		c.weighty=1.0;
		c.fill=java.awt.GridBagConstraints.BOTH;
		// gridwidth is still REMAINDER from the target row, so the two panels stack vertically
		// and, both having weighty 1.0, share extra height equally.
		this.add(topPanel,c);
		this.add(tablePanelTop,c);

		// The combos are filled before any listener is attached, so loading them does not run the
		// change handlers.
		loadItems();

		databaseCombo.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				onDatabaseChanged();
			}
		});

		schemaCombo.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				onSchemaChanged();
			}
		});

		tableCombo.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				onTableChanged();
			}
		});

		// selects the current database, schema and table...
		databaseCombo.setSelectedItem(this.table.getSchema().getDatabase());
		if (hasSchema())
			schemaCombo.setSelectedItem(this.table.getSchema());

		tableCombo.setSelectedItem(this.table);
	}
	private boolean hasSchema()
	{
		return true;
	}
	/**
	 * Fills the target combo with the schema's views or tables depending on isView, then the
	 * schema combo from the table's database, then the database combo from the connection.
	 */
	private void loadItems() throws Exception
	{
		Container container;

		if (hasSchema())
			container=table.getSchema();
		else
			container=table.getSchema().getDatabase();

		List tables;

		if (isView())
			tables=container.getViews(false);
		else
			tables=container.getTables(false);

		for (Iterator<?> i=tables.iterator();i.hasNext();)
			tableCombo.addItem(i.next());

		// loads schema...
		if (hasSchema())
			for (Iterator<Schema> i=table.getSchema().getDatabase().getSchemas(false).iterator();i.hasNext();)
				schemaCombo.addItem(i.next());

		// loads databases...
		for (Iterator<Database> i=table.getConnection().getDatabases(false).iterator();i.hasNext();)
			databaseCombo.addItem(i.next());
	}
	/**
	 * Returns early on a null selection. With schemas, the schema combo is cleared and refilled
	 * from the new database, and its own listener then refreshes the targets; failures are logged
	 * instead of thrown because this runs from a listener.
	 */
	private void onDatabaseChanged()
	{
		Database database=(Database)databaseCombo.getSelectedItem();

		if (null == database) return;

		try
		{
			if (hasSchema())
			{
				schemaCombo.removeAllItems();

				for (Iterator<Schema> i=database.getSchemas(false).iterator();i.hasNext();)
					schemaCombo.addItem(i.next());
			}
			else
			{
				tableCombo.removeAllItems();

				List tables;

				if (isView())
					tables=database.getViews(false);
				else
					tables=database.getTables(false);

				for (Iterator<?> i=tables.iterator();i.hasNext();)
					tableCombo.addItem(i.next());
			}
		}
		catch (Exception exc)
		{
			com.talnerel.ui.MainApp.getLogger().log(Level.SEVERE,"Exception",exc);
		}
	}
	private void onSchemaChanged()
	{
		Schema schema=(Schema)schemaCombo.getSelectedItem();

		// The target combo is cleared before the null check, so an empty schema selection leaves
		// no tables from the previous schema.
		tableCombo.removeAllItems();

		if (null == schema) return;

		try
		{
			List tables;

			if (isView())
				tables=schema.getViews(false);
			else
				tables=schema.getTables(false);

			for (Iterator<?> i=tables.iterator();i.hasNext();)
				tableCombo.addItem(i.next());
		}
		catch (Exception exc)
		{
			com.talnerel.ui.MainApp.getLogger().log(Level.SEVERE,"Exception",exc);
		}
	}
	private void onTableChanged()
	{
		// The selected table, possibly null while the combo is empty, is handed straight to the
		// column panel.
		Table table=(Table)tableCombo.getSelectedItem();

		// Update the columns...
		columnPanel.loadColumns(table);
	}
	@Override
	public boolean execute() throws java.lang.Exception
	{
		// Execute the current sql
		String sql=getSql().replaceAll("\n"," ");

		// The statement runs on the original table's connection, but in the database of the table
		// now selected in the combo.
		table.getConnection().execute(((Table) tableCombo.getSelectedItem()).getSchema().getDatabase(),sql);

		com.talnerel.ui.Dialogs.showMessage(this,"createindexpanel_create_successful",
			"createindexpanel_create_successful_title");

		// Returns true only after success; a failure in execute propagates as an exception and no
		// message is shown.
		return true;
	}
	@Override
	public String getSql()
	{
		String sqlStub="CREATE";

		ServerConnection connection=table.getConnection();

		// Index, schema and table names go through the connection's quoteIdentifier, while column
		// names get square brackets only when options ask for quoted identifiers.
		String indexName=connection.quoteIdentifier(indexNameField.getText());
		Table table=(Table)tableCombo.getSelectedItem();

		String tableName=connection.quoteIdentifier(table.getName());

		if (hasSchema())
			tableName=connection.quoteIdentifier(table.getSchema().getName())+"."+tableName;

		if (uniqueCheck.isSelected())
			sqlStub+=" UNIQUE";

		// Exactly one of CLUSTERED or NONCLUSTERED is written, since the check has only two
		// states.
		if (clusteredCheck.isSelected())
			sqlStub+=" CLUSTERED";
		else
			sqlStub+=" NONCLUSTERED";

		// Example: unique on, clustered off, index ix on table t in schema s, columns a ascending
		// and b descending, fill 80 and quoting on give CREATE UNIQUE NONCLUSTERED INDEX q(ix) ON
		// q(s).q(t), a newline, then ([a] ASC, newline [b] DESC) WITH FILLFACTOR = 80, where q is
		// quoteIdentifier's output.
		sqlStub+=" INDEX " +indexName +
			" ON " +
			tableName+"\n";

		sqlStub+="(";

		List<IndexColumn> list=columnPanel.getColumns();

		for (int i=0;i<list.size();i++)
		{
			IndexColumn a=(IndexColumn)list.get(i);

			// The separator goes before every column but the first, so no trailing comma appears.
			if (i>0)
				sqlStub+=",\n ";

			if (options.isQuoteIdentifiers())
				sqlStub+="[" +a.getName() +"]";
			else
				sqlStub+=a.getName();

			if (a.isDescending())
				sqlStub+=" DESC";
			else
				sqlStub+=" ASC";
		}
		sqlStub+=")";

		// Append the fill factor, if any
		if (getFillFactor()>0)
			sqlStub+=" WITH FILLFACTOR = "+getFillFactor();

		return sqlStub;
	}
	private int getFillFactor()
	{
		// Reads the spinner's Integer through its text form; the model's 0 to 100 range keeps the
		// text a plain integer.
		return Integer.parseInt(fillSpinner.getValue().toString());
	}
	//
	// Validate this panel...
	//
	@Override
	public void validatePanel() throws Exception
	{
		if (this.indexNameField.getText()==null || this.indexNameField.getText().trim().length() < 1)
			throw com.talnerel.codec.Messages.createException("umessages","createindexpanel_noindexname_exception");

		// The value is checked again even though the model bounds it: empty, non-numeric or
		// out-of-range values all end in a message exception.
		Object fillText=fillSpinner.getValue();
		if (null == fillText || fillText.toString().trim().length()<1)
			throw com.talnerel.codec.Messages.createException("umessages","createindexpanel_nofill_exception");

		try
		{
			int factor=Integer.parseInt(fillText.toString());
			if (factor<0 || factor>100)
				throw new Exception("");
		}
		catch (Exception ex)
		{
			throw com.talnerel.codec.Messages.createException("umessages","createindexpanel_invalidfill_exception");
		}

		// Column rules are checked last, only after the name and the fill factor pass.
		columnPanel.validateColumns();
	}
	@Override
	public int getDialogWidth()
	{
		return 450;
	}
	@Override
	public int getDialogHeight()
	{
		return 520;
	}

}
