/*
 * Shows the result of a schema comparison as a two-step dialog: an options page, then a preview of
 * a report built from those options, with buttons to save or copy the report. The constructor
 * stores the passed lists in a ComparisonResult, builds the card layout and restores the window
 * bounds under RESOURCE_KEY. Back and Next move the step counter, and applyStep rebuilds the
 * report each time step 2 is entered. buildReport chooses between the plain text builder here and
 * ReportBuilder based on the format. The plain text path writes an optional summary and then one
 * section per object kind, leaving out a section when nothing in it differs unless matching
 * objects are requested. Window bounds are saved under the same key on cancel, on close and on
 * finish, and the options are saved on cancel and on finish.
 */
package com.talnerel.report.html;

import com.talnerel.create.SqlViewer;
import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.DateFormatter;
import com.talnerel.codec.FileUtils;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.HtmlPane;
import com.talnerel.schemacompare.IndexDef;
import com.talnerel.schemacompare.DatabaseLinkDef;
import com.talnerel.schemacompare.ColumnDef;
import com.talnerel.schemacompare.QueueTableDef;
import com.talnerel.schemacompare.FunctionDef;
import com.talnerel.schemacompare.ObjectTypeDef;
import com.talnerel.schemacompare.UdtDef;
import com.talnerel.schemacompare.TableDef;
import com.talnerel.schemacompare.ComparisonResult;
import com.talnerel.schemacompare.CollectionTypeDef;
import com.talnerel.schemacompare.SchemaObject;
import com.talnerel.schemacompare.SynonymDef;
import com.talnerel.schemacompare.TriggerDef;
import com.talnerel.schemacompare.PrivilegeDef;
import com.talnerel.schemacompare.ProcedureDef;
import com.talnerel.schemacompare.PackageDef;
import com.talnerel.schemacompare.ConstraintDef;
import com.talnerel.schemacompare.SequenceDef;
import com.talnerel.schemacompare.RuleDef;
import com.talnerel.schemacompare.ViewDef;
import com.talnerel.schemacompare.QueueDef;
import com.talnerel.snapshot.CompareSource;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.Container;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.JTextComponent;

/**
 * Modal dialog whose state is the current step, the option and preview cards, the comparison
 * result and the two compared containers. The static builders below need no dialog and can be
 * called on their own to produce report text.
 */
public class ResultTextViewerDialog extends JDialog
{
	static final int MODE_NONE = 0;
	static final int MODE_GROUPED = 1;
	static final int MODE_PAIRED = 2;

	/**
	 * Every line the text report writes ends with this single newline character, whatever the
	 * platform's own separator is.
	 */
	static final String NEWLINE = "\n";
	/**
	 * Key under which the window manager stores and restores this dialog's bounds. The constructor
	 * restores with it and releaseWindow saves with it, so both calls share one value.
	 */
	static final String RESOURCE_KEY = "schemacomp_textres";

	/**
	 * Current wizard step: 0 until buildLayout calls showStep(1), 1 for the options card, 2 for
	 * the preview, and 3 once the dialog has been finished and disposed. goNext and goBack compute
	 * their target from it.
	 */
	protected int step = 0;
	/**
	 * buildLayout replaces this instance with a new one. cardPanel and applyStep both go through
	 * the field, so they end up sharing whichever instance buildLayout set.
	 */
	protected CardLayout cardLayout = new CardLayout(0, 0);
	protected JPanel cardPanel;
	/**
	 * Last file chosen in the save dialog, offered as the starting point for the next save; null
	 * until the first save picks a file.
	 */
	private File lastSavedFile = null;
	/**
	 * Created in buildLayout. Its getters supply the report options, and saveOptions persists them
	 * on cancel and on finish.
	 */
	protected OptionsPanel optionsPanel = null;
	/**
	 * previewEditor shows text reports and htmlViewer shows HTML reports; applyStep fills only the
	 * one that matches the chosen format.
	 */
	protected JTextComponent previewEditor;
	protected HtmlPane htmlViewer;
	protected JButton backButton;
	protected JButton nextButton;
	protected JButton cancelButton;
	/**
	 * Filled once by the constructor and reused, without change here, every time the preview is
	 * rebuilt.
	 */
	protected ComparisonResult resultSet = new ComparisonResult();
	/**
	 * Compared containers, passed unchanged to the summary and report builders. Their dialect
	 * decides whether a side is described by snapshot name or by server name.
	 */
	protected Container source;
	protected Container destination;
	/**
	 * Passed through to the report builders, where sideLabel uses it to label one-sided objects as
	 * belonging to the source or to the destination.
	 */
	protected boolean isSource;

