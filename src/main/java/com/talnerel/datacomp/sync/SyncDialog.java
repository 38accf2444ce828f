/*
 * Modal wizard that gathers options and then produces a data synchronization script through
 * ScriptGenerator over the given items. A CardLayout switches between the options card, a SQL
 * preview card and a multi-result card. The field step records the current card, and Back and Next
 * move it by one through goToStep, which shows any failure in an error dialog instead of throwing.
 * On entering the results step, options are read and validated, an overwrite is confirmed, the
 * script is generated, and then either a preview or a result list is shown. The window position is
 * restored at construction and saved in onClose.
 */
package com.talnerel.datacomp.sync;

import com.talnerel.compare.ConnectionInfo;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.create.SqlViewer;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SyncDialog extends JDialog {
	/**
	 * STEP_START is only the value before buildLayout moves to the options step.
	 */
	static final int STEP_START = 0;
	static final int STEP_OPTIONS = 1;
	static final int STEP_RESULTS = 2;

	static final String NEWLINE = "\n";
	/**
	 * The limit is passed to the generator and compared with gen.getSize() to choose the preview
	 * title.
	 */
	static final int PREVIEW_LIMIT = 500;

	/**
	 * Key under which the window position is both restored and saved.
	 */
	static final String POSITION_KEY = "datacomp_syncdialog";

	/**
	 * The title is resolved once, when the class loads, and is used as the prefix for every step
	 * title.
	 */
	static final String title = Messages.getMessage("comparedatadialog_syncdialog_title");

	protected int step = STEP_START;
	/**
	 * buildLayout replaces this instance before any card is shown.
	 */
	protected CardLayout cards = new CardLayout(0, 0); // hgap, vgap
	protected JPanel cardPanel;

	private OptionsPanel options;
	protected SqlViewer scriptPreview;

	protected MultiResultsPanel multiPanel;

	protected JButton backButton, nextButton, cancelButton;

	private ConnectionInfo connectionInfo;
	private List items;

	//-------------------------------------------------------
	public SyncDialog(final JDialog parent, ConnectionInfo connectionInfo, List items) {
	//-------------------------------------------------------
		super(parent, title, true);

		this.connectionInfo = connectionInfo;
		this.items = items;

		// A failure while building is logged and not thrown, so the constructor still returns a
		// dialog.
		try {
			buildLayout();

			pack();
			// This uses the same POSITION_KEY that onClose saves under.
			AppContext.getInstance().getPreferences().restorePosition(this, POSITION_KEY, .9, parent);
		} catch (Exception e) {
			MainApp.getInstance().log(Level.SEVERE, "Error creating data comp script creator dialog", e);
		}
	}

	//-------------------------------------------------------
	protected void buildLayout() {
	//-------------------------------------------------------
		backButton = new JButton(Messages.getMessage("objectcreatordialog_backbutton"));
		nextButton = new JButton(Messages.getMessage("objectcreatordialog_nextbutton"));
		cancelButton = new JButton(Messages.getMessage("objectcreatordialog_cancelbutton"));

		cards = new CardLayout(0, 0); // hgap, vgap
		cardPanel = new JPanel(cards);

		options = new OptionsPanel(connectionInfo, connectionInfo.getServer().getDatabaseName());
		scriptPreview = new SqlViewer("Script");
		multiPanel = new MultiResultsPanel();

		// These card names are the strings showStep passes to cards.show.
		cardPanel.add("options", options);
		cardPanel.add("preview", scriptPreview);
		cardPanel.add("multi", multiPanel);

		final JPanel buttonPanel1 = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10)); // hgap, vgap
		final JPanel buttonPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10)); // hgap, vgap

		buttonPanel1.add(backButton);
		buttonPanel1.add(nextButton);
		buttonPanel1.add(cancelButton);

		final JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(buttonPanel2, BorderLayout.WEST);
		buttonPanel.add(buttonPanel1, BorderLayout.EAST);

		// Closing from the window frame saves the position and closes the options panel, but it
		// does not call dispose here.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onClose();
			}
		});

		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				previousStep();
			}
		});
		nextButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				nextStep();
			}
		});

		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Cancel runs the same cleanup as a window close and then disposes the dialog
				// explicitly.
				onClose();
				SyncDialog.this.dispose();
			}
		});

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(cardPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		// Moving from STEP_START (0) to STEP_OPTIONS (1) shows the options card with Back
		// disabled.
		goToStep(STEP_OPTIONS);
	}

	//-------------------------------------------------------
	protected void nextStep() {
	//-------------------------------------------------------
		goToStep(step + 1);
	}

	//-------------------------------------------------------
	protected void previousStep() {
	//-------------------------------------------------------
		goToStep(step - 1);
	}

	//-------------------------------------------------------
	private void onClose() {
	//-------------------------------------------------------
		AppContext.getInstance().getPreferences().savePosition(POSITION_KEY, this);
		// options.close is also called when the user finishes from the results step.
		options.close();
	}

	//-------------------------------------------------------
	private void goToStep(int newStep) {
	//-------------------------------------------------------
		try {
			// showStep assigns step only at its end, so a thrown exception leaves the wizard on
			// its current step.
			showStep(newStep);
		} catch (Exception e) {
			MainApp.getInstance().log(Level.INFO, "Error changing panel", e);
			// The exception goes to the user in an error dialog, so Next and Back never throw to
			// Swing.
			Dialogs.showError(this, e, "createobjectdialog_error_next");
		}
	}

	//-------------------------------------------------------
	private void showStep(int newStep) throws Exception {
	//-------------------------------------------------------
		if (newStep > step && step == STEP_RESULTS) {
			//user is exiting via finish button.
			options.close();
			// Execution continues after dispose: newStep (3) matches no branch, so the method only
			// records it as the step.
			dispose();
		}

		// The options card is the first page, so Back is disabled.
		if (newStep == STEP_OPTIONS) {
			setTitle(title + " - " + Messages.getMessage("comparedatadialog_syncdialog_options"));
			cards.show(cardPanel, "options");
			backButton.setEnabled(false);
			nextButton.setText(Messages.getMessage("compareschema_resultspanel_resulttextviewerdialog_next_button"));

		} else if (newStep == STEP_RESULTS) {
			boolean isScriptOnly = isScriptOnly();
			// This throws while the loader is on with a blank directory, which aborts the step
			// before any overwrite prompt or generation.
			String loaderDirectory = options.getLoaderDirectory();

			// A true result means the user declined to overwrite; the options card stays visible
			// and step is unchanged.
			if (confirmOverwrite())
				return; //user has chosen to not overwrite.

			// loc is the output file path when saving to a file, otherwise the script name.
			String loc = isSaveToFile() ? options.getOutputFile() : options.getScriptName();

			// The generator fills this list, and its size decides which card is shown.
			List results = new ArrayList();
			ScriptGenerator gen = new ScriptGenerator(items, getKeywordCase(), getIdentifierWrapper(),
					getStatementSeparator(), isDropExisting(), isUseTransactions(), isIncludeIndexes(),
					isIncludeUsers(), isIncludeConstraints(), connectionInfo, isIncludeComments(),
					isIncludeForeignKeys(), isIncludeTriggers(), isIncludePermissions(), isScriptOnly,
					loaderDirectory, isSaveToFile(), isIncludeData());

			String script = generateScript(gen, loc, results);

			// Only a file save with zero or one result uses the preview card; for example, two
			// results go to the multi-result panel even when saving to a file.
			if (isSaveToFile() && results.size() <= 1) {
				scriptPreview.setScript(script.trim());// preview only goes up to a certain size.

				// The title reports the preview limit when the generator's size exceeds
				// PREVIEW_LIMIT, and plain results otherwise.
				if (gen.getSize() > PREVIEW_LIMIT)
					setTitle(title + " - " + Messages.formatMessage("comparedatadialog_syncdialog_preview", PREVIEW_LIMIT) + " ["
							+ loc + "]");
				else
					setTitle(title + " - " + Messages.getMessage("comparedatadialog_syncdialog_results") + " ["
							+ loc + "]");
				cards.show(cardPanel, "preview");

			} else {
				setTitle(title + " - " + Messages.getMessage("comparedatadialog_syncdialog_results"));
				multiPanel.setResults(results);
				cards.show(cardPanel, "multi");
			}
			// both options allow a back button, meaning they can change their options and revisit their results as many times as they like.
			backButton.setEnabled(true);
			// Next now reads Finish; pressing it calls showStep(3), which takes the exit path at
			// the top.
			nextButton.setText(Messages.getMessage("compareschema_resultspanel_resulttextviewerdialog_finish_button"));
		}

		// The step is reached only when every call above succeeded.
		step = newStep;
	}

	//-------------------------------------------------------
	private boolean confirmOverwrite() throws Exception {
	//-------------------------------------------------------
		if (options.isSaveToFile()) {
			File old = new File(options.getOutputFile());
			if (old.exists()) {
				int result = Dialogs.confirm(this, "exportdialog_file_exists_want_to_overwrite", "exportdialog_file_exists",
						JOptionPane.YES_NO_OPTION);
				if (result != JOptionPane.YES_OPTION)
					return true;
			}

		} else {
			// The return value is not used; any exception from this call propagates to goToStep.
			options.getScriptName();
		}
		return false;
	}

	//-------------------------------------------------------
	private SQLKeywordCase getKeywordCase() {
	//-------------------------------------------------------
		return options.getKeywordCase();
	}

	//-------------------------------------------------------
	private SQLIdentifierWrapper getIdentifierWrapper() {
	//-------------------------------------------------------
		return options.getIdentifierWrapper();
	}

	//-------------------------------------------------------
	private SQLStatementSeparator getStatementSeparator() {
	//-------------------------------------------------------
		return options.getStatementSeparator();
	}

	//-------------------------------------------------------
	private boolean isDropExisting() {
	//-------------------------------------------------------
		return options.isDropExisting();
	}

	//-------------------------------------------------------
	private boolean isUseTransactions() {
	//-------------------------------------------------------
		return options.isUseTransactions();
	}

	//-------------------------------------------------------
	private boolean isSaveToFile() {
	//-------------------------------------------------------
		return options.isSaveToFile();
	}

	//-------------------------------------------------------
	private boolean isIncludeData() {
	//-------------------------------------------------------
		return options.isIncludeData();
	}

	//-------------------------------------------------------
	private boolean isIncludeIndexes() {
	//-------------------------------------------------------
		return options.isIncludeIndexes();
	}

	//-------------------------------------------------------
	private boolean isIncludeComments() {
	//-------------------------------------------------------
		return options.isIncludeComments();
	}

	//-------------------------------------------------------
	private boolean isIncludeTriggers() {
	//-------------------------------------------------------
		return options.isIncludeTriggers();
	}

	//-------------------------------------------------------
	private boolean isIncludeForeignKeys() {
	//-------------------------------------------------------
		return options.isIncludeForeignKeys();
	}

	//-------------------------------------------------------
	private boolean isIncludeConstraints() {
	//-------------------------------------------------------
		return options.isIncludeConstraints();
	}

	//-------------------------------------------------------
	private boolean isIncludePermissions() {
	//-------------------------------------------------------
		return options.isIncludePermissions();
	}

	//-------------------------------------------------------
	private boolean isIncludeUsers() {
	//-------------------------------------------------------
		return options.isIncludeUsers();
	}

	//-------------------------------------------------------
	private boolean isScriptOnly() {
	//-------------------------------------------------------
		return options.isScriptOnly();
	}

	//-------------------------------------------------------
	private String getDelimiter() {
	//-------------------------------------------------------
		return options.getDelimiter();
	}

	//-------------------------------------------------------
	private String generateScript(ScriptGenerator gen, String loc, List results) throws Exception {
	//-------------------------------------------------------
		try {
			// A wait cursor is shown during generation, and the finally block restores the default
			// cursor even when generation throws.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			// The generator gets the location, the preview limit, the shared results list and the
			// delimiter from the options.
			return gen.generate(loc, PREVIEW_LIMIT, results, getDelimiter());
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

}
