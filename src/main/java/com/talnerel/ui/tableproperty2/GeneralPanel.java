/*
 * Provides the General tab: schema, name, created date, tablespace and pct-free. Every field
 * except the name is passed to makeReadOnly. loadTable fills the fields with the loading flag set;
 * afterwards, name edits notify the owner. createStatements returns a single rename statement when
 * the name text differs from the table's current name. A connection listener updates the name
 * field whenever the same Table instance is reported as changed.
 */
package com.talnerel.ui.tableproperty2;

import com.talnerel.ddl.SqlGenerator;
import com.talnerel.codec.ConnectionListener;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.options.ScriptOptions;
import com.talnerel.ui.properties.BasePropertyPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GeneralPanel extends BasePropertyPanel {
	
	private Table table;
	
	protected JLabel schemaLabel;
	protected JTextField schemaField;
	
	protected JTextField nameField;
	
	protected JTextField pctFreeField;
	protected JTextField tablespaceField;
	protected JTextField createdField;
	
	private ScriptOptions properties;
	
	private TablePropertyPanel owner;
	

	public GeneralPanel(TablePropertyPanel owner) {
		this.owner = owner;

		// One constraints object is reused for every row. A label is added with gridwidth 1 and
		// then a field with REMAINDER to end the row, and weightx 1.0 lets both stretch
		// horizontally.
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = 0.01;
		c.anchor = GridBagConstraints.NORTH;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);

		JPanel mainPanel = new JPanel(new GridBagLayout());
		mainPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_general")));
		
		c.gridwidth = 1;
		schemaField = new JTextField();
		schemaLabel = new JLabel(Messages.get("commonui_schema"));
		mainPanel.add(schemaLabel, c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(schemaField, c);
		makeReadOnly(schemaField);
		
		c.gridwidth = 1;
		nameField = new JTextField();
		mainPanel.add(new JLabel(Messages.get("commonui_name")), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(nameField, c);
		
		// The name is the only field listened to as it is typed, so it is the tab's only source of
		// button updates.
		nameField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent arg0) {
				if (!loading) {
					owner.updateButtons();
				}
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				if (!loading) {
					owner.updateButtons();
				}
			}

			@Override
			public void removeUpdate(DocumentEvent arg0) {
				if (!loading) {
					owner.updateButtons();
				}
			}
		});
		
		
		c.gridwidth = 1;
		createdField = new JTextField();
		mainPanel.add(new JLabel(Messages.get("commonui_created")), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(createdField, c);
		makeReadOnly(createdField);

		
		c.gridwidth = 1;
		tablespaceField = new JTextField();
		mainPanel.add(new JLabel(Messages.get("commonui_tablespace")), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(tablespaceField, c);
		
		
		// Action events come from pressing Enter in the field, not from typing, and they are
		// ignored during loading.
		tablespaceField.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!loading) {
					owner.updateButtons();
				}
			}
		});
		makeReadOnly(tablespaceField);
		
		
		
		c.gridwidth = 1;
		pctFreeField = new JTextField();
		mainPanel.add(new JLabel(Messages.get("oracletableproperty_pctfree")), c);
		c.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(pctFreeField, c);
		makeReadOnly(pctFreeField);
		
		

		
		setLayout(new GridBagLayout());
		// The main panel keeps weighty 0.01, while the filler label below gets weighty 1.0 and
		// takes almost all extra height, which keeps the fields at the top.
		add(mainPanel, c);
		
		c.weighty = 1.0;
		c.gridwidth = GridBagConstraints.REMAINDER;
		add(new JLabel("  "), c);
		
		AppContext.getInstance().addConnectionListener(new ConnectionListener() {
			@Override
			public void tableChanged(Table t) {
				// The comparison is by identity, so only the exact Table object loaded here
				// updates the field. Because loading is false at that point, setText also fires
				// the name listener and refreshes the owner's buttons.
				if (t == table) {
					nameField.setText(t.getName());
				}
				
			}
		});

	}

	public void loadTable(Table t, ScriptOptions properties) {
		// The loading flag keeps these five setText calls from triggering updateButtons.
		// t.getSchema() must not be null.
		loading = true;
		this.table = t;
		this.properties = properties;
		schemaField.setText(t.getSchema().getName());
		nameField.setText(t.getName());
		pctFreeField.setText(properties.getPctFree());
		tablespaceField.setText(properties.getTablespace());
		createdField.setText(properties.getCreated());
		loading = false;
	}
	
	@Override
	public List createStatements() throws Exception {
		List sql = new ArrayList();
		// For example, name text NEW_T against table T yields one statement; equal text yields an
		// empty list. The comparison is against the Table model, not the loaded ScriptOptions.
		if (!StringUtils.isEqual(nameField.getText(), table.getName())) {
			SqlGenerator gen = owner.getScriptBuilder();
			StringBuilder buf = new StringBuilder();
			ScriptOptions o = new ScriptOptions();
			o.setName(nameField.getText());
			gen.appendAlter(table.getSchema(), table, buf, 8192L, o);
			sql.add(buf.toString());
		}
		
		return sql;
	}
	


	/**
	 * Returns the raw, unnormalized text. TablePropertyPanel compares it with the model name after
	 * applying and uppercases it for the rename.
	 */
	public String getTableName() {
		return nameField.getText();
	}

	
}
