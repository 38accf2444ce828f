/*
 * Builds the options box of a constraint dialog, choosing its controls from an integer type code
 * given once to the constructor. Type 3 shows a validate-existing yes/no pair plus delete and
 * update rule lists, type 4 shows only the validate-existing pair, types 1 and 2 show a clustered
 * yes/no pair, and any other code leaves the titled box empty. Callers read the choices back
 * through the getters, each of which reads one control set that exists only for the codes that
 * build it.
 */
package com.talnerel.create;

import com.talnerel.codec.Messages;
import com.talnerel.panels.ItemComboBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ConstraintOptionsPanel extends BasePanel
{
	/**
	 * Created only when the type is 1 or 2 and null otherwise; the validate-existing buttons
	 * likewise exist only for types 3 and 4.
	 */
	protected JRadioButton clusteredYes = null;
	protected JRadioButton clusteredNo = null;
	protected JRadioButton validateExistingYes = null;
	protected JRadioButton validateExistingNo= null;
	/**
	 * Both rule lists are built for every type but placed on screen only for type 3, each holding
	 * the same four actions in the same order.
	 */
	protected ItemComboBox deleteRuleBox = null;
	protected ItemComboBox updateRuleBox = null;
		

	public ConstraintOptionsPanel( int type )
	{
		super();
		
		JPanel mainPanel = new JPanel( new GridBagLayout() );
		GridBagConstraints constraints = new GridBagConstraints();
		
		mainPanel.setBorder( BorderFactory.createTitledBorder( 
				Messages.getMessage("commonui_options")) );

		// One constraints object is changed in place as rows are added; the small weighty keeps
		// option rows from claiming spare height.
		constraints.weightx = 1.0;
		constraints.weighty = 0.01;
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets = new Insets(2,2,2,2);
	
		deleteRuleBox = new ItemComboBox();
		deleteRuleBox.addItem( "NO ACTION" );
		deleteRuleBox.addItem( "SET NULL" );
		deleteRuleBox.addItem( "SET DEFAULT" );
		deleteRuleBox.addItem( "CASCADE" );

		updateRuleBox = new ItemComboBox();
		updateRuleBox.addItem( "NO ACTION" );
		updateRuleBox.addItem( "SET NULL" );
		updateRuleBox.addItem( "SET DEFAULT" );
		updateRuleBox.addItem( "CASCADE" );

		
		if( 3 == type ) {
			
			// Grouping makes the two buttons exclusive, so reading the Yes button alone gives the
			// choice.
			ButtonGroup bg = new ButtonGroup();
			validateExistingYes = new JRadioButton( Messages.getMessage("commonui_yes") );
			validateExistingNo = new JRadioButton( Messages.getMessage("commonui_no") );
			bg.add( validateExistingYes );
			bg.add( validateExistingNo );
		
			constraints.gridwidth = 1;
			mainPanel.add( new JLabel( Messages.getMessage("addconstraintpanel_validate_existing") ), constraints );
			mainPanel.add( validateExistingYes, constraints );
			// REMAINDER closes the row, so label, Yes and No share one line of three columns and
			// the next add starts a new row.
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			mainPanel.add( validateExistingNo, constraints );
			validateExistingYes.setSelected( true );
			
			constraints.gridwidth = 1;
			mainPanel.add( new JLabel( Messages.getMessage("commonui_on_delete_rule") ) , constraints );
			mainPanel.add( deleteRuleBox, constraints );
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			// A blank label fills the third column and ends the row, keeping rule rows aligned
			// with the radio row.
			mainPanel.add( new JLabel( " ") , constraints );
			
			constraints.gridwidth = 1;
			mainPanel.add( new JLabel( Messages.getMessage("commonui_on_update_rule") ) , constraints );
			mainPanel.add( updateRuleBox, constraints );
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			mainPanel.add( new JLabel( " ") , constraints );
						
		} else if( 4 == type ) {
			
			ButtonGroup bg = new ButtonGroup();
			validateExistingYes = new JRadioButton( Messages.getMessage("commonui_yes") );
			validateExistingNo = new JRadioButton( Messages.getMessage("commonui_no") );
			bg.add( validateExistingYes );
			bg.add( validateExistingNo );
		
			constraints.gridwidth = 1;
			mainPanel.add( new JLabel( Messages.getMessage("addconstraintpanel_validate_existing") ), constraints );
			mainPanel.add( validateExistingYes, constraints );
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			mainPanel.add( validateExistingNo, constraints );
			validateExistingYes.setSelected( true );

		} else if( (1 == type) ||
				(2 == type) ) {

			ButtonGroup bg = new ButtonGroup();
			clusteredYes = new JRadioButton( Messages.getMessage("commonui_yes") );
			clusteredNo = new JRadioButton( Messages.getMessage("commonui_no") );
			bg.add( clusteredYes );
			bg.add( clusteredNo );
		
			constraints.gridwidth = 1;
			mainPanel.add( new JLabel( Messages.getMessage("commonui_clustered") ), constraints );
			mainPanel.add( clusteredYes, constraints );
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			mainPanel.add( clusteredNo, constraints );

			clusteredNo.setSelected( true );
		}

		// The outer panel stacks the bordered box over an empty label whose weighty 1.0 and BOTH
		// fill absorb leftover height, pinning the options to the top.
		setLayout( new GridBagLayout() );
		add( mainPanel, constraints );
		constraints.weighty = 1.0;
		constraints.fill = GridBagConstraints.BOTH;
		add( new JLabel(), constraints );
	}

	/**
	 * Returns the shown text of the chosen item, one of the four action strings added in the
	 * constructor.
	 */
	public String getUpdateRule() {
		return updateRuleBox.getSelectedItem().toString();
	}

	public String getDeleteRule() {
		return deleteRuleBox.getSelectedItem().toString();
	}

	public boolean isClustered() {
		return this.clusteredYes.isSelected();
	}
	
	public boolean isValidateExisting() {
		return this.validateExistingYes.isSelected();
	}
}
