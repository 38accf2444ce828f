/*
 * Lays out the sync script options in a titled grid and fills each control from the stored
 * preferences when built. close writes them back, so a change lasts only if the caller calls
 * close. The save-to-file box decides which of the output file and script name fields can be
 * edited. updateEnabledState sets this once after loading and again on each click. Loader options
 * live in a nested LoaderPanel that loads and saves its own settings in the same steps. The
 * include flags for indexes, triggers, keys, constraints, permissions and users are fixed false.
 */
package com.talnerel.datacomp.sync;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.StringUtils;
import com.talnerel.compare.ConnectionInfo;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;

/**
 * The options of a data sync script: how it is written, what it holds, where it goes and whether
 * it is run on the destination. They are kept in the datacomp_sync_* preferences.
 */
public class OptionsPanel extends JPanel {

	/**
	 * Each combo box lists every constant of its enum; the constructor then selects the constant
	 * whose name is stored in the preferences.
	 */
	final JComboBox<SQLKeywordCase> keywordCaseBox = new JComboBox<>(SQLKeywordCase.values());
	final JComboBox<SQLIdentifierWrapper> wrapperBox = new JComboBox<>(SQLIdentifierWrapper.values());
	final JComboBox<SQLStatementSeparator> separatorBox = new JComboBox<>(SQLStatementSeparator.values());
	/**
	 * Labels come from Messages keys; the checked states are set later in the constructor from the
	 * matching preference.
	 */
	final JCheckBox dataBox = new JCheckBox(Messages.getString("comparedatadialog_sync_data"));
	final JCheckBox dropBox = new JCheckBox(Messages.getString("comparedatadialog_sync_drop"));
	final JCheckBox transactionsBox = new JCheckBox(Messages.getString("comparedatadialog_sync_transactions"));
	final JCheckBox commentsBox = new JCheckBox(Messages.getString("comparedatadialog_sync_comments"));
	final JCheckBox scriptOnlyBox = new JCheckBox(Messages.getString("comparedatadialog_sync_scriptonly"));
	final JCheckBox saveToFileBox = new JCheckBox(Messages.getString("comparedatadialog_sync_savetofile"));
	/**
	 * Only one of the output file field and the script name field is enabled at a time, as
	 * updateEnabledState decides; 30 columns is only the preferred width.
	 */
	final JTextField outputFileField = new JTextField(30);
	final JTextField scriptNameField = new JTextField(30);
	/**
	 * getDelimiter returns this text unchanged, so any number of characters, or none, is accepted.
	 */
	final JTextField delimiterField = new JTextField(3);
	final LoaderPanel loaderPanel = new LoaderPanel();

	/**
	 * dbName only builds the default script name: for "sales" the field reads "sync_sales". The
	 * script name is never stored, so it is reset each time the panel is built.
	 */
	public OptionsPanel(ConnectionInfo connectionInfo, String dbName) {
		super(new GridBagLayout());
		setBorder(BorderFactory.createTitledBorder(Messages.getString("comparedatadialog_syncdialog_options")));
		GridBagConstraints gbc = new GridBagConstraints();
		// One constraints object is shared by every add; GridBagLayout copies the constraints when
		// a component is added, so later changes to gbc do not move earlier components.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(2, 2, 2, 2);
		row(gbc, "comparedatadialog_sync_keywords", keywordCaseBox);
		row(gbc, "comparedatadialog_sync_identifiers", wrapperBox);
		row(gbc, "comparedatadialog_sync_separator", separatorBox);
		// With REMAINDER each checkbox ends its own row, so the six boxes stack one per line
		// across both columns.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		for (JCheckBox box : new JCheckBox[] {dataBox, dropBox, transactionsBox, commentsBox, scriptOnlyBox, saveToFileBox}) {
			add(box, gbc);
		}
		gbc.gridwidth = 1;
		row(gbc, "comparedatadialog_sync_outputfile", outputFileField);
		row(gbc, "comparedatadialog_sync_scriptname", scriptNameField);
		row(gbc, "comparedatadialog_sync_delimiter", delimiterField);
		// The loader panel spans the full width; weightx is still 1 from the last row call, so it
		// stretches horizontally.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add(loaderPanel, gbc);
		// The listener keeps the two fields in step whenever the user clicks the box.
		saveToFileBox.addActionListener(e -> updateEnabledState());

