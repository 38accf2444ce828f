/*
 * Runs a two-page wizard around a CreatorPanel: the panel's own form first, then a read-only
 * preview of the SQL it produces, and finally the panel's create call. The Back and Next buttons,
 * Enter through the default button, Cancel and Escape all go through showStep or closeDialog, and
 * the current step number decides what each move does. The dialog's screen position is restored
 * under a key when built and saved under the same key when closed through closeDialog.
 */
package com.talnerel.create;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ObjectCreatorDialog extends JDialog {
	static final int STEP_START = 0;
	static final int STEP_CREATOR = 1;
	static final int STEP_PREVIEW = 2;

	/**
	 * Starts at STEP_START, which is never displayed, because buildUi moves straight to
	 * STEP_CREATOR.
	 */
	protected int currentStep = STEP_START;

	protected CardLayout cardLayout = new CardLayout(0, 0);
	protected JPanel cardPanel;
	protected boolean saved = false;
	protected CreatorPanel creator;
	protected SqlViewer previewPanel;
	private String dialogKey;

	protected JButton backButton;
	protected JButton nextButton;
	protected JButton cancelButton;

	public ObjectCreatorDialog(Frame parent, String title, CreatorPanel creator,
		boolean modal, int objectType, int objectSubType, String aDialogKey) throws Exception {

		super(parent, title, modal);

		try {
			this.creator = creator;
			this.buildUi();
			this.pack();

			// An empty key falls back to object_creator, so all such dialogs restore and save one
			// position.
			if (StringUtils.isEmpty(aDialogKey)) {
				this.dialogKey = "object_creator";
			} else {
				this.dialogKey = aDialogKey;
			}

			AppContext.getInstance().getWindowLocations().restore(this, this.dialogKey, 0.6, parent);
			this.setLocationRelativeTo(parent);

			this.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent we) {
					ObjectCreatorDialog.this.closeDialog();
				}
			});
		} catch (Exception e) {
			// Build failures are logged and swallowed, so the constructor still returns a dialog.
			MainApp.getInstance().log(Level.SEVERE, "Error creating object creator dialog", e);
		}
	}

	/**
	 * Used by Cancel, Escape and the window close box; a successful create disposes directly in
	 * setStep and so does not save the position.
	 */
	private void closeDialog() {
		if (!StringUtils.isEmpty(this.dialogKey)) {
			AppContext.getInstance().getWindowLocations().save(this.dialogKey, this);
		}

		this.dispose();
	}

	/**
	 * True only after the final step ran and creator.create returned true.
	 */
	public boolean isSaved() { return this.saved; }

	protected void buildUi() {
		this.backButton = new JButton(Messages.getString("objectcreatordialog_backbutton"));
		this.nextButton = new JButton(Messages.getString("objectcreatordialog_nextbutton"));
		this.cancelButton = new JButton(Messages.getString("objectcreatordialog_cancelbutton"));

		this.cardLayout = new CardLayout(0, 0);
		this.cardPanel = new JPanel(this.cardLayout);

		this.previewPanel = new SqlViewer(Messages.getString("commonui_preview"));

		cardPanel.add("preview", this.previewPanel);
		cardPanel.add("creator", this.creator);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		JPanel buttonPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));

		buttonPanel.add(this.backButton);
		buttonPanel.add(this.nextButton);
		buttonPanel.add(this.cancelButton);

		JPanel jp = new JPanel(new BorderLayout());
		jp.add(buttonPanel2, BorderLayout.WEST);
		jp.add(buttonPanel, BorderLayout.EAST);

		this.cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { ObjectCreatorDialog.this.closeDialog(); }
		});

		this.backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { goBack(); }
		});

		this.nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { goNext(); }
		});

		// Escape is caught on key release anywhere in the window and closes like Cancel.
		this.getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) { ObjectCreatorDialog.this.closeDialog(); }
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(cardPanel, BorderLayout.CENTER);
		this.getContentPane().add(jp, BorderLayout.SOUTH);

		this.getRootPane().setDefaultButton(this.nextButton);

		this.showStep(STEP_CREATOR);
	}

	protected void goNext() { this.showStep(this.currentStep + 1); }

	protected void goBack() { this.showStep(this.currentStep - 1); }

	/**
	 * On failure the error is logged and shown, and since setStep assigns currentStep last, the
	 * wizard stays on the step it was on.
	 */
	private void showStep(int step) {
		try {
			this.setStep(step);
		} catch (Exception ex) {
			MainApp.getInstance().log(Level.SEVERE, "Exception", ex);
			MainApp.getInstance().log(Level.INFO, "Error changing panel", ex);

			Dialogs.showError(this, ex, "createobjectdialog_error_next");
		}
	}

	/**
	 * Worked sequence: buildUi passes 1, showing the form with Back disabled; Next passes 2, which
	 * first runs creator.check and then fills the preview; Next again passes 3, which runs
	 * createObject and disposes, matching neither page branch. Back from the preview passes 1 and
	 * skips check, because only leaving the creator step triggers it.
	 */
	private void setStep(int step) throws Exception {
		if (step > this.currentStep && this.currentStep == STEP_PREVIEW) {
			// If create throws, dispose and the step change are skipped and the preview stays up
			// for another try.
			this.saved = this.createObject();

			this.dispose();
		}

		if (this.currentStep == STEP_CREATOR) {
			this.creator.check();
		}

		if (step == STEP_CREATOR) {
			this.cardLayout.show(this.cardPanel, "creator");
			this.backButton.setEnabled(false);

			this.nextButton.setText(Messages.getString("objectcreatordialog_nextbutton"));
		} else if (step == STEP_PREVIEW) {
			this.previewPanel.setSql(this.creator.getSQL());
			this.cardLayout.show(this.cardPanel, "preview");
			this.backButton.setEnabled(true);

			if (this.creator.isUpdate()) {
				this.nextButton.setText(Messages.getString("commonui_update"));
			} else {
				this.nextButton.setText(Messages.getString("exportdialog_createbutton"));
			}
		}

		this.currentStep = step;
	}

	private boolean createObject() throws Exception {
		try {
			// The wait cursor is reset in finally whether create returns or throws; exceptions are
			// logged and rethrown to showStep.
			this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			return this.creator.create();
		} catch (Exception ex) {
			MainApp.getInstance().log(Level.SEVERE, "Exception", ex);
			throw ex;
		} finally {
			this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
