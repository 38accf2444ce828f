/*
 * Builds the settings page for comparing collection types: six check boxes stacked in a titled
 * group, each read from and written to a preference key through the base class helpers
 * loadCheckBox and saveCheckBox. The constructor lays out the boxes and hooks the two boxes that
 * others depend on to updateEnabledState. It then loads the stored values, which also sets the
 * enabled states. Nothing in this class calls saveCollectionTypeSettings, so the owner of the
 * panel has to call it to write the boxes back.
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
import javax.swing.JPanel;

public class CollectionTypeOptionsPanel extends ComparePanelBase {
	
	protected JCheckBox collectionTypesCheck;
	protected JCheckBox collectionTypeSourceCheck;
	protected JCheckBox ignoreCommentsCheck;
	protected JCheckBox ignoreWhitespaceCheck;	
	protected JCheckBox discardMatchesCheck;	
	protected JCheckBox ignoreOracleQuotesCheck;
	
	public CollectionTypeOptionsPanel() {
		// One constraints object is reused for every add. gridwidth REMAINDER ends the row after
		// each component, so every box sits on its own line, and the 2-pixel insets pad all four
		// sides.
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = .1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(2, 2, 2, 2);
		
		JPanel generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
		this.collectionTypesCheck = new JCheckBox("Compare collection types"); //$NON-NLS-1$
		this.collectionTypeSourceCheck = new JCheckBox("Compare collection type source [Only between same vendor databases]"); //$NON-NLS-1$
		this.ignoreCommentsCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_ignorecomments")); //$NON-NLS-1$
		this.ignoreWhitespaceCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_ignorewhitespace")); //$NON-NLS-1$
		this.discardMatchesCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparecollectiontype_discard_matches")); //$NON-NLS-1$
		this.ignoreOracleQuotesCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparecollectiontype_ignore_quotes")); //$NON-NLS-1$
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.collectionTypesCheck, c);
		generalPanel.add(this.collectionTypeSourceCheck, c);
		generalPanel.add(this.ignoreCommentsCheck, c);
		generalPanel.add(this.ignoreWhitespaceCheck, c);		
		generalPanel.add(this.discardMatchesCheck, c);
		generalPanel.add(this.ignoreOracleQuotesCheck, c);		
		// Only the master box and the source box change other boxes' enabled state, so only these
		// two need listeners. Clicking any other box affects nothing else on the panel.
		this.collectionTypesCheck.addActionListener(new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateEnabledState();			
			}
		});
		this.collectionTypeSourceCheck.addActionListener(new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateEnabledState();			
			}
		});
								
		//Master Layout
		this.setLayout(new GridBagLayout());
		// The group is anchored to the top with weighty 0.1, and the empty filler below gets
		// weighty 1 and fills both ways. Extra height is shared about 0.1 to 1, so the filler
		// takes roughly 91% and the group stays near the top.
		c.anchor = GridBagConstraints.NORTH;
		this.add(generalPanel, c);
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		this.add(new JPanel(), c);
		// Must stay last: loading ends in updateEnabledState, which dereferences every box, so all
		// boxes have to exist first.
		this.loadCollectionTypeSettings();
	}
	
	/**
	 * Two levels apply: source and discard-matches follow the master box, while comments,
	 * whitespace and quotes need both master and source. For example, master on and source off
	 * leaves only source and discard-matches clickable. setEnabled leaves the selected state
	 * alone, so a disabled box keeps its tick.
	 */
	private void updateEnabledState() {				
		boolean enabled = this.collectionTypesCheck.isSelected();
		this.collectionTypeSourceCheck.setEnabled(enabled);
		this.ignoreCommentsCheck.setEnabled(enabled && this.collectionTypeSourceCheck.isSelected());
		this.ignoreWhitespaceCheck.setEnabled(enabled && this.collectionTypeSourceCheck.isSelected());
		this.discardMatchesCheck.setEnabled(enabled);
		this.ignoreOracleQuotesCheck.setEnabled(enabled && this.collectionTypeSourceCheck.isSelected());		
	}

	/**
	 * The keys must pair with the same boxes as in saveCollectionTypeSettings. updateEnabledState
	 * runs only after every box is loaded because it reads the loaded master and source values.
	 */
	public void loadCollectionTypeSettings() {
		this.loadCheckBox("schemacomp_collectiontypes", this.collectionTypesCheck);
		this.loadCheckBox("schemacomp_collectiontype_source", this.collectionTypeSourceCheck);
		this.loadCheckBox("schemacomp_collectiontype_ignore_whitespace", this.ignoreWhitespaceCheck);
		this.loadCheckBox("schemacomp_collectiontype_ignore_comments", this.ignoreCommentsCheck);
		this.loadCheckBox("schemacomp_collectiontype_discard_matches", this.discardMatchesCheck);
		this.loadCheckBox("schemacomp_collectiontype_ignore_oracle_quotes", this.ignoreOracleQuotesCheck);
		this.updateEnabledState();
	}
	
	/**
	 * saveCheckBox is called for every box whether it is enabled or not, so a tick under a cleared
	 * master box is still passed on.
	 */
	public void saveCollectionTypeSettings() {		
		this.saveCheckBox("schemacomp_collectiontypes", this.collectionTypesCheck);
		this.saveCheckBox("schemacomp_collectiontype_source", this.collectionTypeSourceCheck);
		this.saveCheckBox("schemacomp_collectiontype_ignore_whitespace", this.ignoreWhitespaceCheck);
		this.saveCheckBox("schemacomp_collectiontype_ignore_comments", this.ignoreCommentsCheck);
		this.saveCheckBox("schemacomp_collectiontype_discard_matches", this.discardMatchesCheck);
		this.saveCheckBox("schemacomp_collectiontype_ignore_oracle_quotes", this.ignoreOracleQuotesCheck);
	}

}