		// valueOf needs the stored text to be the exact name of a constant; any other value, or
		// null, makes it throw, and the panel is not built.
		keywordCaseBox.setSelectedItem(SQLKeywordCase.valueOf(Preferences.getString("datacomp_sync_keywords")));
		wrapperBox.setSelectedItem(SQLIdentifierWrapper.valueOf(Preferences.getString("datacomp_sync_identifiers")));
		separatorBox.setSelectedItem(SQLStatementSeparator.valueOf(Preferences.getString("datacomp_sync_separator")));
		dataBox.setSelected(Preferences.getBoolean("datacomp_sync_data"));
		dropBox.setSelected(Preferences.getBoolean("datacomp_sync_drop"));
		transactionsBox.setSelected(Preferences.getBoolean("datacomp_sync_transactions"));
		commentsBox.setSelected(Preferences.getBoolean("datacomp_sync_comments"));
		scriptOnlyBox.setSelected(Preferences.getBoolean("datacomp_sync_scriptonly"));
		saveToFileBox.setSelected(Preferences.getBoolean("datacomp_sync_savetofile"));
		outputFileField.setText(Preferences.getString("datacomp_sync_filename"));
		// The script name is not taken from the preferences; it always starts as "sync_" plus the
		// database name.
		scriptNameField.setText("sync_" + dbName);
		delimiterField.setText(Preferences.getString("datacomp_sync_delimiter"));
		loaderPanel.loadSettings();
		updateEnabledState();
	}

	/**
	 * Adds a label cell of width 1 that takes no spare width, then the field, which ends the row
	 * and takes all the spare width (weightx 1). gbc is left with gridwidth REMAINDER and weightx
	 * 1.
	 */
	private void row(GridBagConstraints gbc, String labelKey, Component field) {
		gbc.gridwidth = 1;
		gbc.weightx = 0;
		add(new JLabel(Messages.getString(labelKey)), gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1;
		add(field, gbc);
	}

	/**
	 * Exactly one of the two fields is editable. The generator takes a single location, used as a
	 * file path when saving to a file and as a result name otherwise.
	 */
	private void updateEnabledState() {
		outputFileField.setEnabled(saveToFileBox.isSelected());
		scriptNameField.setEnabled(!saveToFileBox.isSelected());
	}

	/** Keeps the options for the next time. */
	public void close() {
		// Enums are stored by name so that valueOf in the constructor can read them back. Booleans
		// are stored as the strings "true" and "false", which getBoolean reads on the next load.
		Preferences.setString("datacomp_sync_keywords", getKeywordCase().name());
		Preferences.setString("datacomp_sync_identifiers", getIdentifierWrapper().name());
		Preferences.setString("datacomp_sync_separator", getStatementSeparator().name());
		Preferences.setString("datacomp_sync_data", String.valueOf(isIncludeData()));
		Preferences.setString("datacomp_sync_drop", String.valueOf(isDropExisting()));
		Preferences.setString("datacomp_sync_transactions", String.valueOf(isUseTransactions()));
		Preferences.setString("datacomp_sync_comments", String.valueOf(isIncludeComments()));
		Preferences.setString("datacomp_sync_scriptonly", String.valueOf(isScriptOnly()));
		Preferences.setString("datacomp_sync_savetofile", String.valueOf(isSaveToFile()));
		Preferences.setString("datacomp_sync_filename", getOutputFile());
		Preferences.setString("datacomp_sync_delimiter", getDelimiter());
		// The nested loader panel writes its own settings here, just as loadSettings read them in
		// the constructor.
		loaderPanel.saveSettings();
	}

	/** Lets the user pick a folder for the field. */
	public static void chooseDirectory(JTextField field, Component parent) {
		// The chooser opens in the folder named by the field when the field has text, otherwise in
		// the default folder.
		JFileChooser chooser = StringUtils.isBlank(field.getText()) ? new JFileChooser() : new JFileChooser(field.getText());
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File folder = chooser.getSelectedFile();
			// The field is changed only when the user approves; cancelling leaves the old text.
			field.setText(folder.getAbsolutePath());
		}
	}

	/** The folder for the loader files; null when no loader is used. */
	public String getLoaderDirectory() throws Exception {
		// The folder is read before the loader check, so an exception from the loader panel
		// reaches the caller even when no loader is used. A null result makes the generator write
		// INSERT statements instead of loader files.
		String folder = loaderPanel.getLoaderDirectory();
		return loaderPanel.isUseLoader() ? folder : null;
	}

	public String getOutputFile() {
		return outputFileField.getText();
	}

	public String getScriptName() {
		return scriptNameField.getText();
	}

	public String getDelimiter() {
		return delimiterField.getText();
	}

	/**
	 * The casts hold because each box contains only constants of its own enum; a box with nothing
	 * selected returns null.
	 */
	public SQLKeywordCase getKeywordCase() {
		return (SQLKeywordCase) keywordCaseBox.getSelectedItem();
	}

	public SQLIdentifierWrapper getIdentifierWrapper() {
		return (SQLIdentifierWrapper) wrapperBox.getSelectedItem();
	}

	public SQLStatementSeparator getStatementSeparator() {
		return (SQLStatementSeparator) separatorBox.getSelectedItem();
	}

	public boolean isSaveToFile() {
		return saveToFileBox.isSelected();
	}

	public boolean isDropExisting() {
		return dropBox.isSelected();
	}

	public boolean isUseTransactions() {
		return transactionsBox.isSelected();
	}

	public boolean isIncludeData() {
		return dataBox.isSelected();
	}

	public boolean isIncludeComments() {
		return commentsBox.isSelected();
	}

	public boolean isScriptOnly() {
		return scriptOnlyBox.isSelected();
	}

	/** A data sync changes rows only: the schema parts (indexes, keys, triggers, users, grants) stay as they are. */
	public boolean isIncludeIndexes() {
		return false;
	}

	public boolean isIncludeTriggers() {
		return false;
	}

	public boolean isIncludeForeignKeys() {
		return false;
	}

	public boolean isIncludeConstraints() {
		return false;
	}

	public boolean isIncludePermissions() {
		return false;
	}

	public boolean isIncludeUsers() {
		return false;
	}
}
