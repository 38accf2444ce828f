/*
 * Edits a FileSettings object in a modal dialog: an extend mode chosen by two radio buttons, an
 * increment size with a K or M unit, and either an unlimited or a fixed limit with its own unit.
 * buildLayout builds the controls, loads them from the settings and then sets which are enabled,
 * and each radio button reruns updateEnabledState so the enabled fields follow the choice. OK
 * validates and writes every control back into the settings object the caller passed in, so the
 * caller reads the changes after the modal dialog returns; Cancel disposes without writing
 * anything.
 */
package com.talnerel.create;

import com.talnerel.codec.Messages;
import com.talnerel.panels.AlternateRadioButton;
import com.talnerel.panels.DefaultRadioButton;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

class FileEditorDialog extends JDialog {
	private FileSettings settings;
	protected JButton okButton;
	protected JButton cancelButton;

	private JRadioButton alternateRadio = null;
	private JRadioButton defaultRadio = null;
	private JTextField incrementField = null;
	private JComboBox incrementUnitBox = null;

	private JRadioButton unlimitedRadio = null;
	private JRadioButton limitRadio = null;
	private JTextField limitField = null;
	private JComboBox limitUnitBox = null;

	public FileEditorDialog(JDialog parent, String title, FileSettings settings) {
		super(parent, title, true);

		this.settings = settings;

		// Errors while building are logged rather than thrown, so the dialog is still returned;
		// the fixed 320 by 220 size set after pack replaces the packed size.
		try {
			this.buildLayout();
			this.pack();
			this.setSize(new Dimension(320, 220));
			this.setLocationRelativeTo(parent);
		} catch (Exception ex) {
			MainApp.getInstance().log(Level.SEVERE, "Error creating file editor dialog", ex);
		}
	}

	private void buildLayout() {
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.weightx = 1.0;
		gbc.weighty = 0.01;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 2, 2);

		// Only the default radio turns on the increment and limit controls; selecting the
		// alternate radio disables them all in updateEnabledState.
		ButtonGroup bg1 = new ButtonGroup();
		this.defaultRadio = new DefaultRadioButton();
		this.alternateRadio = new AlternateRadioButton();
		bg1.add(alternateRadio);
		bg1.add(defaultRadio);

