/*
 * Builds the settings page for comparing user-defined types: a single check box in a titled group,
 * loaded from and saved to one preference key. The constructor adds the box, stacks the group at
 * the top with a filler below, and loads the stored value. saveUdtSettings is left to the owner to
 * call.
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

public class UdtOptionsPanel extends ComparePanelBase {
	
	protected JCheckBox udtsCheck;
	
	public UdtOptionsPanel() {
		// With only one box, the shared constraints still give it a full-width row with 2-pixel
		// padding.
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = .1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(2, 2, 2, 2);
		
		JPanel generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
		this.udtsCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_compareudts")); //$NON-NLS-1$
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.udtsCheck, c);
		this.udtsCheck.addActionListener(new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateEnabledState();			
			}
		});
		
		//Master Layout
		this.setLayout(new GridBagLayout());
		// The NORTH anchor and the filler at weighty 1 keep the group at the top, with the filler
		// taking about 91% of extra height.
		c.anchor = GridBagConstraints.NORTH;
		this.add(generalPanel, c);
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		this.add(new JPanel(), c);
		this.loadUdtSettings();
	}
	
	/**
	 * The body is empty, so both the listener and loadUdtSettings call it without changing any
	 * component.
	 */
	private void updateEnabledState() {
		
	}

	public void loadUdtSettings() {
		this.loadCheckBox("schemacomp_udts", this.udtsCheck);
		this.updateEnabledState();
	}
	
	public void saveUdtSettings() {		
		// The key must match the one read in loadUdtSettings.
		this.saveCheckBox("schemacomp_udts", this.udtsCheck);
	}

}
