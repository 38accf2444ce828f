/*
 * Builds the settings page for comparing tables: nine check boxes in a titled group, each tied to
 * a preference key through the base class load and save helpers. The master box controls the
 * enabled state of the table options, and the privileges box adds a second level for the DB2
 * option. The constructor adds the boxes in display order and wires listeners to the master and
 * privileges boxes. It then loads stored values, which also refreshes the enabled states.
 * saveTableSettings is called by the owner, not by this class.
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

public class TableOptionsPanel extends ComparePanelBase {
	
	protected JCheckBox tablesCheck;
	protected JCheckBox caseSensitiveTablesCheck;
	protected JCheckBox tableCommentsCheck;
	protected JCheckBox tablePartitionsCheck;	
	protected JCheckBox tableTablespacesCheck;
	protected JCheckBox temporaryTablesCheck;
	protected JCheckBox tableRulesCheck;
	protected JCheckBox tablePrivilegesCheck;	
	protected JCheckBox tablePrivilegesIgnoreDb2Check;
	
	public TableOptionsPanel() {
		// One constraints object is shared by every add. The repeated gridwidth REMAINDER
		// assignments below keep it unchanged, so each box has its own row.
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = .1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(2, 2, 2, 2);
		
		JPanel generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
		this.tablesCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparetables")); //$NON-NLS-1$
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.tablesCheck, c);
		// The listener is attached straight after the master box is created. It only fires on user
		// clicks, after the constructor has created every box it touches.
		this.tablesCheck.addActionListener(new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateEnabledState();			
			}
		});
		
		this.caseSensitiveTablesCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_casesensitivetables")); //$NON-NLS-1$
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.caseSensitiveTablesCheck, c);		
		this.tableCommentsCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparetable_comments")); //$NON-NLS-1$
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.tableCommentsCheck, c);		
		this.tablePartitionsCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparetable_partitions")); //$NON-NLS-1$
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.tablePartitionsCheck, c);				
		this.tableTablespacesCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparetable_tablespaces")); //$NON-NLS-1$
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.tableTablespacesCheck, c);			
		this.temporaryTablesCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparetemporarytables")); //$NON-NLS-1$
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.temporaryTablesCheck, c);		
		this.tableRulesCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparetablerules")); //$NON-NLS-1$
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.tableRulesCheck, c);
		this.tablePrivilegesCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparetable_privileges")); //$NON-NLS-1$
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.tablePrivilegesCheck, c);		
		// The privileges box needs its own listener because the DB2 option's enabled state depends
		// on it as well as on the master box.
		this.tablePrivilegesCheck.addActionListener(new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateEnabledState();			
			}
		});		
		// Placed last so it appears just under the privileges box it depends on.
		this.tablePrivilegesIgnoreDb2Check = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparetable_ignore_db2_system_priv")); //$NON-NLS-1$ 		
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.tablePrivilegesIgnoreDb2Check, c);

		//Master Layout
		this.setLayout(new GridBagLayout());
		// The group is pinned to the top. The filler at weighty 1, against the group's 0.1, takes
		// about 91% of any extra height.
		c.anchor = GridBagConstraints.NORTH;
		this.add(generalPanel, c);
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		this.add(new JPanel(), c);
		// Must stay last: loading calls updateEnabledState, which dereferences the master box and
		// its dependants.
		this.loadTableSettings();
	}

	/**
	 * Each key must pair with the same box as in saveTableSettings, though the listing order may
	 * differ. updateEnabledState runs after all values are loaded because it reads the loaded
	 * master and privileges ticks.
	 */
	public void loadTableSettings() {
		this.loadCheckBox("schemacomp_tables", this.tablesCheck);
		this.loadCheckBox("schemacomp_table_comments", this.tableCommentsCheck);
		this.loadCheckBox("schemacomp_table_partitions", this.tablePartitionsCheck);
		this.loadCheckBox("schemacomp_table_privileges", this.tablePrivilegesCheck);
		this.loadCheckBox("schemacomp_table_privileges_ignore_db2_sys", this.tablePrivilegesIgnoreDb2Check);
		this.loadCheckBox("schemacomp_table_tablespaces", this.tableTablespacesCheck);
		this.loadCheckBox("schemacomp_temporarytables", this.temporaryTablesCheck);
		this.loadCheckBox("schemacomp_tablerules", this.tableRulesCheck);
		this.loadCheckBox("schemacomp_table_casesensitive_name", this.caseSensitiveTablesCheck);
		this.updateEnabledState();		
	}
	
	/**
	 * Every box is passed to saveCheckBox whatever its enabled state, so a tick under a cleared
	 * master box is still stored.
	 */
	public void saveTableSettings() {
		this.saveCheckBox("schemacomp_tables", this.tablesCheck);
		this.saveCheckBox("schemacomp_table_comments", this.tableCommentsCheck);
		this.saveCheckBox("schemacomp_table_partitions", this.tablePartitionsCheck);
		this.saveCheckBox("schemacomp_table_privileges_ignore_db2_sys", this.tablePrivilegesIgnoreDb2Check);
		this.saveCheckBox("schemacomp_table_privileges", this.tablePrivilegesCheck);
		this.saveCheckBox("schemacomp_table_tablespaces", this.tableTablespacesCheck);
		this.saveCheckBox("schemacomp_temporarytables", this.temporaryTablesCheck);
		this.saveCheckBox("schemacomp_tablerules", this.tableRulesCheck);
		this.saveCheckBox("schemacomp_table_casesensitive_name", this.caseSensitiveTablesCheck);
	}

	/**
	 * Case sensitivity, comments, partitions, privileges, tablespaces and rules follow the master
	 * box, and the DB2 option needs both master and privileges. For example, master on and
	 * privileges off leaves DB2 disabled and the others enabled. Disabling never clears a tick.
	 */
	private void updateEnabledState() {
		boolean selected = this.tablesCheck.isSelected();		
		this.caseSensitiveTablesCheck.setEnabled(selected);
		this.tableCommentsCheck.setEnabled(selected);
		this.tablePartitionsCheck.setEnabled(selected);
		this.tablePrivilegesCheck.setEnabled(selected);
		this.tableTablespacesCheck.setEnabled(selected);
		this.tableRulesCheck.setEnabled(this.tablesCheck.isSelected());
		this.tablePrivilegesIgnoreDb2Check.setEnabled(selected && this.tablePrivilegesCheck.isSelected());
	}

}