		gbc.gridwidth = 1;
		mainPanel.add(new JLabel(Messages.getString("edittablespacefilepanel_extend_field")), gbc);
		mainPanel.add(alternateRadio, gbc);
		mainPanel.add(defaultRadio, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(new JLabel("  "), gbc);

		alternateRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) { updateEnabledState(); }
		});

		defaultRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) { updateEnabledState(); }
		});

		gbc.gridwidth = 1;
		this.incrementField = new javax.swing.JTextField();
		mainPanel.add(new JLabel(Messages.getString("edittablespacefilepanel_increment_field")), gbc);
		mainPanel.add(this.incrementField, gbc);
		this.incrementUnitBox = new ItemComboBox();
		// The unit box gets a small weight and no fill so it keeps its preferred width while the
		// text field takes the extra room.
		gbc.weightx = 0.01;
		gbc.fill = GridBagConstraints.NONE;
		mainPanel.add(this.incrementUnitBox, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		mainPanel.add(new JLabel("  "), gbc);

		this.incrementUnitBox.addItem("K");
		this.incrementUnitBox.addItem("M");

		ButtonGroup bg2 = new ButtonGroup();
		this.limitRadio = new JRadioButton(Messages.getString("edittablespacefilepanel_limit_limit"));
		this.unlimitedRadio = new JRadioButton(Messages.getString("edittablespacefilepanel_limit_unlimited"));
		bg2.add(this.limitRadio);
		bg2.add(this.unlimitedRadio);

		gbc.gridwidth = 1;

		// The limit spans two rows: the unlimited radio ends the first row, and a blank label
		// indents the second row holding the limit radio, field and unit box.
		this.limitField = new javax.swing.JTextField();
		mainPanel.add(new JLabel(Messages.getString("edittablespacefilepanel_limit_field")), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		mainPanel.add(this.unlimitedRadio, gbc);
		gbc.gridwidth = 1;
		mainPanel.add(new JLabel(" "), gbc);
		mainPanel.add(this.limitRadio, gbc);

		mainPanel.add(this.limitField, gbc);
		this.limitUnitBox = new ItemComboBox();
		gbc.weightx = 0.01;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.fill = GridBagConstraints.NONE;
		mainPanel.add(this.limitUnitBox, gbc);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;

		this.limitUnitBox.addItem("K");
		this.limitUnitBox.addItem("M");

		unlimitedRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { updateEnabledState(); }
		});
		limitRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { updateEnabledState(); }
		});

		// The tall blank label absorbs spare height so the rows stay at the top, above the
		// separator.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		mainPanel.add(new JLabel("  "), gbc);
		gbc.weighty = 0.01;
		mainPanel.add(new JSeparator(SwingConstants.HORIZONTAL), gbc);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		this.okButton = new JButton(Messages.getString("edittablespacefiledialog_okbutton"));
		this.cancelButton = new JButton(Messages.getString("edittablespacefiledialog_cancelbutton"));

		buttonPanel.add(this.okButton);
		buttonPanel.add(this.cancelButton);

		this.cancelButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) { dispose(); }
		});

		this.okButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) { saveSettings(); }
		});

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(mainPanel, BorderLayout.CENTER);
		this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Loading must come first, since the enabled state is derived from which radios the
		// settings selected.
		this.loadFromSettings();
		this.updateEnabledState();
	}

	private void loadFromSettings() {
		// With no settings the controls keep their empty initial state.
		if (null == this.settings) {
			return;
		}

		this.defaultRadio.setSelected(this.settings.isExtend());
		this.alternateRadio.setSelected(!settings.isExtend());

		this.incrementField.setText(settings.getIncrement());
		this.incrementUnitBox.setSelectedItem(settings.getIncrementUnit());

		// A true isLimited selects the unlimited radio, and saveSettings writes the unlimited
		// radio back through setLimited, so a load followed by a save keeps the same value.
		this.limitRadio.setSelected(!settings.isLimited());
		this.unlimitedRadio.setSelected(settings.isLimited());
		this.limitField.setText(settings.getLimit());
		this.limitUnitBox.setSelectedItem(settings.getLimitUnit());
	}

	private void updateEnabledState() {
		// For example, with the default and unlimited radios selected, the increment field, its
		// unit and both limit radios are enabled while the limit field and its unit stay disabled;
		// with the alternate radio selected, all of them are disabled.
		boolean showSettings = this.defaultRadio.isSelected();

		this.incrementUnitBox.setEnabled(showSettings);
		this.incrementField.setEnabled(showSettings);

		this.limitRadio.setEnabled(showSettings);
		this.unlimitedRadio.setEnabled(showSettings);

		this.limitField.setEnabled(showSettings && limitRadio.isSelected());

		this.limitUnitBox.setEnabled(showSettings && limitRadio.isSelected());
	}

	private void saveSettings() {
		try {
			// Validation runs before any setter, so a failed check leaves the settings untouched
			// and the dialog open with an error message; increment and limit text are saved even
			// when their fields are disabled.
			this.validateInput();

			this.settings.setExtend(this.defaultRadio.isSelected() ? Boolean.TRUE : Boolean.FALSE);

			this.settings.setIncrement(this.incrementField.getText());
			this.settings.setIncrementUnit(this.incrementUnitBox.getSelectedItem().toString());

			this.settings.setLimited(this.unlimitedRadio.isSelected() ? Boolean.TRUE : Boolean.FALSE);
			this.settings.setLimit(this.limitField.getText());
			this.settings.setLimitUnit(this.limitUnitBox.getSelectedItem().toString());

			this.dispose();
		} catch (Exception ex) {
			Dialogs.showError(this, ex, "edittablespacefilepanel_error_saving");
		}	
	}

	private void validateInput() throws Exception {
		// Fields are checked only when in use: the increment only with the default radio, and the
		// limit only when the limit radio is also selected; blank input is reported before
		// InputValidator is asked about the text.
		if (this.defaultRadio.isSelected()) {
			String increment = this.incrementField.getText();

			if (null == increment || increment.trim().length() < 1) {
				throw Messages.createException("umessages", "edittablespacefilepanel_noincrement_exception");
			}

			if (InputValidator.isInvalid(increment)) {
				throw Messages.createException("umessages", "edittablespacefilepanel_invalidincrement_exception");
			}

			if (this.limitRadio.isSelected()) {
				String limit = this.limitField.getText();

				if (null == limit || limit.trim().length() < 1) {
					throw Messages.createException("umessages", "edittablespacefilepanel_nolimit_exception");
				}

				if (InputValidator.isInvalid(limit)) {
					throw Messages.createException("umessages", "edittablespacefilepanel_invalidlimit_exception");
				}
			}
		}
	}
}
