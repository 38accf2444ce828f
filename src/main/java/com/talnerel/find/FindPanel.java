/*
 * Builds the find form for a FindDialog, with a text field and a match-case checkbox on the left
 * and a column of Find and Close buttons on the right. Both inputs are prefilled from the given
 * options unless they are null. Find hands new options to the dialog's close method and Close
 * hands it null. The dialog must already exist because the panel sets its default button.
 */
package com.talnerel.find;

import com.talnerel.codec.FindOptions;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FindPanel extends JPanel {
	protected JTextField findField;
	protected JCheckBox matchCase;
	protected FindDialog dialog;
	public FindPanel(FindDialog dialog,FindOptions findOptions){

		this.dialog = dialog;
		GridBagConstraints gbc = new GridBagConstraints();
		// The low row weight, set against the 1.0 filler rows added later, keeps the fields packed
		// at the top.
		gbc.weighty = 0.01;
		gbc.weightx = 1.0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.insets = new Insets(3,3,3,3);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
		JPanel panel = new JPanel(new GridBagLayout());
		gbc.gridwidth = 1;
		findField = new JTextField();
		panel.add(new JLabel(Messages.getString("commonui_find_what")),gbc);
		// REMAINDER ends the row, so the label and the field share one line; the shared gbc
		// carries over to each later add.
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(findField,gbc);
		if(null!=findOptions){
			findField.setText(findOptions.getFindText());
		}

		matchCase = new JCheckBox(Messages.getString("commonui_match_case"));
		gbc.gridwidth = 1;
		panel.add(new JLabel(" "),gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(matchCase,gbc);
		if(null!=findOptions){
			matchCase.setSelected(findOptions.isMatchCase());
		}

		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		// This filler row takes the spare vertical space below the checkbox.
		panel.add(new JLabel(" "),gbc);
		
		// 右边按钮
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		JButton findButton = new JButton(Messages.getString("commonui_find"));
		gbc.weighty = 0.01;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		buttonPanel.add(findButton,gbc);
		findButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				find();
			}
		});
		// Making Find the default button lets Enter trigger a search.
		dialog.getRootPane().setDefaultButton(findButton);

		JButton closeButton = new JButton(Messages.getString("commonui_close"));
		buttonPanel.add(closeButton,gbc);
		closeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt){
				cancel();
			}
		});
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weighty = 1.0;
		// The filler below the buttons keeps them at the top of the column.
		buttonPanel.add(new JLabel(" "),gbc);
		
		setLayout(new BorderLayout());
		add(panel,BorderLayout.CENTER);
		add(buttonPanel,BorderLayout.EAST);
	}
	private void cancel(){
		dialog.close(null);
	}

	private void find(){
		// When StringUtils.isEmpty reports the text empty, nothing happens and the dialog stays
		// open.
		if(!StringUtils.isEmpty(findField.getText())){
			FindOptions result = new FindOptions(findField.getText(),matchCase.isSelected());
			dialog.close(result);
		}
	}
	
}
