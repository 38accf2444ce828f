/*
 * Builds a simpler index form with a read-only server name, a disabled schema combo set to the
 * given table's schema, an index name, a unique flag, a table combo and a column list. A schema
 * selection refills the table combo and a table selection reloads the columns in IndexColumnPanel.
 * getSql writes a CREATE INDEX statement from these values, and execute runs it, with newlines
 * turned into spaces, in the database of the table passed to the constructor.
 */
package com.talnerel.index;

import com.talnerel.panels.ItemComboBox;
import com.talnerel.hsqldb.Index;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.Table;

import java.awt.GridBagConstraints;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class SchemaIndexPanel extends BaseIndexPanel
{
	private javax.swing.JComboBox             schemaCombo = null;
	private com.talnerel.codec.ValidatedTextField indexField;
	private javax.swing.JComboBox             tableCombo;
	private IndexColumnPanel                  columnPanel;
	private javax.swing.JCheckBox             uniqueCheck;

	public SchemaIndexPanel(Table table, Index index) throws Exception
	{
		super(table,index);

		// Set up the constraints object
		java.awt.GridBagConstraints c=new java.awt.GridBagConstraints();

		// creates server, index and schema panel...
		JPanel topPanel=new javax.swing.JPanel(new java.awt.GridBagLayout());

		c.weightx=1.0;
		c.weighty=0.01;
		c.anchor=java.awt.GridBagConstraints.NORTH;
		c.fill=java.awt.GridBagConstraints.HORIZONTAL;
		c.insets=new java.awt.Insets(2,2,2,2);

		// Add the server panel...
		c.gridwidth=1;
		com.talnerel.codec.ValidatedTextField serverField=
			new com.talnerel.codec.ValidatedTextField(new com.talnerel.codec.BoundedTextDocument(
				1,255,false));

		topPanel.add(new javax.swing.JLabel(
			com.talnerel.codec.Messages.getString("createtabledialog_columnpanel_server_field")),c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		topPanel.add(serverField,c);
		serverField.setText(this.table.getConnection().getServerName());
		serverField.setEnabled(false);

		// Add the schema panel...
		c.gridwidth=1;
		schemaCombo=new com.talnerel.panels.ItemComboBox();
		topPanel.add(new javax.swing.JLabel(
			com.talnerel.codec.Messages.getString("createindexdialog_columnpanel_schema_combo")),c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		topPanel.add(schemaCombo,c);
		// Disabled, so the schema is set only by the constructor code below and never by the user.
		schemaCombo.setEnabled(false);

		// Add the index panel...
		c.gridwidth=1;
		indexField=new com.talnerel.codec.ValidatedTextField(new
			com.talnerel.codec.BoundedTextDocument(1,255,false));

		topPanel.add(new javax.swing.JLabel(
			com.talnerel.codec.Messages.getString("createindexdialog_columnpanel_index_field")),c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		topPanel.add(indexField,c);

		// Add the unique check...
		c.gridwidth=1;

		uniqueCheck=new  JCheckBox();

		topPanel.add(new javax.swing.JLabel(
			com.talnerel.codec.Messages.getString("createindexdialog_columnpanel_unique_check")),c);
		c.gridwidth=GridBagConstraints.REMAINDER;
		topPanel.add(uniqueCheck,c);

		// Add the panel to a border...
		topPanel.setBorder(BorderFactory.createTitledBorder(
			com.talnerel.codec.Messages.getString("commonui_index")));

		// Add a spacer label...
		c.fill=java.awt.GridBagConstraints.BOTH;
		// A blank label with fill BOTH adds a spacer row below the unique check.
		topPanel.add(new javax.swing.JLabel("  "),c);

		JPanel tablePanelTop=new javax.swing.JPanel(new java.awt.GridBagLayout());

		tablePanelTop.setBorder(BorderFactory.createTitledBorder("Indexed Table"));

		c.weightx=1.0;
		c.weighty=0.01;
		c.anchor=java.awt.GridBagConstraints.NORTH;
		c.fill=java.awt.GridBagConstraints.HORIZONTAL;
		c.insets=new java.awt.Insets(2,2,2,2);

		// ...add the table panel
		c.gridwidth=1;
		tableCombo=new ItemComboBox();
		tablePanelTop.add(new javax.swing.JLabel(
			com.talnerel.codec.Messages.getString("createindexdialog_columnpanel_table_field")),c);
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
		this.add(topPanel,c);
		this.add(tablePanelTop,c);

		// Listeners are attached before the schemas are loaded and selected, so those steps go
		// through onSchemaChanged and onTableChanged to fill the table combo and the columns.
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

		// loads schema...
		for (Iterator i=table.getConnection().getSchemas(false).iterator();i.hasNext();)
			schemaCombo.addItem((Schema)i.next());

		// Schemas come from the connection itself; selecting the constructor's schema and then its
		// table reloads the table list and then the columns.
		schemaCombo.setSelectedItem(this.table.getSchema());
		tableCombo.setSelectedItem(this.table);
	}
	private void onSchemaChanged()
	{
		Schema schema=(Schema)schemaCombo.getSelectedItem();

		// The table list is cleared first; a failure while reloading, including a null selected
		// schema, is caught and logged and leaves the combo empty.
		tableCombo.removeAllItems();

		try
		{
			for (Iterator i=schema.getTables(false).iterator();i.hasNext();)
				tableCombo.addItem((Table)i.next());
		}
		catch (Exception exc)
		{
			com.talnerel.ui.MainApp.getLogger().log(Level.SEVERE,"Exception",exc);
		}
	}
	private void onTableChanged()
	{
		Table table=(Table)tableCombo.getSelectedItem();

		// Update the columns...
		columnPanel.loadColumns(table);
	}
	@Override
	public boolean execute() throws java.lang.Exception
	{
		// Execute the current sql
		String sql=getSql().replaceAll("\n"," ");

		// Runs in the database of the table passed to the constructor, not that of the table
		// selected in the combo.
		table.getConnection().execute(table.getSchema().getDatabase(),sql);

		com.talnerel.ui.Dialogs.showMessage(this,"createindexpanel_create_successful",
			"createindexpanel_create_successful_title");

		return true;
	}
	@Override
	public String getSql()
	{
		String sqlStub="CREATE";

		// Schema and table names come from the selected items' toString, and the index and column
		// names are written as typed, without any quoting.
		String schemaName=schemaCombo.getSelectedItem().toString();

		if (uniqueCheck.isSelected())
			sqlStub+=" UNIQUE";

		// Example: unique on, index ix, schema s, table t and columns a ascending and b descending
		// give CREATE UNIQUE INDEX ix ON s.t, a newline, then (a ASC, newline b DESC), with s and
		// t being the items' toString text.
		sqlStub+=" INDEX " +indexField.getText() +
			" ON " +
			schemaName +
			"." +
			tableCombo.getSelectedItem()+"\n";

		sqlStub+="(";

		List<IndexColumn> list=columnPanel.getColumns();

		for (int i=0;i<list.size();i++)
		{
			IndexColumn a=(IndexColumn)list.get(i);

			// The separator goes before every column but the first.
			if (i>0)
				sqlStub+=",\n ";

			sqlStub+=a.getName();

			if (a.isDescending())
				sqlStub+=" DESC";
			else
				sqlStub+=" ASC";
		}
		// This panel writes no clustered option and no fill factor clause.
		sqlStub+=")";
		return sqlStub;
	}
	//
	// Validate this panel...
	//
	@Override
	public void validatePanel() throws Exception
	{
		// Only the index name and the columns are checked, since this panel has no fill factor
		// field.
		if (this.indexField.getText()==null || this.indexField.getText().trim().length() < 1)
			throw com.talnerel.codec.Messages.createException("umessages","createindexpanel_noindexname_exception");

		columnPanel.validateColumns();
	}
}
