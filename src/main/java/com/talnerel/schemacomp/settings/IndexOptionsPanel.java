/*
 * Builds the settings page for comparing indexes: six check boxes in one titled group and a
 * free-text field in a second group, each tied to a preference key. The master box alone governs
 * the enabled state of all other controls. The boxes go through the base class helpers, while the
 * text field is read and written directly through preferences. The constructor builds both groups,
 * stacks them at the top, and ends by loading stored values.
 */
package com.talnerel.schemacomp.settings;

import com.talnerel.codec.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class IndexOptionsPanel extends ComparePanelBase {
	
	protected JCheckBox indexesCheck;
	protected JCheckBox ignoreNameCheck;
	protected JCheckBox ignoreUniquenessCheck;
	protected JCheckBox compareClusteredCheck;
	protected JCheckBox partialExpressionCheck;
	protected JCheckBox ownerCheck;
	
	/**
	 * Holds a string setting rather than a flag. It is loaded with preferences.getString instead
	 * of loadCheckBox.
	 */
	protected JTextField regexField;	
	
	public IndexOptionsPanel() {
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		// Weighty is 0.01 here, so with two groups and a filler at 1 the filler takes about 98% of
		// extra height and both groups stay compact at the top.
		c.weighty = .01;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(2, 2, 2, 2);
		
		JPanel generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
		this.indexesCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_compareindexes")); //$NON-NLS-1$
		this.ignoreNameCheck = new JCheckBox("Ignore index name"); //$NON-NLS-1$
		this.ignoreUniquenessCheck = new JCheckBox("Do not compare index uniqueness"); //$NON-NLS-1$
		this.compareClusteredCheck = new JCheckBox("Compare clustered vs. non-clustered"); //$NON-NLS-1$
		this.partialExpressionCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_compareindex_partialexpresssion")); //$NON-NLS-1$
		this.ownerCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_compareindex_owner")); //$NON-NLS-1$
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.indexesCheck, c);
		generalPanel.add(this.ignoreNameCheck, c);
		generalPanel.add(this.ignoreUniquenessCheck, c);
		generalPanel.add(this.compareClusteredCheck, c);
		generalPanel.add(this.partialExpressionCheck, c);
		generalPanel.add(this.ownerCheck, c);
		// Only the master box has dependants, so it is the only one with a listener.
		this.indexesCheck.addActionListener(new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateEnabledState();			
			}
		});

		JPanel regexPanel = new JPanel(new GridBagLayout());
		regexPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_regular_expression"))); //$NON-NLS-1$
		// gridwidth 1 keeps the caption label on the same row as the field that follows. Setting
		// gridwidth back to REMAINDER ends that row after the field and puts the description label
		// on its own row below.
		c.gridwidth = 1;
		this.regexField = new JTextField();		
		regexPanel.add(new JLabel(Messages.getString("compareschemadialog_settingspanel_regular_expression_string")), c); //$NON-NLS-1$
		c.gridwidth = GridBagConstraints.REMAINDER;
		regexPanel.add(this.regexField, c);       		
		regexPanel.add(new JLabel(Messages.getString("compareschemadialog_settingspanel_regular_expression_desc")), c); 		
						
		//Master Layout
		this.setLayout(new GridBagLayout());
		// Both groups are added with the NORTH anchor, one per row. The filler with weighty 1 and
		// fill BOTH then takes the remaining space beneath them.
		c.anchor = GridBagConstraints.NORTH;
		this.add(generalPanel, c);
		this.add(regexPanel, c);
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		this.add(new JPanel(), c);
		// Must stay last: updateEnabledState, reached from the load, uses every box and the text
		// field.
		this.loadIndexSettings();
	}
	
	/**
	 * Only one level: each of the five option boxes and the text field is enabled exactly when the
	 * master box is ticked. Disabling a box does not clear its tick.
	 */
	private void updateEnabledState() {
		this.ignoreNameCheck.setEnabled(this.indexesCheck.isSelected());
		this.ignoreUniquenessCheck.setEnabled(this.indexesCheck.isSelected());
		this.compareClusteredCheck.setEnabled(this.indexesCheck.isSelected());
		this.partialExpressionCheck.setEnabled(this.indexesCheck.isSelected());
		this.ownerCheck.setEnabled(this.indexesCheck.isSelected());
		this.regexField.setEnabled(this.indexesCheck.isSelected());
	}

	public void loadIndexSettings() {
		this.loadCheckBox("schemacomp_indexes", this.indexesCheck);
		this.loadCheckBox("schemacomp_indexes_ignorename", this.ignoreNameCheck);
		this.loadCheckBox("schemacomp_indexes_ignoreunique", this.ignoreUniquenessCheck);
		this.loadCheckBox("schemacomp_indexes_compareclustered", this.compareClusteredCheck);
		this.loadCheckBox("schemacomp_indexes_comparepartialexpression", this.partialExpressionCheck);
		this.loadCheckBox("schemacomp_indexes_compare_owner", this.ownerCheck);
		// The text field is filled straight from preferences because loadCheckBox only handles
		// boxes. The key must match the one in saveIndexSettings.
		this.regexField.setText(preferences.getString("schemacomp_indexname_regex"));
		this.updateEnabledState();		
	}
	
	public void saveIndexSettings() {
		this.saveCheckBox("schemacomp_indexes", this.indexesCheck);
		this.saveCheckBox("schemacomp_indexes_ignorename", this.ignoreNameCheck);
		this.saveCheckBox("schemacomp_indexes_ignoreunique", this.ignoreUniquenessCheck);
		this.saveCheckBox("schemacomp_indexes_compareclustered", this.compareClusteredCheck);
		this.saveCheckBox("schemacomp_indexes_comparepartialexpression", this.partialExpressionCheck);
		this.saveCheckBox("schemacomp_indexes_compare_owner", this.ownerCheck);
		// The field's text is written as typed through the preference entry for the same key used
		// on load.
		preferences.getEntry("schemacomp_indexname_regex").setValue(this.regexField.getText());
	}
	
}
