/*
 * Builds the settings page for comparing sequences: ten check boxes in a titled group, each tied
 * to a preference key through the base class helpers. The master box enables eight attribute
 * boxes, and the privileges box adds a second level for the DB2 option. The constructor creates
 * and adds each box in display order, wires the two boxes that have dependants, and ends by
 * loading stored values. saveSequenceSettings must be called by the owner to store changes.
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

public class SequenceOptionsPanel extends ComparePanelBase {
	
	protected JCheckBox sequencesCheck;
	protected JCheckBox sequenceMinimumCheck;
	protected JCheckBox sequenceMaximumCheck;
	protected JCheckBox sequenceIncrementCheck;
	protected JCheckBox sequenceCycleCheck;
	protected JCheckBox sequenceCacheCheck;
	protected JCheckBox sequenceLastCheck;
	protected JCheckBox sequenceOwnedByCheck;
	protected JCheckBox sequencePrivilegesCheck;	
	protected JCheckBox sequencePrivilegesIgnoreDb2Check;
	
	public SequenceOptionsPanel() {
		// The shared constraints object keeps gridwidth REMAINDER for every box, so each box
		// occupies one full-width row with 2-pixel padding.
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = .1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(2, 2, 2, 2);
		
		JPanel generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
		this.sequencesCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparesequences")); //$NON-NLS-1$
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.sequencesCheck, c);	
		// Each box is created and added immediately, so the creation order here is the order shown
		// on screen.
		this.sequenceMinimumCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparesequence_minimum")); //$NON-NLS-1$
		generalPanel.add(this.sequenceMinimumCheck, c);
		this.sequenceMaximumCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparesequence_maximum")); //$NON-NLS-1$
		generalPanel.add(this.sequenceMaximumCheck, c);		
		this.sequenceIncrementCheck = new JCheckBox("Compare sequence increment value"); //$NON-NLS-1$
		generalPanel.add(this.sequenceIncrementCheck, c);		
		this.sequenceCycleCheck = new JCheckBox("Compare sequence cycle value"); //$NON-NLS-1$
		generalPanel.add(this.sequenceCycleCheck, c);
		this.sequenceCacheCheck = new JCheckBox("Compare sequence cache value"); //$NON-NLS-1$
		generalPanel.add(this.sequenceCacheCheck, c);
		this.sequenceLastCheck = new JCheckBox("Compare sequence lastest value"); //$NON-NLS-1$
		generalPanel.add(this.sequenceLastCheck, c);
		this.sequenceOwnedByCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparesequence_owned_by")); //$NON-NLS-1$
		generalPanel.add(this.sequenceOwnedByCheck, c);
		this.sequencePrivilegesCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparetable_privileges")); //$NON-NLS-1$
		generalPanel.add(this.sequencePrivilegesCheck, c);
		// The master and privileges boxes are the only ones other boxes depend on, so they are the
		// only ones with listeners.
		this.sequencesCheck.addActionListener(new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateEnabledState();			
			}
		});
		this.sequencePrivilegesCheck.addActionListener(new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateEnabledState();			
			}
		});
		// Added last so it sits directly under the privileges box it depends on. It is created
		// before any load, so updateEnabledState can use it.
		this.sequencePrivilegesIgnoreDb2Check = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparetable_ignore_db2_system_priv")); //$NON-NLS-1$ 		
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.sequencePrivilegesIgnoreDb2Check, c);
		
		
		//Master Layout
		this.setLayout(new GridBagLayout());
		// Anchored to the top with weighty 0.1. The filler at weighty 1 takes about 91% of extra
		// height, keeping the group at the top.
		c.anchor = GridBagConstraints.NORTH;		
		this.add(generalPanel, c);		
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		this.add(new JPanel(), c);
		// Must remain the final step, because updateEnabledState touches all ten boxes.
		this.loadSequenceSettings();
	}
	
	/**
	 * Minimum through privileges follow the master box, and the DB2 option needs both master and
	 * privileges. For example, master on and privileges off enables eight boxes and leaves DB2
	 * disabled. With master off all nine dependants are disabled whatever their ticks, and the
	 * ticks are kept.
	 */
	private void updateEnabledState() {
		boolean enabled = this.sequencesCheck.isSelected();		
		this.sequenceMinimumCheck.setEnabled(enabled);
		this.sequenceMaximumCheck.setEnabled(enabled);		
		this.sequenceIncrementCheck.setEnabled(enabled);		
		this.sequenceCycleCheck.setEnabled(enabled);
		this.sequenceCacheCheck.setEnabled(enabled);
		this.sequenceLastCheck.setEnabled(enabled);
		this.sequenceOwnedByCheck.setEnabled(enabled);
		this.sequencePrivilegesCheck.setEnabled(enabled);
		this.sequencePrivilegesIgnoreDb2Check.setEnabled(enabled && this.sequencePrivilegesCheck.isSelected());
	}
	
	/**
	 * The keys pair with the same boxes as in saveSequenceSettings. The enabled states are
	 * refreshed after every value is loaded because they read the loaded master and privileges
	 * ticks.
	 */
	public void loadSequenceSettings() {
		this.loadCheckBox("schemacomp_sequences", this.sequencesCheck);
		this.loadCheckBox("schemacomp_sequence_minimum", this.sequenceMinimumCheck);
		this.loadCheckBox("schemacomp_sequence_maximum", this.sequenceMaximumCheck);
		this.loadCheckBox("schemacomp_sequence_increment", this.sequenceIncrementCheck);
		this.loadCheckBox("schemacomp_sequence_cycle", this.sequenceCycleCheck);
		this.loadCheckBox("schemacomp_sequence_cache", this.sequenceCacheCheck);
		this.loadCheckBox("schemacomp_sequence_last", this.sequenceLastCheck);
		this.loadCheckBox("schemacomp_sequence_owned_by", this.sequenceOwnedByCheck);		
		this.loadCheckBox("schemacomp_sequence_privileges", this.sequencePrivilegesCheck);
		this.loadCheckBox("schemacomp_sequence_privileges_ignore_db2_sys", this.sequencePrivilegesIgnoreDb2Check);
		this.updateEnabledState();		
	}
	
	/**
	 * Every box is passed to saveCheckBox regardless of its enabled state, so disabled options
	 * keep their stored ticks.
	 */
	public void saveSequenceSettings() {				
		this.saveCheckBox("schemacomp_sequences", this.sequencesCheck);
		this.saveCheckBox("schemacomp_sequence_minimum", this.sequenceMinimumCheck);
		this.saveCheckBox("schemacomp_sequence_maximum", this.sequenceMaximumCheck);
		this.saveCheckBox("schemacomp_sequence_increment", this.sequenceIncrementCheck);
		this.saveCheckBox("schemacomp_sequence_cycle", this.sequenceCycleCheck);
		this.saveCheckBox("schemacomp_sequence_cache", this.sequenceCacheCheck);
		this.saveCheckBox("schemacomp_sequence_last", this.sequenceLastCheck);
		this.saveCheckBox("schemacomp_sequence_owned_by", this.sequenceOwnedByCheck);						
		this.saveCheckBox("schemacomp_sequence_privileges", this.sequencePrivilegesCheck);
		this.saveCheckBox("schemacomp_sequence_privileges_ignore_db2_sys", this.sequencePrivilegesIgnoreDb2Check);
	}

}