	@SuppressWarnings({ "unchecked" })
	public ResultTextViewerDialog(Frame parent, boolean source, Container container1, Container container2,
			List tablesList, List _procedureList, List _functionList, List columnsList, List constraintsList,
			List indexesList, List triggerList, List rulesList, List privilegesList, List udtList,
			List sequenceList, List queueList, List queueTableList, List synonymList)
		throws Exception
	{
		// The dialog opens modal (third argument true), so the caller that shows it is blocked
		// until it is disposed.
		super(parent, Messages.getString("compareschema_resultspanel_resulttextviewerdialog_title"), true);

		// Any failure while storing the lists or building the layout is logged and swallowed. The
		// constructor then returns a dialog that may be only partly built instead of throwing.
		try
		{
			this.source = container1;
			this.destination = container2;
			this.isSource = source;

			// Each list is stored through the setter it is paired with here. The summary and
			// report read the lists back only through the result set's getters, so this pairing
			// decides which section each list appears under.
			resultSet.setTables(tablesList);
			resultSet.setProcedures(_procedureList);
			resultSet.setSynonyms(synonymList);
			resultSet.setViews(columnsList);
			resultSet.setPackages(constraintsList);
			resultSet.setObjectTypes(indexesList);
			resultSet.setCollectionTypes(triggerList);
			resultSet.setTemporaryTables(rulesList);
			resultSet.setDatabaseLinks(privilegesList);
			resultSet.setUdts(udtList);
			resultSet.setSequences(sequenceList);
			resultSet.setQueues(queueList);
			resultSet.setQueueTables(queueTableList);
			resultSet.setFunctions(_functionList);

			// The layout must exist before pack so the preferred size covers the cards and
			// buttons; buildLayout also shows step 1.
			buildLayout();
			pack();

			// Runs after pack, so the dialog already has a size when the bounds stored under
			// RESOURCE_KEY are applied relative to the parent.
			AppContext.getInstance().getWindowManager().restoreBounds(this, RESOURCE_KEY, 0.9d, parent);
		}
		catch (Exception ex)
		{
			MainApp.getLogger().log(Level.SEVERE, "Error creating results text viewer dialog", ex);
		}
	}

