/*
 * Runs a two-step modal wizard over one index form. A CardLayout switches between the form and a
 * SQL preview, and the previewing flag decides what the shared Next/Create button does. Next
 * validates the form and shows its statement; Create runs it and closes the dialog.
 */
package com.talnerel.index;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.talnerel.codec.Messages;
import com.talnerel.create.SqlViewer;
import com.talnerel.ui.Dialogs;

/**
 * Creates an index: the index form, then (Next) the statement, then Create runs it.
 */
public class IndexDialog extends JDialog {

	private final BaseIndexPanel panel;
	private final SqlViewer preview = new SqlViewer(Messages.getString("commonui_preview"));
	private final CardLayout cards = new CardLayout();
	private final JPanel cardPanel = new JPanel(cards);
	private final JButton backButton = new JButton(Messages.getString("objectcreatordialog_backbutton"));
	private final JButton nextButton = new JButton(Messages.getString("objectcreatordialog_nextbutton"));
	/**
	 * True while the preview card shows; showSql keeps it in step with the card and the buttons.
	 */
	private boolean previewing;

	public IndexDialog(Frame parent, BaseIndexPanel panel) {
		super(parent, Messages.getString("createindexdialog_title"), true);
		this.panel = panel;
		cardPanel.add(panel, "form");
		cardPanel.add(preview, "preview");
		JButton cancelButton = new JButton(Messages.getString("objectcreatordialog_cancelbutton"));
		backButton.addActionListener(e -> showSql(false));
		nextButton.addActionListener(e -> next());
		cancelButton.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		buttons.add(backButton);
		buttons.add(nextButton);
		buttons.add(cancelButton);
		getContentPane().add(cardPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(nextButton);
		// Starts on the form, with Back disabled and the button labelled Next.
		showSql(false);
		setSize(panel.getDialogWidth(), panel.getDialogHeight());
		setLocationRelativeTo(parent);
	}

	private void showSql(boolean sql) {
		previewing = sql;
		cards.show(cardPanel, sql ? "preview" : "form");
		backButton.setEnabled(sql);
		nextButton.setText(Messages.getString(sql ? "exportdialog_createbutton" : "objectcreatordialog_nextbutton"));
	}

	private void next() {
		try {
			if (previewing) {
				// If execute throws, dispose is skipped and the dialog stays on the preview with
				// the error shown, so the user can go back or retry.
				panel.execute();
				dispose();
			} else {
				// validatePanel throws when the form is incomplete, so getSql is reached only for
				// a form that passed; the error goes to the catch below and the form stays shown.
				panel.validatePanel();
				preview.setSql(panel.getSql());
				showSql(true);
			}
		} catch (Exception e) {
			Dialogs.showError(this, e, "createobjectdialog_error_next");
		}
	}
}
