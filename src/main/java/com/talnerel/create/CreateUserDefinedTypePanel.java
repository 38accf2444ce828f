/*
 * Builds a Swing form for a distinct user-defined type from the schema name (read-only), a type
 * name, a base data type and length, precision and scale fields. The data type combo is filled
 * from the schema's connection. Choosing a data type calls updateFieldStates, which enables only
 * the size fields that type supports and clears the rest. check then validates only the enabled
 * fields, and getSQL emits at most one size clause. create flattens the statement, executes it
 * through the schema's connection and shows a success dialog.
 */
package com.talnerel.create;

import com.talnerel.hsqldb.DataType;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.SchemaObject;
import com.talnerel.hsqldb.Udt;
import com.talnerel.ui.Dialogs;
import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.Messages;
import com.talnerel.util.NumericTextDocument;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.panels.ItemComboBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

public class CreateUserDefinedTypePanel extends CreatorPanel {
	private Schema schema;
	private JComboBox dataTypeCombo = null;
	private ValidatedTextField schemaField = null;
	private ValidatedTextField nameField = null;
	private ValidatedTextField lengthField = null;
	private ValidatedTextField scaleField = null;
	private ValidatedTextField precisionField = null;

	/**
	 * schema is assigned before init because populateFields, called at the end of init, reads its
	 * name and connection.
	 */
	public CreateUserDefinedTypePanel(Schema schema, SchemaObject udt) throws Exception {
		super(udt);
		this.schema = schema;
		init();
	}

	/**
	 * Casts the inherited oldObject; a null result leaves the name field blank in populateFields.
	 */
	private Udt getUserDefinedType() {
		return (Udt) oldObject;
	}