	/**
	 * Creates the buttons and the three cards, wires the listeners and shows step 1. applyStep
	 * later enables, relabels and switches between the fields set here.
	 */
	protected void buildLayout()
	{
		backButton = new JButton(Messages.getString("objectcreatordialog_backbutton"));
		nextButton = new JButton(Messages.getString("objectcreatordialog_nextbutton"));
		cancelButton = new JButton(Messages.getString("objectcreatordialog_cancelbutton"));

		// The panel is built on this new instance, so the cardLayout field and the panel's layout
		// are the same object; the show calls in applyStep depend on that.
		cardLayout = new CardLayout(0, 0);
		cardPanel = new JPanel(cardLayout);

		optionsPanel = new OptionsPanel();

		// Two separate viewers: plain text reports go into previewEditor and HTML reports into
		// htmlViewer. Each is wrapped in its own panel with its own save and copy buttons.
		previewEditor = new JEditorPane("", "");
		htmlViewer = new HtmlPane("");
		JPanel previewPanel = createPreviewPanel(previewEditor);
		JPanel previewPanel2 = createPreviewPanel(htmlViewer);

		// These card names must match the names passed to cardLayout.show in applyStep.
		cardPanel.add("options", optionsPanel);
		cardPanel.add("preview", previewPanel);
		cardPanel.add("html", previewPanel2);

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		JPanel buttonsPanel2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));

		buttonsPanel.add(backButton);
		buttonsPanel.add(nextButton);
		buttonsPanel.add(cancelButton);

		JPanel bottomPanel = new JPanel(new BorderLayout());

		bottomPanel.add(buttonsPanel2, BorderLayout.WEST);
		bottomPanel.add(buttonsPanel, BorderLayout.EAST);

		cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				// Cancel saves the bounds and the chosen options before disposing. Closing through
				// the window frame saves only the bounds.
				releaseWindow();
				optionsPanel.saveOptions();
				ResultTextViewerDialog.this.dispose();
			}
		});

		backButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				goBack();
			}
		});

		nextButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				goNext();
			}
		});

		// Covers closing from the window frame, which does not go through the Cancel button's
		// handler.
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				releaseWindow();
			}
		});

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(cardPanel, BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);

		// Puts the dialog on the options card with Back disabled and moves step from 0 to 1.
		showStep(1);
	}

	/**
	 * Builds a titled panel around one text component, with save and copy buttons beneath it. Both
	 * buttons act on the component passed in, so each card saves or copies its own text as
	 * returned by getText.
	 */
	private JPanel createPreviewPanel(final JTextComponent area)
	{
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		JButton saveButton;
		JButton copyButton;

		ImageIcon saveIcon = Messages.getIcon("toolbar_save.gif");
		ImageIcon copyIcon = Messages.getIcon("copy.gif");

		saveButton = ButtonStyles.styleButton(new JButton(saveIcon));
		saveButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				saveText(area);
			}
		});
		saveButton.setToolTipText(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_save_button_tooltip"));
		copyButton = ButtonStyles.styleButton(new JButton(copyIcon));
		copyButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				copyText(area);
			}
		});
		copyButton.setToolTipText(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_copy_button_tooltip"));

		// gridx++ puts save in column 0 and copy in column 1. The filler label in column 2 has
		// weight 1.0 and stretches horizontally, so the two buttons stay packed to the left.
		int gridx = 0;
		buttonPanel.add(saveButton, new GridBagConstraints(gridx++, 1, 1, 1, 0.01, 0.3, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		buttonPanel.add(copyButton, new GridBagConstraints(gridx++, 1, 1, 1, 0.01, 0.3, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(3, 3, 3, 3), 0, 0));
		buttonPanel.add(new JLabel("  "), new GridBagConstraints(gridx, 1, 1, 1, 1.0, 0.3, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 3, 3, 3), 0, 0));

		JPanel panel = new JPanel(new BorderLayout());

		ButtonStyles.styleTextComponent(area);
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_preview")));
		panel.add(new JScrollPane(area), BorderLayout.CENTER);
		panel.add(buttonPanel, BorderLayout.SOUTH);

		return panel;
	}

	/**
	 * Stores the current bounds under RESOURCE_KEY; called on cancel, on window close and on
	 * finish.
	 */
	private void releaseWindow()
	{
		AppContext.getInstance().getWindowManager().saveBounds(RESOURCE_KEY, this);
	}

	/**
	 * Shows a success message only when writeText reports that a file was written. A cancelled
	 * choice returns false and shows nothing. Any exception from choosing or writing the file
	 * becomes an error dialog.
	 */
	protected void saveText(JTextComponent area)
	{
		try
		{
			if (writeText(lastSavedFile, area))
				Dialogs.showMessage(ResultTextViewerDialog.this,
						"mainframe_file_successfully_saved", "mainframe_file_successfully_saved_title");
		}
		catch (Exception ex)
		{
			Dialogs.showError(ResultTextViewerDialog.this, ex, "mainframe_error_saving_file");
		}
	}

	/**
	 * Asks for a target file, starting from the given one, and writes the component's whole text
	 * to it. The text is read before the chooser opens, so it is the content at the moment the
	 * save was requested. Returns false when the user cancels either the chooser or the overwrite
	 * prompt.
	 */
	private boolean writeText(File file, JTextComponent area) throws Exception
	{
		String lines = area.getText();
		File saveFile = SqlViewer.chooseSaveFile(ResultTextViewerDialog.this.getRootPane(), null, file);

		if (null == saveFile)
			return false;

		if (saveFile.exists())
		{
			// Asked only when the chosen file already exists. The retry passes the rejected file
			// as the new starting point, and its result becomes this call's result.
			int result = Dialogs.showConfirm(ResultTextViewerDialog.this,
					"exportdialog_file_exists_want_to_overwrite",
					"exportdialog_file_exists", 0);

			// 1 asks for another file, 2 cancels, any other answer overwrites
			if (result == 1)
				return writeText(saveFile, area);
			else if (result == 2)
				return false;
		}

		// Remembered before the write, so the next save starts from this file even if writing
		// throws.
		lastSavedFile = saveFile;

		FileUtils.writeFile(lines, saveFile.getAbsolutePath());

		return true;
	}

	/**
	 * Copies the component's whole text, not just the selection, to the system clipboard. No owner
	 * is registered, so nothing is notified if the clipboard changes later.
	 */
	private void copyText(JTextComponent area)
	{
		StringSelection selection = new StringSelection(area.getText());
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
	}

	/**
	 * Moves forward one step; from step 2 this finishes the dialog inside applyStep.
	 */
	protected void goNext()
    {
		showStep(step + 1);
    }

	/**
	 * Moves back one step. Back is disabled on step 1, so from the buttons this only moves from
	 * step 2 to 1.
	 */
	protected void goBack()
	{
		showStep(step - 1);
	}

	/**
	 * Wraps applyStep so that a failure, for example while building the report, is logged at INFO
	 * and shown as an error dialog instead of escaping the button handler. step keeps its old
	 * value in that case because applyStep assigns it last.
	 */
	private void showStep( int _step )
	{
		try
		{
			applyStep(_step);
		}
		catch (Exception ex)
		{
			MainApp.getLogger().log(Level.INFO, "Error changing panel", ex);
			Dialogs.showError(ResultTextViewerDialog.this, ex, "createobjectdialog_error_next");
		}
	}

	/**
	 * Switches to the given step and records it. Step 1 shows the options. Step 2 rebuilds the
	 * report from the current options each time it is entered, so going back, changing an option
	 * and pressing Next again shows a fresh report. With _step 3 neither card branch runs, so
	 * after the finish block only step changes.
	 */
	private void applyStep(int _step) throws Exception
	{
		// Only a forward move out of step 2 finishes the dialog; going back from 2 to 1 keeps it
		// open.
		if (_step > step && step == 2)
		{
			optionsPanel.saveOptions();
			releaseWindow();
			dispose();
		}

		// Back is disabled on the first page, and Next is labelled as the move to the preview.
		if (_step == 1)
		{
			cardLayout.show(cardPanel, "options");

			backButton.setEnabled(false);
			nextButton.setText(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_next_button"));
		}
		else if (_step == 2)
		{
			// getFormat chooses the builder while isHtmlFormat chooses the viewer. The two answers
			// from the options panel must agree for the output to land in the matching card.
			String lines = buildReport(optionsPanel.isShowMatching(), optionsPanel.isShowSummary(), optionsPanel.isShowDdl(),
					optionsPanel.isIncludeDependentObjects(), optionsPanel.getFormat(), source, destination, resultSet, isSource);

			if (optionsPanel.isHtmlFormat())
			{
				htmlViewer.setText(lines);
				cardLayout.show(cardPanel, "html");
			}
			else
			{
				previewEditor.setText(lines);
				// Moves the caret to the start so the text preview opens at the top of the report.
				previewEditor.setCaretPosition(0);
				cardLayout.show(cardPanel, "preview");
			}

			backButton.setEnabled(true);
			// On step 2 Next is relabelled as finish, because its next press disposes the dialog.
			nextButton.setText(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_finish_button"));
		}

		// Assigned last, so the forward-from-2 check above compares against the previous step, and
		// a thrown exception leaves step unchanged.
		step = _step;
	}

	/**
	 * Writes a header with the comparison time, a description of each side and one total/matching
	 * count line per non-empty object list. A side is described by its snapshot name when its
	 * dialect is a snapshot, otherwise by its server name when one is set. That line is followed
	 * by the schema or database name when the container is one of those and has a name.
	 */
	private static void appendSummary( StringBuilder buf, Container source, Container target,
		ComparisonResult resultSet )	{
		buf.append(separatorLine());
		buf.append(Messages.getString("commonui_summary")).append(NEWLINE);
		buf.append(separatorLine());
		// The time written is the moment the summary is built, not the moment the comparison ran.
		buf.append(Messages.getString("comparedatabase_resultspanel_resulttextviewerdialog_comparison_performed")).
				append(": ").append(DateFormatter.format( new Date())).append(NEWLINE);
		if (source.getDialect().isSnapshot() )
		{
			// The cast requires a snapshot dialect to be a CompareSource; any other snapshot
			// dialect throws ClassCastException here.
			buf.append(Messages.getString("comparedatabase_resultspanel_resulttextviewerdialog_source_snapshot")).append(": ").append(
				((CompareSource)source.getDialect()).getSnapshotName()).append(NEWLINE);
		}
		else
		{
			// With no server name set, the server line is left out instead of being printed empty.
			if (!StringUtils.isEmpty(source.getDialect().getServerName()) )
				buf.append(Messages.getString("comparedatabase_resultspanel_resulttextviewerdialog_source_db_server"))
					.append(": ").append(source.getDialect().getServerName()).append(NEWLINE);
		}

		// Schema is tested before Database. A container that is neither, or has an empty name,
		// adds no name line.
		if ((source instanceof Schema) && !StringUtils.isEmpty(source.getName()) )
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_source_schema"))
				.append(": ").append(source.getName()).append(NEWLINE);
		}
		else if ((source instanceof Database) && !StringUtils.isEmpty(source.getName()))
		{
			buf.append(Messages.getString("comparedatabase_resultspanel_resulttextviewerdialog_source_database"))
				.append(": ").append(source.getName()).append(NEWLINE);
		}

		if (target.getDialect().isSnapshot() )
		{
			buf.append(Messages.getString("comparedatabase_resultspanel_resulttextviewerdialog_destination_snapshot")).append(": ")
				.append(((CompareSource)target.getDialect()).getSnapshotName()).append(NEWLINE);
		}
		else
		{
			if (!StringUtils.isEmpty(target.getDialect().getServerName()) )
				buf.append(Messages.getString("comparedatabase_resultspanel_resulttextviewerdialog_destination_db_server"))
					.append(": ").append(target.getDialect().getServerName()).append(NEWLINE);
		}

		if ((target instanceof Schema) && !StringUtils.isEmpty(target.getName()) )
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_destination_schema"))
				.append(": ").append(target.getName()).append(NEWLINE);
		}
		else if ((target instanceof Database) && !StringUtils.isEmpty(target.getName()))
		{
			buf.append(Messages.getString("comparedatabase_resultspanel_resulttextviewerdialog_destination_database"))
				.append(": ").append(target.getName()).append(NEWLINE);
		}

		// Blank line between the side descriptions and the counts.
		buf.append(NEWLINE);

		// Counts are written as total, then matching. For example, 10 tables of which 7 match give
		// ": 10/7". An empty list adds no line at all.
		if (resultSet.getTables().size() > 0)
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_tables"))
				.append(": ").append(resultSet.getTables().size()).append("/")
				.append(SchemaObject.countMatching(resultSet.getTables())).append(NEWLINE);

			// Columns, indexes, constraints and triggers of every table are pooled, so their count
			// lines cover all tables together, indented three spaces under the table line. For
			// example, two tables with 3 and 4 columns give a column total of 7.
			List<ColumnDef> allColumns = new ArrayList<ColumnDef>();
			List<IndexDef> allIndexes = new ArrayList<IndexDef>();
			List<ConstraintDef> allConstraints = new ArrayList<ConstraintDef>();
			List<TriggerDef> allTriggers = new ArrayList<TriggerDef>();
			TableDef table;

			for (int index = 0; index < resultSet.getTables().size(); index ++)
			{
				table = (TableDef)resultSet.getTables().get(index);
				allColumns.addAll(table.getColumns());
				allIndexes.addAll(table.getIndexes());
				allConstraints.addAll(table.getConstraints());
				allTriggers.addAll( table.getTriggers());
			}

			buf.append("   ").append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_columns"))
				.append(": ").append(allColumns.size()).append("/").append(
						SchemaObject.countMatching(allColumns)).append(NEWLINE);
			buf.append("   ").append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_indexes"))
				.append(": ").append(allIndexes.size()).append("/").append(
					SchemaObject.countMatching(allIndexes)).append(NEWLINE);
			buf.append("   ").append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_constraints"))
				.append(": ").append(allConstraints.size()).append("/").append(
						SchemaObject.countMatching(allConstraints)).append(NEWLINE);
			buf.append("   ").append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_triggers"))
				.append(": ").append(allTriggers.size()).append("/").append(
						SchemaObject.countMatching(allTriggers)).append(NEWLINE);
		}

		// Each remaining kind gets one line in the same total/matching form, written only when its
		// list is non-empty.
		if (resultSet.getTemporaryTables().size() > 0)
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_temporary_tables"))
				.append(": ").append(resultSet.getTemporaryTables().size()).append("/")
				.append(SchemaObject.countMatching(resultSet.getTemporaryTables())).append(NEWLINE);
		}

		if (resultSet.getProcedures().size() > 0)
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_procedures"))
				.append(": ").append(resultSet.getProcedures().size()).append("/")
				.append(SchemaObject.countMatching(resultSet.getProcedures())).append(NEWLINE);
		}

		if (resultSet.getFunctions().size() > 0)
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_functions"))
				.append(": ").append(resultSet.getFunctions().size()).append("/")
				.append(SchemaObject.countMatching(resultSet.getFunctions())).append(NEWLINE);
		}

		if (resultSet.getUdts().size() > 0)
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_udts"))
				.append(": ").append(resultSet.getUdts().size()).append("/")
				.append(SchemaObject.countMatching(resultSet.getUdts())).append(NEWLINE);
		}

		if (resultSet.getSequences().size() > 0)
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_sequences"))
				.append(": ").append(resultSet.getSequences().size()).append("/")
				.append(SchemaObject.countMatching(resultSet.getSequences())).append(NEWLINE);
		}

		if (resultSet.getQueues().size() > 0)
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_queues"))
				.append(": ").append(resultSet.getQueues().size()).append("/")
				.append(SchemaObject.countMatching(resultSet.getQueues())).append(NEWLINE);
		}

		if (resultSet.getQueueTables().size() > 0)
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_queue_tables"))
				.append(": ").append(resultSet.getQueueTables().size()).append("/")
				.append(SchemaObject.countMatching(resultSet.getQueueTables())).append(NEWLINE);
		}

		if (resultSet.getSynonyms().size() > 0)
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_synonyms"))
				.append(": ").append(resultSet.getSynonyms().size()).append("/")
				.append(SchemaObject.countMatching(resultSet.getSynonyms())).append(NEWLINE);
		}

		if (resultSet.getDatabaseLinks().size() > 0)
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_database_links"))
				.append(": ").append(resultSet.getDatabaseLinks().size()).append("/")
				.append(SchemaObject.countMatching(resultSet.getDatabaseLinks())).append(NEWLINE);
		}

		if (resultSet.getPackages().size() > 0)
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_packages"))
				.append(": ").append(resultSet.getPackages().size()).append("/")
				.append(SchemaObject.countMatching(resultSet.getPackages())).append(NEWLINE);
		}

		if (resultSet.getObjectTypes().size() > 0)
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_object_types"))
				.append(": ").append(resultSet.getObjectTypes().size()).append("/")
				.append(SchemaObject.countMatching(resultSet.getObjectTypes())).append(NEWLINE);
		}

		if (resultSet.getCollectionTypes().size() > 0)
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_collection_types"))
				.append(": ").append(resultSet.getCollectionTypes().size()).append("/")
				.append(SchemaObject.countMatching(resultSet.getCollectionTypes())).append(NEWLINE);
		}

		if (resultSet.getViews().size() > 0)
		{
			buf.append(Messages.getString("compareschema_resultspanel_resulttextviewerdialog_total_matching_views"))
				.append(": ").append(resultSet.getViews().size()).append("/")
				.append(SchemaObject.countMatching(resultSet.getViews())).append(NEWLINE);
		}
	}

	/**
	 * Builds a report of the differences in the comparison result.
	 *
	 * @param showMatching  show the properties that match true/false
	 * @param showSummary   show a summary at report top true/false
	 * @param showDdl       show DDL in the object descriptions
	 * @param format        report format
	 * @param resultSet     complete set of results of the comparison
	 * @return the report text.
	 */
	public static String buildReport(boolean showMatching, boolean showSummary, boolean showDdl, boolean includeDependentObject, int format,
		Container source, Container destination, ComparisonResult resultSet, boolean isSource)
	{
		// Only the plain text format is built in this class; every other format value goes to a
		// new ReportBuilder. includeDependentObject is used only on that path, since
		// buildTextReport takes no such flag.
		if (format == Preferences.TEXT_REPORT_FORMAT)
			return buildTextReport(showMatching, showSummary, showDdl, source, destination, resultSet, isSource);
		else
			return (new ReportBuilder(format)).generate(showMatching, showSummary, showDdl, includeDependentObject,
					source, destination, resultSet, isSource);
	}
	
	/**
	 * Builds the plain text report: the optional summary, then tables, procedures, functions,
	 * UDTs, sequences, queues, queue tables, synonyms, database links, packages, object types,
	 * collection types and views, in that fixed order. A section is written only when showMatching
	 * is set or its list has a non-matching entry. Inside a section, matching entries are skipped
	 * unless showMatching is set. With showMatching set, a section header appears even for an
	 * empty list.
	 */
	public static String buildTextReport( boolean showMatching, boolean showSummary, boolean showDdl,
		Container source, Container destination, ComparisonResult resultSet, boolean isSource )
	{
		StringBuilder buf = new StringBuilder();

		/*
		 * Info about the source and destination schemas
		 */
		if (showSummary)
		{
			appendSummary( buf, source, destination, resultSet);
		}

		/*
		 * Table differences
		 */
		if (showMatching || !SchemaObject.allMatching( resultSet.getTables()))
		{
			buf.append(separatorLine());
			buf.append(Messages.getString("commonui_tables")).append(NEWLINE);
			buf.append(separatorLine());

			int index;
			TableDef td;

			for (index = 0; index < resultSet.getTables().size(); index ++)
			{
				// Every entry of the tables list is cast to TableDef, so that list must hold only
				// TableDef objects.
				td = (TableDef)resultSet.getTables().get(index);

				// An unpaired table gets a single line saying whether it is missing from or
				// present on this side, closed by an indented separator, and skips all the details
				// below. It is shown whenever the tables section is shown.
				if (td.isUnpaired())
				{
					buf.append(NEWLINE);
					appendIndent(buf, 2).append(td.getTable().getFullName());

					if (td.isMissing())
					{
						buf.append( " : ").append(
							Messages.getString("compareschema_resultspanel_resulttextviewerdialog_missing_from_this_side")).append(
								sideLabel(isSource, td) ).append( NEWLINE);
					}
					else
					{
						buf.append( " : ").append(
							Messages.getString("compareschema_resultspanel_resulttextviewerdialog_present_on_this_side")).append(
								sideLabel(isSource, td)).append( NEWLINE);
					}

					appendIndent(buf, 2).append( separatorLine());
					continue;
				}

				// A paired table that matches in every part is skipped unless matching objects are
				// requested.
				if (!showMatching && td.isFullyMatching())
				{
					continue;
				}

				/*
				 * Table differences
				 */
				buf.append(NEWLINE);
				appendIndent(buf, 2).append(td.getTable().getFullName()).append(NEWLINE);
				appendIndent(buf, 2).append(separatorLine());

				// Row details are printed only when the row count is non-zero. The text shown is
				// the table's description passed through StringUtils.formatText.
				if (td.getRowCount() != 0)
				{
					String rows = StringUtils.formatText( td.getDescription());
					appendIndent(buf, 2).append(rows).append(NEWLINE);
				}

				/*
				 * Column differences
				 */
				if (showMatching || !td.columnsMatch())
				{
					// Each sub-list of the table gets a heading at indent 2 and entries at indent
					// 4, under the same rule as the sections. The heading is shown when something
					// differs or when matches are requested, and matching entries are otherwise
					// skipped.
					appendIndent(buf, 2).append( Messages.getString("commonui_columns")).append( NEWLINE);
					for (int jj = 0; jj < td.getColumns().size(); jj ++)
					{
						ColumnDef cd = (ColumnDef)td.getColumns().get(jj);

						if (!showMatching && cd.isMatching())
							continue;

						// Newlines in the description become spaces so each column stays on one
						// report line; the side label follows when the column exists on one side
						// only.
						appendIndent(buf, 4).append(cd.getColumn()).append( " : ").append(
								cd.getDescription().replaceAll("\n", " ")).append( sideLabel( isSource, cd)).append( NEWLINE);
					}
				}

				/*
				 * Constraint differences
				 */
				if (showMatching || !td.constraintsMatch())
				{
					appendIndent(buf, 2).append( Messages.getString("commonui_constraints")).append( NEWLINE);
					for (int jj = 0; jj < td.getConstraints().size(); jj ++)
					{
						ConstraintDef cd = (ConstraintDef)td.getConstraints().get(jj);

						if (!showMatching && cd.isMatching())
							continue;

						appendIndent(buf, 4).append( cd.getConstraint()).append( " : ").append(
								cd.getDescription().replaceAll("\n", " ")).append( sideLabel( isSource, cd)).append( NEWLINE);
					}
				}

				/*
				 * Rule differences
				 */
				if (showMatching || !td.rulesMatch())
				{
					appendIndent(buf, 2).append( Messages.getString("commonui_rules")).append( NEWLINE);
					for (int jj = 0; jj < td.getRules().size(); jj ++)
					{
						RuleDef rd = (RuleDef)td.getRules().get(jj);

						if (!showMatching && rd.isMatching())
							continue;

						// Rules and triggers use describe, so their text includes DDL when showDdl
						// is set; columns, constraints and indexes use their plain description.
						appendIndent(buf, 4).append( rd.getRule()).append( " : ").append(
							rd.describe( showDdl)).append( sideLabel( isSource, rd)).append( NEWLINE);
					}
				}

				/*
				 * Trigger differences
				 */
				if (showMatching || !td.triggersMatch())
				{
					appendIndent(buf, 2).append( Messages.getString("commonui_triggers")).append( NEWLINE);
					for (int jj = 0; jj < td.getTriggers().size(); jj ++)
					{
						TriggerDef tr = (TriggerDef)td.getTriggers().get(jj);

						if (!showMatching && tr.isMatching())
							continue;

						appendIndent(buf, 4).append( tr.getTrigger()).append( " : ").append(
							tr.describe( showDdl)).append( sideLabel( isSource, tr)).append( NEWLINE);
					}
				}

				/*
				 * Index differences
				 */
				if (showMatching || !td.indexesMatch())
				{
					appendIndent(buf, 2).append( Messages.getString("commonui_indexes")).append( NEWLINE);
					for (int jj = 0; jj < td.getIndexes().size(); jj ++)
					{
						IndexDef id = (IndexDef)td.getIndexes().get(jj);

						if (!showMatching && id.isMatching())
							continue;

						appendIndent(buf, 4).append( id.getIndex()).append( " : ").append(
								id.getDescription().replaceAll("\n", " ")).append( sideLabel( isSource, id)).append( NEWLINE);
					}
				}

				/*
				 * Privilege differences
				 */
				if (showMatching || !td.privilegesMatch())
				{
					// Privilege descriptions keep their line breaks, but each continuation line is
					// indented six spaces, two deeper than the entry's first line. For example,
					// "GRANT A\nGRANT B" becomes "    GRANT A" followed by "      GRANT B", with
					// the side label at the end.
					String formatFiller = "\n" + StringUtils.spaces( 6);
					appendIndent(buf, 2).append( Messages.getString("commonui_privileges")).append( NEWLINE);
					for (int jj = 0; jj < td.getPrivileges().size(); jj ++)
					{
						PrivilegeDef pd = (PrivilegeDef)td.getPrivileges().get(jj);

						if (!showMatching && pd.isMatching())
							continue;

						appendIndent(buf, 4).append(pd.getDescription().replaceAll("\n", formatFiller)).append(
								sideLabel( isSource, pd)).append( NEWLINE);
					}
				}
			}
		}

		/*
		 * Procedure differences
		 */
		if (showMatching || !SchemaObject.allMatching( resultSet.getProcedures()))
		{
			// Every section after tables starts with a blank line before its header; the tables
			// section does not.
			buf.append(NEWLINE);
			buf.append(separatorLine());
			buf.append(Messages.getString("commonui_storedprocedures")).append(NEWLINE);
			buf.append(separatorLine());

			ProcedureDef pd;
			int index;

			for (index = 0; index < resultSet.getProcedures().size(); index ++)
			{
				pd = (ProcedureDef)resultSet.getProcedures().get(index);

				if (!showMatching && pd.isMatching())
					continue;

				// One line per procedure: the full name, the describe text (with DDL when showDdl
				// is set) and the side label.
				appendIndent(buf, 2).append( pd.getProcedure().getFullName()).append( " : ").append( pd.describe( showDdl)).
					append( sideLabel( isSource, pd)).append( NEWLINE);
			}
		}

		/*
		 * Function differences
		 */
		if (showMatching || !SchemaObject.allMatching( resultSet.getFunctions()))
		{
			buf.append(NEWLINE);
			buf.append(separatorLine());
			buf.append(Messages.getString("commonui_functions")).append(NEWLINE);
			buf.append(separatorLine());

			FunctionDef fd;
			int index;

			for (index = 0; index < resultSet.getFunctions().size(); index ++)
			{
				fd = (FunctionDef)resultSet.getFunctions().get(index);

				if (!showMatching && fd.isMatching())
					continue;

				appendIndent(buf, 2).append( fd.getFunction().getFullName()).append( " : ").append( fd.describe( showDdl)).append(
						sideLabel( isSource, fd)).append( NEWLINE);
			}			
		}

		/*
		 * UDT differences
		 */
		if (showMatching || !SchemaObject.allMatching( resultSet.getUdts()))
		{
			buf.append(NEWLINE);
			buf.append(separatorLine());
			buf.append(Messages.getString("commonui_udts")).append(NEWLINE);
			buf.append(separatorLine());

			UdtDef ud;
			int index;

			for (index = 0; index < resultSet.getUdts().size(); index ++)
			{
				ud = (UdtDef)resultSet.getUdts().get(index);

				if (!showMatching && ud.isMatching())
					continue;

				// UDTs, sequences, queues, queue tables, synonyms and database links use
				// getDescription, so showDdl has no effect on their lines.
				appendIndent(buf, 2).append( ud.getUdt().getFullName()).append( " : ").append(
					ud.getDescription()).append( sideLabel( isSource, ud)).append( NEWLINE);
			}			
		}

		/*
		 * Sequence differences
		 */
		if (showMatching || !SchemaObject.allMatching( resultSet.getSequences()))
		{
			buf.append(NEWLINE);
			buf.append(separatorLine());
			buf.append(Messages.getString("commonui_sequences")).append(NEWLINE);
			buf.append(separatorLine());

			SequenceDef sd;
			int index;

			for (index = 0; index < resultSet.getSequences().size(); index ++)
			{
				sd = (SequenceDef)resultSet.getSequences().get(index);

				if (!showMatching && sd.isMatching())
					continue;

				appendIndent(buf, 2).append( sd.getSequence().getFullName()).append( " : ").append(
					sd.getDescription()).append( sideLabel( isSource, sd)).append( NEWLINE);
			}			
		}

		/*
		 * Queue differences
		 */
		if (showMatching || !SchemaObject.allMatching( resultSet.getQueues()))
		{
			buf.append(NEWLINE);
			buf.append(separatorLine());
			buf.append(Messages.getString("commonui_queues")).append(NEWLINE);
			buf.append(separatorLine());

			QueueDef qd;
			int index;

			for (index = 0; index < resultSet.getQueues().size(); index ++)
			{
				qd = (QueueDef)resultSet.getQueues().get(index);

				if (!showMatching && qd.isMatching())
					continue;

				appendIndent(buf, 2).append( qd.getQueue().getFullName()).append( " : ").append(
					qd.getDescription()).append( sideLabel( isSource, qd)).append( NEWLINE);
			}			
		}

		/*
		 * Queue table differences
		 */
		if (showMatching || !SchemaObject.allMatching( resultSet.getQueueTables()))
		{
			buf.append(NEWLINE);
			buf.append(separatorLine());
			buf.append(Messages.getString("commonui_queue_tables")).append(NEWLINE);
			buf.append(separatorLine());

			QueueTableDef qtd;
			int index;

			for (index = 0; index < resultSet.getQueueTables().size(); index ++)
			{
				qtd = (QueueTableDef)resultSet.getQueueTables().get(index);

				if (!showMatching && qtd.isMatching())
					continue;

				appendIndent(buf, 2).append( qtd.getQueueTable().getFullName()).append( " : ").append(
					qtd.getDescription()).append( sideLabel( isSource, qtd)).append( NEWLINE);
			}			
		}

		/*
		 * Synonym differences
		 */
		if (showMatching || !SchemaObject.allMatching( resultSet.getSynonyms()))
		{
			buf.append(NEWLINE);
			buf.append(separatorLine());
			buf.append(Messages.getString("commonui_synonyms")).append(NEWLINE);
			buf.append(separatorLine());

			SynonymDef sd;
			int index;

			for (index = 0; index < resultSet.getSynonyms().size(); index ++)
			{
				sd = (SynonymDef)resultSet.getSynonyms().get(index);

				if (!showMatching && sd.isMatching())
					continue;

				appendIndent(buf, 2).append( sd.getSynonym().getFullName()).append( " : ").append(
					sd.getDescription()).append( sideLabel( isSource, sd)).append( NEWLINE);
			}			
		}

		/*
		 * Database link differences
		 */
		if (showMatching || !SchemaObject.allMatching( resultSet.getDatabaseLinks()))
		{
			buf.append(NEWLINE);
			buf.append(separatorLine());
			buf.append(Messages.getString("commonui_database_link")).append(NEWLINE);
			buf.append(separatorLine());

			DatabaseLinkDef dld;
			int index;

			for (index = 0; index < resultSet.getDatabaseLinks().size(); index ++)
			{
				dld = (DatabaseLinkDef)resultSet.getDatabaseLinks().get(index);

				if (!showMatching && dld.isMatching())
					continue;

				appendIndent(buf, 2).append( dld.getDatabaseLink().getFullName()).append( " : ").append(
					dld.getDescription()).append( sideLabel( isSource, dld)).append( NEWLINE);
			}			
		}

		/*
		 * Package differences
		 */
		if (showMatching || !SchemaObject.allMatching( resultSet.getPackages()))
		{
			buf.append(NEWLINE);
			buf.append(separatorLine());
			buf.append(Messages.getString("commonui_packages")).append(NEWLINE);
			buf.append(separatorLine());

			PackageDef pd;
			int index;

			for (index = 0; index < resultSet.getPackages().size(); index ++)
			{
				pd = (PackageDef)resultSet.getPackages().get(index);

				if (!showMatching && pd.isMatching())
					continue;

				// Packages, object types, collection types and views use describe, so their DDL
				// follows the showDdl flag.
				appendIndent(buf, 2).append( pd.getPackage().getFullName()).append( " : ").append( pd.describe( showDdl)).append(
						sideLabel( isSource, pd)).append( NEWLINE);
			}			
		}

		/*
		 * Object type differences
		 */
		if (showMatching || !SchemaObject.allMatching( resultSet.getObjectTypes()))
		{
			buf.append(NEWLINE);
			buf.append(separatorLine());
			buf.append(Messages.getString("commonui_object_types")).append(NEWLINE);
			buf.append(separatorLine());

			ObjectTypeDef otd;
			int index;

			for (index = 0; index < resultSet.getObjectTypes().size(); index ++)
			{
				otd = (ObjectTypeDef)resultSet.getObjectTypes().get(index);

				if (!showMatching && otd.isMatching())
					continue;

				appendIndent(buf, 2).append( otd.getObjectType().getFullName()).append( " : ").append(
					otd.describe( showDdl)).append( sideLabel( isSource, otd)).append( NEWLINE);
			}			
		}

		/*
		 * Collection type differences
		 */
		if (showMatching || !SchemaObject.allMatching( resultSet.getCollectionTypes()))
		{
			buf.append(NEWLINE);
			buf.append(separatorLine());
			buf.append(Messages.getString("commonui_collection_types")).append(NEWLINE);
			buf.append(separatorLine());

			CollectionTypeDef ctd;
			int index;

			for (index = 0; index < resultSet.getCollectionTypes().size(); index ++)
			{
				ctd = (CollectionTypeDef)resultSet.getCollectionTypes().get(index);

				if (!showMatching && ctd.isMatching())
					continue;

				appendIndent(buf, 2).append( ctd.getCollectionType().getFullName()).append( " : ").append(
					ctd.describe( showDdl)).append( sideLabel( isSource, ctd)).append( NEWLINE);
			}			
		}

		/*
		 * View differences
		 */
		if (showMatching || !SchemaObject.allMatching( resultSet.getViews()))
		{
			buf.append(NEWLINE);
			buf.append(separatorLine());
			buf.append(Messages.getString("commonui_views")).append(NEWLINE);
			buf.append(separatorLine());

			ViewDef vd;
			int index;

			for (index = 0; index < resultSet.getViews().size(); index ++)
			{
				vd = (ViewDef)resultSet.getViews().get(index);

				if (!showMatching && vd.isMatching())
					continue;

				appendIndent(buf, 2).append( vd.getView().getFullName()).append( " : ").append(
					vd.describe( showDdl)).append( sideLabel( isSource, vd)).append( NEWLINE);

				// A view's triggers are listed under it at indent 4, filtered by the same
				// showMatching rule and written without a side label. They appear only when the
				// view line itself was written, because a skipped matching view has already
				// continued before this point.
				if (vd.hasTriggers())
				{
					for (TriggerDef trigger : (List<TriggerDef>) vd.getTriggers() )
					{
						if (!showMatching && trigger.isMatching())
							continue;

						appendIndent(buf, 4).append( trigger.getTrigger().getFullName()).append( " : ").append(
							trigger.describe( showDdl)).append( NEWLINE);
					}
				}
			}
		}

		return buf.toString();
	}

	/**
	 * Fixed-width rule that already ends in a newline, so callers append it without NEWLINE. When
	 * appendIndent comes first, the rule is shifted right but not shortened.
	 */
	private static String separatorLine()
	{
		return "=====================================\n";
	}

	/**
	 * Appends spaceCount spaces and returns the same builder so the call can start an append
	 * chain; zero or a negative count adds nothing.
	 */
	private static StringBuilder appendIndent( StringBuilder buf, int spaceCount )
	{
		while (spaceCount-- > 0)
			buf.append(' ');

		return buf;
	}

	/**
	 * Returns an empty string for objects present on both sides. For an object that is only on
	 * this side or missing, it returns a space followed by the source or destination label, chosen
	 * by isSource; for example, a space and the source label when isSource is true.
	 */
	private static String sideLabel( boolean isSource, SchemaObject obj )
	{
		if (!obj.isOnlyOnThisSide() && !obj.isMissing())
			return "";

		return " " + (isSource ?
				Messages.getString("compareschema_resultspanel_resulttextviewerdialog_this_source") :
				Messages.getString("compareschema_resultspanel_resulttextviewerdialog_this_destination") );
	}
}
