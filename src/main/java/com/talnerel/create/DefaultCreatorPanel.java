/*
 * Builds a form for a CREATE DEFAULT statement under a database or schema node, then checks,
 * previews and runs it. The constructor stores the parent node before calling init, because init
 * lays out the fields and then calls fillFields, which reaches the database through that node.
 * check rejects a blank name or value, getSQL assembles the statement with identifiers quoted by
 * the parent's dialect, and create executes that text against the parent's database and reports
 * success.
 */
package com.talnerel.create;

import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.Messages;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.DefaultObject;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.Dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class DefaultCreatorPanel extends CreatorPanel {
	private JComboBox schemaBox = null;
	private ValidatedTextField databaseField = null;
	private ValidatedTextField nameField = null;
	private ValidatedTextField valueField = null;

	/**
	 * Expected to be a Database or a Schema; getDatabase casts any other Container to Schema and
	 * so throws ClassCastException.
	 */
	private Container parentNode;

	public DefaultCreatorPanel(Container parentNode, DefaultObject defaultObj) throws Exception {
		super(defaultObj);
		this.parentNode = parentNode;
		this.init();
	}

	private DefaultObject getOldDefault() { return (DefaultObject)this.oldObject; }

	@Override
	protected void init() throws Exception {
		GridBagConstraints gbc = new GridBagConstraints();

		JPanel outerPanel =  new JPanel(new GridBagLayout());
		outerPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_default")));

		gbc.weightx = 1.0;
		gbc.weighty = 0.01;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 2, 2);

		gbc.gridwidth = 1;
		// The database field only displays the parent database's name and is disabled so it cannot
		// be edited.
		this.databaseField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		outerPanel.add(new JLabel(Messages.getString("defaultpanel_database_field")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		outerPanel.add(this.databaseField, gbc);
		this.databaseField.setEnabled(false);

		gbc.gridwidth = 1;
		// The schema box is always created and filled, but it is placed on the form, and read by
		// getSQL, only when the parent is a Schema.
		this.schemaBox = new ItemComboBox();

		if (this.parentNode instanceof Schema) {
			outerPanel.add(new JLabel(Messages.getString("defaultpanel_schema_combo")), gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			outerPanel.add(this.schemaBox, gbc);
		}

		gbc.gridwidth = 1;
		this.nameField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		outerPanel.add(new JLabel(Messages.getString("defaultpanel_name_field")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		outerPanel.add(this.nameField, gbc);

		gbc.gridwidth = 1;
		this.valueField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		outerPanel.add(new JLabel(Messages.getString("defaultpanel_value_field")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		outerPanel.add(this.valueField, gbc);
		this.valueField.setText("12345");

		this.setLayout(new GridBagLayout());

		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		this.add(outerPanel, gbc);

		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		this.add(new JPanel(), gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weighty = 0.01;
		this.add(new JSeparator(SwingConstants.HORIZONTAL), gbc);

		this.fillFields();
	}

	private Database getDatabase() {
		if (this.parentNode instanceof Database) {
			return (Database)this.parentNode;
		} else {
			return ((Schema)this.parentNode).getDatabase();
		}
	}

	private void fillFields() throws Exception {
		this.databaseField.setText(this.getDatabase().getName());

		// For an existing default only the name is carried over; the value field keeps the text
		// init gave it.
		if (null != this.getOldDefault()) {
			this.nameField.setText(this.getOldDefault().getName());
		}

		// Lists every schema of the database and then preselects the parent, so with a schema
		// parent the qualified name starts out as that schema.
		for (Object obj : this.getDatabase().getSchemas(false)) {
			this.schemaBox.addItem(obj);
		}

		if (this.parentNode instanceof Schema) {
			this.schemaBox.setSelectedItem(this.parentNode);
		}
	}

	@Override
	public void check() throws Exception {
		// Whitespace-only text counts as empty, and the name is tested first, so a form missing
		// both reports only the missing name.
		if (this.nameField.getText() == null || this.nameField.getText().trim().length() < 1) {
			throw Messages.createException("umessages", "createdefaultpanel_noname_exception");
		}

		if (this.valueField.getText() == null || this.valueField.getText().trim().length() < 1) {
			throw Messages.createException("umessages", "createdefaultpanel_novalue_exception");
		}
	}

	@Override
	public boolean create() throws Exception {
		// Newlines from getSQL become spaces, so the preview keeps its line break but the executed
		// statement is one line; a failing execute throws before the success message.
		String sql = this.getSQL().replaceAll("\n", " ");
		this.parentNode.getDialect().execute(this.getDatabase(), sql);

		Dialogs.showMessage(this, "createdefaultpanel_create_successful", "createdefaultpanel_create_successful_title");
		return true;
	}

	@Override
	public String getSQL() {
		ServerConnection dialect = this.parentNode.getDialect();

		String name = dialect.quoteIdentifier(this.nameField.getText());

		if (this.parentNode instanceof Schema) {
			// The qualifier is the schema chosen in the box, not necessarily the parent; for name
			// d1 in schema s the text is CREATE DEFAULT, the quoted s, a dot, the quoted d1, then
			// AS, a newline and the raw value text.
			name = dialect.quoteIdentifier(((Schema)this.schemaBox.getSelectedItem()).getName()) + "." + name;
		}

		String sql = "CREATE DEFAULT " + name + " AS " + "\n";
		sql += this.valueField.getText();
		return sql;
	}
}
