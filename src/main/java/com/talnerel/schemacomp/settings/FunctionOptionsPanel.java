/*
 * Builds the settings page for comparing functions: ten check boxes in a titled group, each tied
 * to a preference key through loadCheckBox and saveCheckBox from the base class. Enabling follows
 * two independent branches under the master box: a source branch with five source-comparison
 * options, and a privileges branch with one DB2 option. The constructor adds the boxes, wires
 * listeners to the three boxes that have dependants, and ends by loading stored values.
 * saveFunctionSettings is not called here, so the owner must call it to keep changes.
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

public class FunctionOptionsPanel extends ComparePanelBase {
	
	protected JCheckBox functionsCheck;
	protected JCheckBox functionSourceCheck;
	protected JCheckBox ignoreCommentsCheck;
	protected JCheckBox ignoreWhitespaceCheck;	
	protected JCheckBox ignoreMysqlDefinerCheck;
	protected JCheckBox ignoreOracleQuotesCheck;	
	protected JCheckBox discardMatchesCheck;
	protected JCheckBox privilegesCheck;
	protected JCheckBox ignoreSqlServerQuotesCheck;
	protected JCheckBox privilegesIgnoreDb2Check;
	
	public FunctionOptionsPanel() {
		// One shared constraints object is used for every add. Because gridwidth is REMAINDER,
		// each box takes a full row in the order it is added.
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1.0;
		c.weighty = .1;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.insets = new Insets(2, 2, 2, 2);
		
		JPanel generalPanel = new JPanel(new GridBagLayout());
		generalPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
		this.functionsCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparefunctions")); //$NON-NLS-1$
		this.functionSourceCheck = new JCheckBox("Compare function source [Only between same vendor databases]"); //$NON-NLS-1$
		this.ignoreCommentsCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_ignorecomments")); //$NON-NLS-1$
		this.ignoreWhitespaceCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_ignorewhitespace")); //$NON-NLS-1$
		this.ignoreMysqlDefinerCheck = new JCheckBox("Ignore DEFINER when comparing source [MySQL]"); //$NON-NLS-1$
		this.privilegesCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparetable_privileges")); //$NON-NLS-1$
		this.discardMatchesCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparefunction_discard_matches")); //$NON-NLS-1$
		this.ignoreOracleQuotesCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparefunction_ignore_quotes")); //$NON-NLS-1$
		this.ignoreSqlServerQuotesCheck = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparefunction_ignore_quotes_sql_server")); //$NON-NLS-1$
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.functionsCheck, c);
		generalPanel.add(this.functionSourceCheck, c);
		generalPanel.add(this.ignoreCommentsCheck, c);
		generalPanel.add(this.ignoreWhitespaceCheck, c);
		generalPanel.add(this.ignoreMysqlDefinerCheck, c);
		generalPanel.add(this.discardMatchesCheck, c);
		generalPanel.add(this.ignoreOracleQuotesCheck, c);
		generalPanel.add(this.ignoreSqlServerQuotesCheck, c);
		generalPanel.add(this.privilegesCheck, c);
		// The master, source and privileges boxes each have dependants, so each gets a listener.
		// The remaining boxes need none because nothing reads them in updateEnabledState.
		this.functionsCheck.addActionListener(new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateEnabledState();			
			}
		});
		this.functionSourceCheck.addActionListener(new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateEnabledState();			
			}
		});
		this.privilegesCheck.addActionListener(new ActionListener() {				
			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateEnabledState();			
			}
		});
		// Created after the listeners and added last in the group, so it shows below the
		// privileges box. The listeners only fire on user clicks after construction, so they never
		// see this field as null.
		this.privilegesIgnoreDb2Check = new JCheckBox(Messages.getString("compareschemadialog_settingspanel_comparetable_ignore_db2_system_priv")); //$NON-NLS-1$  		
		c.gridwidth = GridBagConstraints.REMAINDER;
		generalPanel.add(this.privilegesIgnoreDb2Check, c);
						
		//Master Layout
		this.setLayout(new GridBagLayout());
		// The group is pinned to the top. The filler with weighty 1 against the group's 0.1 soaks
		// up about 91% of any extra height.
		c.anchor = GridBagConstraints.NORTH;
		this.add(generalPanel, c);
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		this.add(new JPanel(), c);
		// Must come after every box is created, since the load ends in updateEnabledState, which
		// touches all ten boxes.
		this.loadFunctionSettings();
	}
	
	/**
	 * Comments, whitespace, MySQL definer and both quote options need master and source.
	 * Privileges and discard-matches need only master, and the DB2 option needs master and
	 * privileges. For example, master on, source off and privileges on enables source, privileges,
	 * discard-matches and DB2, and disables the five source options. Disabled boxes keep their
	 * selection.
	 */
	private void updateEnabledState() {				
		boolean enabled = this.functionsCheck.isSelected();
		this.functionSourceCheck.setEnabled(enabled);
		this.ignoreCommentsCheck.setEnabled(enabled && this.functionSourceCheck.isSelected());
		this.ignoreWhitespaceCheck.setEnabled(enabled && this.functionSourceCheck.isSelected());
		this.ignoreMysqlDefinerCheck.setEnabled(enabled && this.functionSourceCheck.isSelected());
		this.ignoreOracleQuotesCheck.setEnabled(enabled && this.functionSourceCheck.isSelected());
		this.ignoreSqlServerQuotesCheck.setEnabled(enabled && this.functionSourceCheck.isSelected());
		this.privilegesCheck.setEnabled(enabled);
		this.discardMatchesCheck.setEnabled(enabled);
		this.privilegesIgnoreDb2Check.setEnabled(enabled && this.privilegesCheck.isSelected());
	}

	/**
	 * Each key must match the one used for the same box in saveFunctionSettings. The enabled
	 * states are refreshed only after all ten values are in place, because they depend on the
	 * loaded master, source and privileges values.
	 */
	public void loadFunctionSettings() {
		this.loadCheckBox("schemacomp_functions", this.functionsCheck);
		this.loadCheckBox("schemacomp_function_source", this.functionSourceCheck);
		this.loadCheckBox("schemacomp_function_ignore_whitespace", this.ignoreWhitespaceCheck);
		this.loadCheckBox("schemacomp_function_ignore_comments", this.ignoreCommentsCheck);
		this.loadCheckBox("schemacomp_function_ignore_mysql_definer", this.ignoreMysqlDefinerCheck);
		this.loadCheckBox("schemacomp_function_ignore_oracle_quotes", this.ignoreOracleQuotesCheck);
		this.loadCheckBox("schemacomp_function_ignore_sqlserver_quotes", this.ignoreSqlServerQuotesCheck);
		this.loadCheckBox("schemacomp_function_privileges", this.privilegesCheck);
		this.loadCheckBox("schemacomp_function_discard_matches", this.discardMatchesCheck);
		this.loadCheckBox("schemacomp_function_privileges_ignore_db2_sys", this.privilegesIgnoreDb2Check);
		this.updateEnabledState();
	}
	
	/**
	 * Passes all ten boxes to saveCheckBox, including ones currently disabled, so hidden ticks are
	 * kept along with the rest.
	 */
	public void saveFunctionSettings() {
		this.saveCheckBox("schemacomp_functions", this.functionsCheck);
		this.saveCheckBox("schemacomp_function_source", this.functionSourceCheck);
		this.saveCheckBox("schemacomp_function_ignore_whitespace", this.ignoreWhitespaceCheck);
		this.saveCheckBox("schemacomp_function_ignore_comments", this.ignoreCommentsCheck);
		this.saveCheckBox("schemacomp_function_ignore_mysql_definer", this.ignoreMysqlDefinerCheck);
		this.saveCheckBox("schemacomp_function_ignore_oracle_quotes", this.ignoreOracleQuotesCheck);
		this.saveCheckBox("schemacomp_function_ignore_sqlserver_quotes", this.ignoreSqlServerQuotesCheck);
		this.saveCheckBox("schemacomp_function_privileges", this.privilegesCheck);
		this.saveCheckBox("schemacomp_function_discard_matches", this.discardMatchesCheck);
		this.saveCheckBox("schemacomp_function_privileges_ignore_db2_sys", this.privilegesIgnoreDb2Check);
	}

}
