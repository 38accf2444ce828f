/*
 * Shows the members of a redo log group as a single-selection table backed by a glazed lists
 * EventList, with Add and Delete buttons. Add appends the first unused generated name, and Delete
 * removes the one selected row, then reselects the first remaining row. A selection listener
 * enables Delete only while a row is selected. validateMembers requires at least one non-blank
 * member, and getMembers hands out the same list the table displays.
 */
package com.talnerel.create;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.EventSelectionModel;
import ca.odell.glazedlists.swing.EventTableModel;

import com.talnerel.codec.Messages;
import com.talnerel.panels.EventTable;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel to load members of redo log group in a table.
 * 
 */
class RedoMemberPanel extends JPanel {
	private EventTable table;
	private EventSelectionModel selectionModel;
	/**
	 * Shared by the selection model and the table model, so adding or removing here updates the
	 * table directly.
	 */
	private EventList members = new BasicEventList();	// will contain the redo members
	private JButton deleteButton;
	
	public RedoMemberPanel() {
		selectionModel = new EventSelectionModel(members);
		EventTableModel tableModel = new EventTableModel(members, new RowTableModel());
		
		table = new EventTable(tableModel);
		
		table.setSelectionModel(selectionModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		JButton addButton = new JButton(Messages.getMessage("commonui_add"));
		deleteButton = new JButton(Messages.getMessage("commonui_delete"));
	
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		buttonPanel.add(addButton);
		buttonPanel.add(deleteButton);
		
		setBorder(BorderFactory.createTitledBorder("Log Members"));
		setLayout(new BorderLayout());
		add(new JScrollPane(table), BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
		
		// dress the buttons
		
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addMember();
			}
		});
		
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeSelectedMember();
			}
		});
		
		// Adjusting events are skipped so the Delete button updates once a selection change
		// settles.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if(!e.getValueIsAdjusting())
					updateDeleteButton();
			}
		});
		
		// initial state of the delete button
		updateDeleteButton();
	}
	
	public void validateMembers() throws Exception {
		// there must exist at least one member
		if(members.size() < 1) throw Messages.getException("umessages", "createredogrouppanel_nomember_exception");
		
		// each member must be valid (cannot be null or empty String)
		for(int i = 0; i < members.size(); i++) {
			// Members are cast to String, matching the String names addMember inserts.
			String member = (String) members.get(i);
			
			if(null == member || member.trim().length() < 1)
				throw Messages.getException("umessages", "createredogrouppanel_invalidmember_exception");
		}
	}
	
	protected List getMembers() {
		return members;
	}
	
	private void updateDeleteButton() {
		EventList selectedRows = selectionModel.getEventList();
		deleteButton.setEnabled(selectedRows.size() > 0 && members.size() > 0);
	}
	
	/**
	 * Tries REDO_MEMBER1.LOG up to REDO_MEMBER499.LOG and adds the first one absent, so names
	 * freed by a delete are reused; with REDO_MEMBER1.LOG and REDO_MEMBER3.LOG present it adds
	 * REDO_MEMBER2.LOG. If all 499 are taken, nothing is added and no error is shown.
	 */
	private void addMember() {
		int assumedLength = 500;
		
		for(int i = 1; i < assumedLength; i++) {
			String candidate = "REDO_MEMBER" + i + ".LOG";	
			if(!members.contains(candidate)) {
				members.add(candidate);
				return;
			}
		}
	}
	
	private void removeSelectedMember() {
		EventList selectedRows = selectionModel.getEventList();
		
		// Acts only when exactly one row is selected.
		if(selectedRows.size() < 1 || selectedRows.size() > 1) return;

		Object selectedMember = selectedRows.get(0);
		members.remove(selectedMember);
		
		// update the table selection model
		if(members.size() > 0) {
			// Reselecting row 0 keeps a row selected while members remain, so Delete stays enabled
			// for the next removal.
			table.getSelectionModel().setSelectionInterval(0, 0);
		}
	}
}
