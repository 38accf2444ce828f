/*
 * Shows four checkboxes in one column. loadSettings and saveSettings map them to the same drop,
 * transactions, comments and script-only preference keys that OptionsPanel reads and writes, so a
 * value saved in either place appears in the other. The constructor only lays out the boxes; they
 * show stored values only after loadSettings is called.
 */
package com.talnerel.datacomp.sync;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;

/**
 * The sync options kept with saved compare settings: the same preferences as the sync dialog's.
 */
public class SyncOptionsPanel extends JPanel {

	final JCheckBox dropBox = new JCheckBox(Messages.getString("comparedatadialog_sync_drop"));
	final JCheckBox transactionsBox = new JCheckBox(Messages.getString("comparedatadialog_sync_transactions"));
	final JCheckBox commentsBox = new JCheckBox(Messages.getString("comparedatadialog_sync_comments"));
	final JCheckBox scriptOnlyBox = new JCheckBox(Messages.getString("comparedatadialog_sync_scriptonly"));

	public SyncOptionsPanel() {
		// Zero rows means any number of rows in a single column, so each box gets its own line.
		super(new GridLayout(0, 1));
		setBorder(BorderFactory.createTitledBorder(Messages.getString("comparedatadialog_syncdialog_options")));
		add(dropBox);
		add(transactionsBox);
		add(commentsBox);
		add(scriptOnlyBox);
	}

	public void loadSettings() {
		dropBox.setSelected(Preferences.getBoolean("datacomp_sync_drop"));
		transactionsBox.setSelected(Preferences.getBoolean("datacomp_sync_transactions"));
		commentsBox.setSelected(Preferences.getBoolean("datacomp_sync_comments"));
		scriptOnlyBox.setSelected(Preferences.getBoolean("datacomp_sync_scriptonly"));
	}

	/**
	 * Stores each state as the string "true" or "false", which getBoolean in loadSettings reads
	 * back.
	 */
	public void saveSettings() {
		Preferences.setString("datacomp_sync_drop", String.valueOf(dropBox.isSelected()));
		Preferences.setString("datacomp_sync_transactions", String.valueOf(transactionsBox.isSelected()));
		Preferences.setString("datacomp_sync_comments", String.valueOf(commentsBox.isSelected()));
		Preferences.setString("datacomp_sync_scriptonly", String.valueOf(scriptOnlyBox.isSelected()));
	}
}