	protected void init() throws Exception {
		GridBagConstraints constraints = new GridBagConstraints();
		JPanel consPanel = new JPanel(new GridBagLayout());

		consPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("commonui_udt")));
		constraints.weightx = 1;
		constraints.weighty = .01;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2, 2, 2, 2);	// top, left, bottom, right
		
		constraints.gridwidth = 1;

		schemaField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		consPanel.add(new JLabel(Messages.getMessage("userdefineddatatypepanel_schema_field")), constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		consPanel.add(schemaField, constraints);
		schemaField.setEnabled(false);

		constraints.gridwidth = 1;

		nameField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
		consPanel.add(new JLabel(Messages.getMessage("userdefineddatatypepanel_name_field")), constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		consPanel.add(nameField, constraints);

		constraints.gridwidth = 1;

		// Items added later come from getDataTypes, and updateFieldStates casts the selection to
		// DataType, so the combo is expected to hold only DataType items.
		dataTypeCombo = new ItemComboBox();
		consPanel.add(new JLabel(Messages.getMessage("userdefineddatatypepanel_datatype_combo")), constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		consPanel.add(dataTypeCombo, constraints);
		// The listener is registered before populateFields adds the items, so any selection change
		// made while loading also sets the size fields' states.
		dataTypeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				updateFieldStates();
			}
		});

		constraints.gridwidth = 1;

		lengthField = new ValidatedTextField(new NumericTextDocument(1, Integer.MAX_VALUE, true));
		consPanel.add(new JLabel(Messages.getMessage("userdefineddatatypepanel_length_field")), constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		consPanel.add(lengthField, constraints);
		// Each size field starts empty until a data type that supports it is chosen and the user
		// types a value.
		lengthField.setText("");

		constraints.gridwidth = 1;

		precisionField = new ValidatedTextField(new NumericTextDocument(1, Integer.MAX_VALUE, true));
		consPanel.add(new JLabel(Messages.getMessage("userdefineddatatypepanel_precision_field")), constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		consPanel.add(precisionField, constraints);
		precisionField.setText("");

		constraints.gridwidth = 1;

		scaleField = new ValidatedTextField(new NumericTextDocument(1, Integer.MAX_VALUE, true));
		consPanel.add(new JLabel(Messages.getMessage("userdefineddatatypepanel_scale_field")), constraints);
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		consPanel.add(scaleField, constraints);
		scaleField.setText("");

		this.setLayout(new GridBagLayout());
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		constraints.weighty = 1;
		this.add(consPanel, constraints);
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1;
		// Filler panel sharing the spare height with the form; the separator below gets only a
		// small weight so it stays thin at the bottom.
		this.add(new JPanel(), constraints);

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = .01;
		this.add(new JSeparator(SwingConstants.HORIZONTAL), constraints);
		
		populateFields();
	}

	/**
	 * Enabling follows the selected DataType's flags, and disabled fields are emptied so a value
	 * entered for one type, such as a precision of 10, does not linger after switching to a type
	 * whose hasPrecision is false.
	 */
	private void updateFieldStates() {
		DataType dt = (DataType) dataTypeCombo.getSelectedItem();
		lengthField.setEnabled(dt.hasLength());
		precisionField.setEnabled(dt.hasPrecision());
		scaleField.setEnabled(dt.hasScale());
	
		if (!dt.hasLength()) this.lengthField.setText("");
		if (!dt.hasPrecision()) this.precisionField.setText("");
		if (!dt.hasScale()) this.scaleField.setText("");
	}

	/**
	 * Data types are added one by one in the order getDataTypes returns them, after the schema and
	 * optional existing type name are shown.
	 */
	private void populateFields() throws Exception {
		// load schema name
		schemaField.setText(schema.getName());
		
		// load UDT name
		if(getUserDefinedType() != null)
			nameField.setText(getUserDefinedType().getName());
		
		// load data types
		Iterator i = schema.getConnection().getDataTypes().iterator();
		while (i.hasNext()) dataTypeCombo.addItem(i.next());
	}

	/**
	 * Fields are checked in the order name, length, precision, scale, and the first failure is
	 * thrown; a disabled size field is skipped entirely.
	 */
	public void check() throws Exception {
		String length = lengthField.getText();
		String precision = precisionField.getText();
		String scale = scaleField.getText();

		// validate UDT name
		if (nameField.getText() == null || nameField.getText().trim().length() < 1) 
			throw Messages.getException("umessages", "createuserdefineddatatypepanel_noname_exception");

		// validate length
		if(lengthField.isEnabled()) {
			if (length == null || length.trim().length() < 1)
				throw Messages.getException("umessages", "createuserdefineddatatypepanel_nolen_exception");
			// A value must be present before InputValidator.isInvalidNumber is asked about it, so
			// blank and malformed input get different messages.
			if (InputValidator.isInvalidNumber(length))
				throw Messages.getException("umessages", "createuserdefineddatatypepanel_invalidlen_exception");
		}
		
		// validate precision
		if(precisionField.isEnabled()) {
			if (precision == null || precision.trim().length() < 1)
				throw Messages.getException("umessages", "createuserdefineddatatypepanel_noprecision_exception");
			if (InputValidator.isInvalidNumber(precision))
				throw Messages.getException("umessages", "createuserdefineddatatypepanel_invalidprecision_exception");
		}
		
		// validate scale
		if(scaleField.isEnabled()) {
			if (scale == null || scale.trim().length() < 1)
				throw Messages.getException("umessages", "createuserdefineddatatypepanel_noscale_exception");
			if (InputValidator.isInvalidNumber(scale))
				throw Messages.getException("umessages", "createuserdefineddatatypepanel_invalidscale_exception");
		}
	}

	public boolean create() throws Exception {
		String sql = getSQL().replaceAll("\n", " ");
		// The statement runs on the schema's own connection; an exception from execute skips the
		// dialog and the return.
		schema.getConnection().execute(null, sql);
		Dialogs.showInfo(this,
				"createuserdefineddatatypepanel_create_successful",
				"createuserdefineddatatypepanel_create_successful_title");
		return true;
	}

	public String getSQL() {
		String sql = "CREATE DISTINCT TYPE ";
		// Schema and type name are joined with a dot exactly as shown in the fields, unquoted.
		sql += schemaField.getText() + "." + nameField.getText();
		sql += " AS " + "\n";
		String sub = " WITH COMPARISONS";
		String length1 = lengthField.getText();
		String precision1 = precisionField.getText();
		String scale1 = scaleField.getText();
		// The base type text is whatever the selected item's toString returns.
		sql += dataTypeCombo.getSelectedItem();
		
		// Length takes priority: when it is enabled and filled, precision and scale are ignored,
		// and scale is only written alongside a precision. For schema PUBLIC, name MONEY, a type
		// printing as DECIMAL, precision 10 and scale 2, the flattened result is CREATE DISTINCT
		// TYPE PUBLIC.MONEY AS  DECIMAL(10,2) WITH COMPARISONS.
		if (lengthField.isEnabled() && length1 != null && length1.trim().length() > 0) {
			sql += "(" + length1 + ")";
		} else if (precisionField.isEnabled() && precision1 != null && precision1.trim().length() > 0) {
			if (scaleField.isEnabled() && scale1 != null && scale1.trim().length() > 0) {
				sql += "(" + precision1 + "," + scale1 + ")";
			} else {
				sql += "(" + precision1 + ")";
			}
		}
		
		sql += sub;
		return sql;
	}
}
