/*
 * Runs a modal three-step wizard that picks a container and its objects, collects scripting
 * options, then generates SQL scripts and lists the files written. Next and back move currentStep
 * by one, and showStep validates the step's input before it swaps the visible card. Generation
 * runs inside a progress dialog. buildScripts either joins drop, create and foreign-key scripts
 * into one file, or writes one file per element named from a per-type settings template. One
 * SqlGenerator is shared by every element of a run, and the per-type create helpers reset some of
 * its include flags before each call.
 */
package com.talnerel.schemascript;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.AppInfo;
import com.talnerel.codec.FileUtils;
import com.talnerel.codec.Index;
import com.talnerel.codec.Messages;
import com.talnerel.codec.ProgressMonitor;
import com.talnerel.codec.ResultHeader;
import com.talnerel.codec.StringUtils;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.Aggregate;
import com.talnerel.hsqldb.CollectionType;
import com.talnerel.hsqldb.Constraint;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.DatabaseElement;
import com.talnerel.hsqldb.TableObject;
import com.talnerel.hsqldb.Rule;
import com.talnerel.hsqldb.DbPackage;
import com.talnerel.hsqldb.DefaultObject;
import com.talnerel.hsqldb.ForeignKeyConstraint;
import com.talnerel.hsqldb.Function;
import com.talnerel.hsqldb.GlobalTempTable;
import com.talnerel.hsqldb.ObjectType;
import com.talnerel.hsqldb.Procedure;
import com.talnerel.hsqldb.Queue;
import com.talnerel.hsqldb.QueueTable;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Sequence;
import com.talnerel.hsqldb.Synonym;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.TableComponent;
import com.talnerel.hsqldb.Udt;
import com.talnerel.hsqldb.View;
import com.talnerel.hsqldb.link.Link;
import com.talnerel.sync.SqlGeneratorFactory;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.progress.ProgressDialog;
import com.talnerel.ui.MainApp;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Wizard dialog whose whole state lives in the card panels and currentStep; all option reads go
 * through the accessor methods near the end, which query optionsPanel at the moment of the call.
 */
public class SchemaScriptingDialog extends JDialog {
	/**
	 * Step numbers are consecutive, because next and back only add or subtract one; STEP_START is
	 * the value before any card has been shown.
	 */
	final static int      STEP_START    = 0;
	final static int      STEP_OBJECT   = 1;
	final static int      STEP_OPTIONS  = 2;
	final static int      STEP_RESULTS  = 3;
	/**
	 * Base title; showStep appends the current step's label after " - ".
	 */
	final static String   title         = Messages.getString("schemascriptingdialog_title");
	/**
	 * This instance is replaced in initComponents, and the one created there is the layout
	 * actually paired with cardPanel.
	 */
	protected CardLayout cardLayout    = new CardLayout(0, 0);
	protected JPanel     cardPanel;
	protected ObjectPanel  objectPanel;
	protected SchemaScriptingPanel optionsPanel;
	protected ResultsPanel resultsPanel;
	/**
	 * Updated only at the end of a successful showStep, so a failed transition leaves the previous
	 * step current.
	 */
	protected int        currentStep   = STEP_START;
	protected JButton backButton;
	protected JButton nextButton;
	protected JButton cancelButton;
	protected Frame  owner;
	/**
	 * Written inside the Runnable that the progress dialog executes and read after execute
	 * returns, which is why it is a field and not a local.
	 */
	protected Exception error;
	/**
	 * Modal dialog; any exception while building components or restoring bounds is logged here and
	 * not passed on, so the caller still receives a dialog object.
	 */
	public SchemaScriptingDialog(final Frame owner) throws Exception {
		super(owner, title, true);
		try {
			this.owner = owner;
			initComponents();
			pack();
			// The "schemascript" key must match the key used by both saveBounds calls, or the size
			// and position saved on close will not be restored.
			AppContext.getInstance().getSettings().restoreBounds(this, "schemascript", .75, owner);
		} catch (Exception e) {
			MainApp.getLogger().log(Level.SEVERE, "Error creating schema scripting dialog", e);
		}
	}
	/**
	 * Builds the three cards and the button bar, wires the handlers, then shows the object step;
	 * it must run before any showStep call, because showStep uses the panels and buttons created
	 * here.
	 */
	protected void initComponents() {
		cardLayout = new CardLayout(0, 0);
		cardPanel = new JPanel(cardLayout);
		objectPanel = new ObjectPanel(owner);
		// The card names "object", "options" and "results" are the strings that showStep passes to
		// cardLayout.show, so renaming one needs the matching change there.
		cardPanel.add("object", objectPanel);
		optionsPanel = new SchemaScriptingPanel();
		cardPanel.add("options", optionsPanel);
		resultsPanel = new ResultsPanel();
		cardPanel.add("results", resultsPanel);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		final JPanel bannerLeftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		backButton = new JButton(Messages.getString("objectcreatordialog_backbutton"));
		nextButton = new JButton(Messages.getString("objectcreatordialog_nextbutton"));
		cancelButton = new JButton(Messages.getString("objectcreatordialog_cancelbutton"));
		buttonPanel.add(backButton);
		buttonPanel.add(nextButton);
		buttonPanel.add(cancelButton);
		JPanel bannerPanel = new JPanel(new BorderLayout());
		bannerPanel.add(bannerLeftPanel, BorderLayout.WEST);
		bannerPanel.add(buttonPanel, BorderLayout.EAST);
		// Escape disposes the dialog directly and skips saveBounds, unlike Cancel and closing the
		// window.
		getRootPane().registerKeyboardAction(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), JComponent.WHEN_IN_FOCUSED_WINDOW);
		// Saves bounds only when the window is being closed; dispose calls made in code do not
		// pass through here, which is why Cancel saves explicitly.
		addWindowListener(new WindowAdapter() {
			public void windowClosing (final WindowEvent event) {
				AppContext.getInstance().getSettings().saveBounds("schemascript", SchemaScriptingDialog.this);
			}
		});
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				AppContext.getInstance().getSettings().saveBounds("schemascript", SchemaScriptingDialog.this);
				dispose();
			}
		});
		backButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				back();
			}
		});
		nextButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				next();
			}
		});
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(cardPanel, BorderLayout.CENTER);
		getContentPane().add(bannerPanel, BorderLayout.SOUTH);
		// Enters through goToStep, so a failure on the first card is shown as an error dialog; on
		// success currentStep becomes STEP_OBJECT.
		goToStep(STEP_OBJECT);
	}
	/**
	 * On the results step the next button is disabled, so the UI never asks for a step past
	 * STEP_RESULTS.
	 */
	protected void next() {
		goToStep(currentStep + 1);
	}
	/**
	 * Back is disabled on the object step, so the UI never goes below STEP_OBJECT.
	 */
	protected void back() {
		goToStep(currentStep - 1);
	}
	/**
	 * Catches Throwable so that validation messages thrown as exceptions, and generation failures,
	 * reach the user as an error dialog while the current card stays visible.
	 */
	private void goToStep(final int nextStep) {
		try {
			showStep(nextStep);
		} catch (Throwable t) {
			MainApp.getLogger().log(Level.SEVERE, "Exception", t);
			MainApp.getLogger().log(Level.INFO, "Error changing panel", t);
			Dialogs.showError(this, t,  "createobjectdialog_error_next");
		}
	}
	/**
	 * Each branch validates or generates first and only then switches the card, so any throw
	 * leaves the previous card, buttons and title in place; a step matching no branch still
	 * updates currentStep.
	 */
	private void showStep(final int nextStep) throws Throwable {
		if (nextStep == STEP_OBJECT) {
			setTitle(title + " - " + Messages.getString("schemascriptingdialog_select_schema_database"));
			cardLayout.show(cardPanel, "object");
			backButton.setEnabled(false);
			nextButton.setEnabled(true);
			nextButton.setText(Messages.getString("objectcreatordialog_nextbutton"));
		} else if (nextStep == STEP_OPTIONS) {
			// Must come before the getDialect call below, because it is the check that throws when
			// no container is selected.
			validateSelection();
			optionsPanel.setDatabase(objectPanel.getSelectedContainer().getDialect());
			setTitle(title + " - " + Messages.getString("commonui_settings"));
			cardLayout.show(cardPanel, "options");
			backButton.setEnabled(true);
			nextButton.setEnabled(true);
			nextButton.setText(Messages.getString("objectcreatordialog_nextbutton"));
		} else if (nextStep == STEP_RESULTS) {
			// Order matters: invalid options stop the move before settings are saved, and settings
			// are saved before generation reads them; stepping back and then forward again
			// regenerates and rewrites the files.
			optionsPanel.validateInput();
			optionsPanel.saveSettings();
			List<File> scripts = generateScriptsWithProgress();
			resultsPanel.setResults(scripts);
			setTitle(title + " - " + Messages.getString("commonui_results"));
			cardLayout.show(cardPanel, "results");
			backButton.setEnabled(true);
			nextButton.setEnabled(false);
			nextButton.setText(Messages.getString("objectcreatordialog_nextbutton"));
		}
		// Reached only when the branch above did not throw.
		currentStep = nextStep;
	}
	/**
	 * Runs buildScripts under a progress dialog and turns the outcome into a return value or an
	 * exception: the file list when no error was caught and the dialog reports completion, the
	 * caught or dialog-reported error when there is one, and otherwise a cancellation exception.
	 */
	private List<File> generateScriptsWithProgress() throws Exception {
		final ProgressDialog progressDialog = new ProgressDialog(this, Messages.getString("schemascriptingdialog_generating_script"), Messages.getString("schemascriptingdialog_generating_script"));
		List<File> result = new ArrayList<File>();
		progressDialog.execute(new Runnable() {
			public void run() {
				try {
					// Cleared at the start of each run so an error left from an earlier attempt
					// does not fail this one.
					error = null;
					buildScripts(progressDialog, result);
				} catch (Exception e) {
					error = e;
				}
			}
		});
		if (error == null && progressDialog.isCompleted()) {
			return result;
		}
		if (progressDialog.getError() != null || error != null)
			throw error != null ? error : new Exception(progressDialog.getError());
		// Neither an error nor completion means the run was stopped, and the message tells the
		// user the operation was cancelled.
		throw new Exception(Messages.getString("commonui_operation_cancelled"));
	}
	/**
	 * Fills the caller's list and returns it. With single-file output it writes one combined file;
	 * otherwise it writes one file per element that produced SQL, whose script holds that
	 * element's drop and/or create statements. A true result from progressMonitor.update stops the
	 * loop early.
	 */
	private List<File> buildScripts(ProgressMonitor progressMonitor, List<File> result) throws Exception {
		// The selection is filtered by the object-type options and by whether separate-files
		// output is on, so it can differ from what validateSelection tested with every flag set.
		List<DatabaseElement> selection = objectPanel.getSelectedObjects(isIncludeAlterStatements(), isIncludeViews(), isIncludeDataTypes(), 
				isIncludePackages(), isIncludeExtras(), isIncludeCreateOnly(), isIncludeTypeBodies(), isIncludeRules(), 
				isIncludeRelations(), isIncludeDefaultValues(), isIncludeComponents(), isIncludeProcedures(), 
				isIncludeCheckConstraints(), isIncludeFunctions(), isIncludeDescription(), isSplitByType(), 
				isSeparateFilesOutput());
		// Arguments are positional and their meaning is fixed by the factory's signature; the
		// literal false and true, and the "\n" line separator, are not tied to any option.
		SqlGenerator gen = SqlGeneratorFactory.createGenerator(objectPanel.getSelectedContainer(), isUseQuotes(), isQualifyNames(), 
				isIncludePrivileges(), getDelimiter(), isIncludeStorage(), isIncludeSchemaName(), 
				isIncludeStorageEnabled(), isIncludeTriggers(), isIncludeSequences(), isIncludeDropStatements(), 
				false, isIncludeStorageClauses(), isIncludeColumnDetails(), true, isIncludeSynonyms(), "\n");
		ServerConnection db = objectPanel.getSelectedContainer().getDialect();
		gen.setIncludeDependencies(isIncludeDependencies());
		gen.setIncludeGrants(isIncludeGrants());
		gen.setIncludeOwners(isIncludeOwners());
		// Single-file mode builds the content in three passes over the same selection: drops in
		// reverse order, then creates in selection order, then foreign keys.
		if (isOutputToFiles()) {
			StringBuilder combinedContent = new StringBuilder();
			// Dependency sorting only happens for sorted single-file output; a sorting failure is
			// logged and rethrown, which ends the whole run.
			if (isSeparateFilesOutput()) {
				try {
					db.sortByDependencies(selection);
				} catch (Exception e) {
					MainApp.getLogger().log(Level.INFO, "Error performing dependency sorting", e);
					MainApp.getLogger().log(Level.SEVERE, "Exception", e);
					throw e;
				}
			}
			// Reversing a copy leaves selection in create order for the later passes, so for a
			// selection [A, B] the drops come out B then A and the creates A then B.
			if (hasDropScripts()) {
				List<DatabaseElement> dropElements = new ArrayList<DatabaseElement>(selection);
				Collections.reverse(dropElements);
				for (DatabaseElement element: dropElements) {
					StringBuilder scriptContent = new StringBuilder();
					// Drop-only call; create statements are added in the separate pass below.
					appendObjectScript(gen, element, scriptContent, true, false, isIncludeComments());
					if (scriptContent.length() > 0) {
						String scriptText = scriptContent.toString().trim();
						// The blank-line separator is added only once something is already in the
						// buffer, so the combined text never starts with blank lines; for scripts
						// "X" and "Y" the result is "X\n\nY".
						if (combinedContent.length() > 0)
							scriptText = "\n\n" + scriptText;
						combinedContent.append(scriptText);
					}
				}
			}
			// Progress is reported only inside this create pass, so a drop-only single-file run
			// makes no progress updates.
			if (isOutputPerObject()) {
				for (DatabaseElement element: selection) {
					StringBuilder scriptContent = new StringBuilder();
					appendObjectScript(gen, element, scriptContent, false, isOutputPerObject(), isIncludeComments());
					// A true result returns the list before writeFile is reached, so a stopped
					// single-file run writes nothing and returns an empty list.
					if (progressMonitor.update(selection.size(), element.getName() + " [" + element.getTypeName() + "]")) {
						return result;
					}
					if (scriptContent.length() > 0) {
						String scriptText = scriptContent.toString().trim();
						if (combinedContent.length() > 0)
							scriptText = "\n\n" + scriptText;
						combinedContent.append(scriptText);
					}
				}
			}
			// In sorted single-file mode table creation is called with table objects turned off
			// and the last create flag false, and foreign keys are added here after every create;
			// getForeignKeys(false) supplies the constraints of each table in the selection.
			if (isSeparateFilesOutput() && isOutputPerObject() && isIncludeDependencies()) {
				for (DatabaseElement element: selection) {
					if (element instanceof Table) {
						StringBuilder scriptContent = new StringBuilder();
						Table table = (Table) element;
						List<ForeignKeyConstraint> fks = table.getForeignKeys(false);
						for (ForeignKeyConstraint fk: fks) {
							appendForeignKeyScript(gen, fk, scriptContent);
						}
						if (scriptContent.length() > 0) {
							String scriptText = scriptContent.toString().trim();
							if (combinedContent.length() > 0)
								scriptText = "\n\n" + scriptText;
							combinedContent.append(scriptText);
						}
					}
				}
			}
			// Written even when every pass produced nothing, giving a file that is empty or holds
			// only the header.
			File file = writeFile(combinedContent.toString().trim(), getOutputPath());
			result.add(file);
		} else {
			// Per-object mode writes one file per element that produced SQL; elements with empty
			// scripts get no file and no name check.
			for (DatabaseElement element: selection) {
				StringBuilder scriptContent = new StringBuilder();
				appendObjectScript(gen, element, scriptContent, hasDropScripts(), isOutputPerObject(), isIncludeComments());
				if (!StringUtils.isEmpty(scriptContent)) {
					// Name lookup happens only for non-empty scripts, so an element whose type has
					// no template fails only once it has produced SQL.
					String outputPath = uniqueOutputPath(element, result);
					File file = writeFile(scriptContent.toString().trim(), outputPath);
					result.add(file);
				}
				// Checked after the element's file is written, so a stop keeps every file written
				// so far in the returned list.
				if (progressMonitor.update(selection.size(), element.getName() + " [" + element.getTypeName() + "]")) {
					return result;
				}
			}
		}
		return result;
	}
	/**
	 * Returns path if no file of this run has that name, otherwise the first free "<n>_path"
	 * counting up from counter. For example, with "t.sql" and "1_t.sql" already present and
	 * counter 1, "1_t.sql" is taken, so the recursion tries "2_t.sql". The prefix always goes on
	 * the original path, and existing files on disk are not consulted.
	 */
	public static String uniqueFileName(final String path, final List<File> result, final int counter) {
		if (!fileNameExists(result, path)) {
			return path;
		} else if(!fileNameExists(result, counter + "_" + path)) {
			return counter + "_" + path;
		} else {
			return uniqueFileName(path, result, counter + 1);
		}
	}
	/**
	 * Compares against File.getName only, using exact case-sensitive equals, so files from
	 * different directories with the same name count as clashes.
	 */
	private static boolean fileNameExists(final List<File> result, final String path) {
		for (File f: result) {
			if (path.equals(f.getName()))
				return true;
		}
		return false;
	}
	/**
	 * True for the create-only and the both choices; the both choice makes this and hasDropScripts
	 * true together.
	 */
	private boolean isOutputPerObject() {
		return optionsPanel.isCreateStatements()
				|| optionsPanel.isBothStatements();
	}
	/**
	 * True for the drop-only and the both choices.
	 */
	private boolean hasDropScripts() {
		return optionsPanel.isDropStatements() || optionsPanel.isBothStatements();
	}
	/**
	 * Uses the current time, so each written file's header differs between runs.
	 */
	private String buildFileHeader() {
		StringBuilder header = new StringBuilder();
		header.append("-- \n");
		header.append("-- Generated by DB Solo ").append(AppInfo.VERSION).append(" on ").append(new Date()).append("\n");
		header.append("-- \n\n");
		return header.toString();
	}
	/**
	 * Adds the header only when comments are on. When the target exists and overwriting is off,
	 * the old file is renamed to the first free numbered name before the new content is written at
	 * filePath. For example, if x.sql and x.sql.1 exist, the old x.sql becomes x.sql.2.
	 */
	private File writeFile(final String content , final String filePath) throws Exception {
		String actualContent = content;
		if(isIncludeComments()) {
			actualContent = buildFileHeader() + content;
		}
		if (FileUtils.exists(filePath)
				&& !isOverwriteAllowed()) {
			// keep the existing file under the first free numbered name
			int i = 1;
			// Starts at filePath, which is known to exist, so the first name actually tried is
			// filePath.1.
			String backupPath = filePath;
			while (FileUtils.exists(backupPath)) {
				backupPath = filePath + "." + (i++);
			}
			FileUtils.rename(filePath, backupPath);
		}
		return FileUtils.write(actualContent, filePath);
	}
	/**
	 * Builds the element's SQL in a local buffer so the comment banner is added only when
	 * something was produced. In each chain the first matching instanceof wins, so a type must
	 * stay above any type it extends; an element matching no branch throws and aborts the whole
	 * run.
	 */
	private void appendObjectScript(SqlGenerator gen, DatabaseElement element, StringBuilder scriptContent, boolean isScriptDrop, boolean isScriptCreate, boolean isIncludeComments) throws Exception {
		StringBuilder sb = new StringBuilder();
		if(isScriptDrop) {
			if (element instanceof View) {
				appendViewDrop(gen, (View) element, sb);
			} else if (element instanceof GlobalTempTable) {
				appendGlobalTempTableDrop(gen, (GlobalTempTable) element, sb);
			} else if (element instanceof Function) {
				appendFunctionDrop(gen, (Function) element, sb);
			} else if (element instanceof Sequence) {
				appendSequenceDrop(gen, (Sequence) element, sb);
			} else if (element instanceof Queue) {
				appendQueueDrop(gen, (Queue) element, sb);
			} else if (element instanceof QueueTable) {
				appendQueueTableDrop(gen, (QueueTable) element, sb);
			} else if (element instanceof Rule) {
				appendRuleDrop(gen, (Rule) element, sb);
			} else if (element instanceof Synonym) {
				appendSynonymDrop(gen, (Synonym) element, sb);
			} else if (element instanceof Link) {
				appendLinkDrop(gen, (Link) element, sb);
			} else if (element instanceof CollectionType) {
				appendCollectionTypeDrop(gen, (CollectionType) element, sb);
			} else if (element instanceof ObjectType) {
				appendObjectTypeDrop(gen, (ObjectType) element, sb);
			} else if (element instanceof Aggregate) {
				appendAggregateDrop(gen, (Aggregate) element, sb);
			} else if (element instanceof Constraint) {
				appendConstraintDrop(gen, (Constraint) element, sb);
			} else if (element instanceof Udt) {
				appendUdtDrop(gen, (Udt) element, sb);
			} else if (element instanceof DefaultObject) {
				appendDefaultDrop(gen, (DefaultObject) element, sb);
			} else if (element instanceof DbPackage) {
				appendPackageDrop(gen, (DbPackage) element, sb);
			} else if (element instanceof ResultHeader) {
				appendTriggerDrop(gen, (ResultHeader) element, sb);
			} else if (element instanceof Index) {
				appendIndexDrop(gen, (Index) element, sb);
			} else if (element instanceof Procedure) {
				appendProcedureDrop(gen, (Procedure) element, sb);
			} else if (element instanceof Table) {
				appendTableDrop(gen, (Table) element, sb);
			} else if (element instanceof TableComponent) {
				// Component drops go through appendTableObjectDrop, so they are skipped when table
				// objects are excluded, while component creates below are not checked against that
				// option.
				TableComponent tableColumn = (TableComponent) element;
			    appendTableObjectDrop(gen, (TableObject)tableColumn, sb);
			} else if (element instanceof TableObject) {
				appendTableObjectDrop(gen, (TableObject)element, sb);
			} else {
				throw new Exception("Internal error, unsupported object type " + element.getTypeName());
			}
		}
		if(isScriptCreate) {
			if (element instanceof View) {
				appendViewCreate(gen, (View) element, sb);
			} else if (element instanceof GlobalTempTable) {
				appendGlobalTempTableCreate(gen, (GlobalTempTable) element, sb);
			} else if (element instanceof Function) {
				appendFunctionCreate(gen, (Function) element, sb);
			} else if (element instanceof Sequence) {
				appendSequenceCreate(gen, (Sequence) element, sb);
			} else if (element instanceof Queue) {
				appendQueueCreate(gen, (Queue) element, sb);
			} else if (element instanceof QueueTable) {
				appendQueueTableCreate(gen, (QueueTable) element, sb);
			} else if (element instanceof Rule) {
				appendRuleCreate(gen, (Rule) element, sb);
			} else if (element instanceof Synonym) {
				appendSynonymCreate(gen, (Synonym) element, sb);
			} else if (element instanceof Link) {
				appendLinkCreate(gen, (Link) element, sb);
			} else if (element instanceof CollectionType) {
				appendCollectionTypeCreate(gen, (CollectionType) element, sb);
			} else if (element instanceof ObjectType) {
				appendObjectTypeCreate(gen, (ObjectType) element, sb);
			} else if (element instanceof Aggregate) {
				appendAggregateCreate(gen, (Aggregate) element, sb);
			} else if (element instanceof Constraint) {
				appendConstraintCreate(gen, (Constraint) element, sb);
			} else if (element instanceof Udt) {
				appendUdtCreate(gen, (Udt) element, sb);
			} else if (element instanceof DefaultObject) {
				appendDefaultCreate(gen, (DefaultObject) element, sb);
			} else if (element instanceof DbPackage) {
				appendPackageCreate(gen, (DbPackage) element, sb);
			} else if (element instanceof ResultHeader) {
				appendTriggerCreate(gen, (ResultHeader) element, sb);
			} else if (element instanceof Index) {
				appendIndexCreate(gen, (Index) element, sb);
			} else if (element instanceof Procedure) {
				appendProcedureCreate(gen, (Procedure) element, sb);
			} else if (element instanceof Table) {
				appendTableCreate(gen, (Table) element, sb);
			} else if (element instanceof TableComponent) {
				TableComponent tableColumn  = (TableComponent) element;
				appendTableComponentCreate(gen, tableColumn, sb);
			} else if (element instanceof TableObject) {
				appendTableObjectCreate(gen, (TableObject) element, sb);
			} else {
				throw new Exception("Internal error, unsupported object type " + element.getTypeName());
			}
		}
		// An element that produced no SQL, such as a table object with table objects excluded,
		// gets no banner and contributes nothing to the output.
		if(isIncludeComments && !StringUtils.isEmpty(sb)) {
			scriptContent.append("--\n");
			scriptContent.append("-- ").append("[").append(element.getTypeName()).append("] ").append(element.getName()).append("\n");
			scriptContent.append("-- \n\n");
		}
		scriptContent.append(sb);
	}
	/**
	 * Empty or null SQL from the generator adds nothing, not even the banner.
	 */
	private void appendForeignKeyScript(SqlGenerator gen, ForeignKeyConstraint fk, StringBuilder scriptContent) throws Exception {
		String sql = gen.createForeignKeyScript(fk.getTable().getSchema(), fk.getTable(), fk);
		if(!StringUtils.isNullOrEmpty(sql)) {
			if(isIncludeComments()) {
				scriptContent.append("--\n");
				scriptContent.append("-- [Foreign Key] ").append(fk.getConstraintName()).append("\n");
				scriptContent.append("-- \n\n");
			}
			scriptContent.append(sql);
		}
	}
	/**
	 * Table drops pass two option flags through to the generator; most other drop helpers pass
	 * only the schema, the buffer and the element.
	 */
	private void appendTableDrop(SqlGenerator gen, Table element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), element, scriptContent, isIncludeOwnerClause(), isIncludeColumnComments());
	}
	private void appendViewDrop(SqlGenerator gen, View element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element);
	}
	private void appendGlobalTempTableDrop(SqlGenerator gen, GlobalTempTable element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element);
	}
	private void appendSequenceDrop(SqlGenerator gen, Sequence element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element);
	}
	private void appendQueueDrop(SqlGenerator gen, Queue element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element);
	}
	private void appendQueueTableDrop(SqlGenerator gen, QueueTable element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element);
	}
	private void appendSynonymDrop(SqlGenerator gen, Synonym element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element);
	}
	private void appendLinkDrop(SqlGenerator gen, Link element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element);
	}
	private void appendCollectionTypeDrop(SqlGenerator gen, CollectionType element, StringBuilder scriptContent) throws Exception {
		// Collection types take one extra flag from the options.
		gen.appendDrop(element.getSchema(), scriptContent, element, isIncludeCollectionAttributes());
	}
	private void appendFunctionDrop(SqlGenerator gen, Function element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element);
	}
	private void appendRuleDrop(SqlGenerator gen, Rule element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element);
	}
	private void appendDefaultDrop(SqlGenerator gen, DefaultObject element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element);
  }
	/**
	 * Returns without writing when table objects are excluded, which leaves the buffer empty for
	 * this element.
	 */
	private void appendTableObjectDrop(SqlGenerator gen, TableObject element, StringBuilder scriptContent) throws Exception {
		if(!isIncludeTableObjects())
			return;
		// Uses the owning table's schema, not the object's own.
		gen.appendDrop(element.getTable().getSchema(), element.getTable(), scriptContent, element);
  }
	private void appendProcedureDrop(SqlGenerator gen, Procedure element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element);
    }
	private void appendUdtDrop(SqlGenerator gen, Udt element, StringBuilder scriptContent) throws Exception {
		// Udt drops take their schema from getTypeSchema, unlike the other drop helpers.
		gen.appendDrop(element.getTypeSchema(), scriptContent, element);
	}
	private void appendPackageDrop(SqlGenerator gen, DbPackage element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element);
	}
	private void appendTriggerDrop(SqlGenerator gen, ResultHeader element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element);
	}
	private void appendIndexDrop(SqlGenerator gen, Index element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element);
	}
	private void appendObjectTypeDrop(SqlGenerator gen, ObjectType element, StringBuilder scriptContent) throws Exception {
		// Object types and aggregates pass the force option into the drop.
		gen.appendDrop(element.getSchema(), scriptContent, element, isDropForce());
	}
	private void appendAggregateDrop(SqlGenerator gen, Aggregate element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element, isDropForce());
	}
	private void appendConstraintDrop(SqlGenerator gen, Constraint element, StringBuilder scriptContent) throws Exception {
		gen.appendDrop(element.getSchema(), scriptContent, element);
	}
	/**
	 * The generator is shared by every element of a run, and the flags set here stay set for the
	 * elements that follow; create helpers that do not set a flag use whatever value the previous
	 * element left.
	 */
	private void appendTableCreate(SqlGenerator gen, Table element,
			StringBuilder scriptContent) throws Exception {
		gen.setIncludePrivileges(isIncludeIndexes());
		gen.setIncludeStorageClauses(isIncludeStorageClauses());
		gen.setIncludeColumnDetails(isIncludeColumnDetails());
		// Table objects are written inline with the table only outside sorted single-file mode,
		// where they and the foreign keys come out separately.
		gen.setIncludeTableObjects(isIncludeTableObjects() && !isSeparateFilesOutput());
		// The last flag is false in sorted single-file mode, matching the separate foreign-key
		// pass in buildScripts.
		gen.appendCreate(element.getSchema(), element, scriptContent, false, !isSeparateFilesOutput());
	}
	private void appendTableObjectCreate(SqlGenerator gen, TableObject element, StringBuilder scriptContent) throws Exception {
		if(!isIncludeTableObjects())
			return;
		gen.appendCreate(element.getSchema(), element.getTable(), scriptContent, element);
	}
	private void appendTableComponentCreate(SqlGenerator gen, TableComponent element, StringBuilder scriptContent) throws Exception {
		gen.appendCreate(element.getSchema(), element.getTable(), scriptContent, element);
	}
	private void appendViewCreate(SqlGenerator gen, View element, StringBuilder scriptContent) throws Exception {
		// Dependents are included only outside sorted single-file mode; the flag stays on the
		// shared generator after this view.
		gen.setIncludeDependents(!isSeparateFilesOutput());
		gen.setIncludePrivileges(isIncludeViewBody());
		gen.appendCreate(element.getSchema(), scriptContent, element);
	}
	private void appendFunctionCreate(SqlGenerator gen, Function element, StringBuilder scriptContent) throws Exception {
		gen.setIncludePrivileges(isIncludeFunctionBody());
		gen.appendCreate(element.getSchema(), scriptContent, element);
	}
	private void appendGlobalTempTableCreate(SqlGenerator gen, GlobalTempTable element, StringBuilder scriptContent) throws Exception {
		gen.setIncludePrivileges(isIncludeTemporaryPrivileges());
		gen.appendCreate(element.getSchema(), scriptContent, element, false, !isSeparateFilesOutput());
	}
	private void appendSequenceCreate(SqlGenerator gen, Sequence element, StringBuilder scriptContent) throws Exception {
	    gen.setIncludePrivileges(isIncludeSequenceDetails());
		// Sequence creation always passes true as its last argument, independent of any option.
		gen.appendCreate(element.getSchema(), scriptContent, element, true);
	}
	private void appendQueueCreate(SqlGenerator gen, Queue element, StringBuilder scriptContent) throws Exception {
		gen.appendCreate(element.getSchema(), scriptContent, element);
	}
	private void appendQueueTableCreate(SqlGenerator gen, QueueTable element, StringBuilder scriptContent) throws Exception {
	    gen.appendCreate(element.getSchema(), scriptContent, element);
	}
	private void appendRuleCreate(SqlGenerator gen, Rule element, StringBuilder scriptContent) throws Exception {
		gen.setIncludePrivileges(isIncludeDataOptions());
		// Rules are created under getOwner instead of getSchema, as are UDTs, triggers, indexes,
		// aggregates, constraints and defaults below.
		gen.appendCreate(element.getOwner(), scriptContent, element);
	}
	private void appendSynonymCreate(SqlGenerator gen, Synonym element, StringBuilder scriptContent) throws Exception {
		gen.setIncludePrivileges(isIncludeTriggerBodies());
		gen.appendCreate(element.getSchema(), scriptContent, element);
	}
	private void appendLinkCreate(SqlGenerator gen, Link element, StringBuilder scriptContent) throws Exception {
	    gen.appendCreate(element.getSchema(), scriptContent, element);
	}
	private void appendCollectionTypeCreate(SqlGenerator gen, CollectionType element, StringBuilder scriptContent) throws Exception {
		gen.setIncludePrivileges(isIncludeLinks());
		gen.appendCreate(element.getSchema(), scriptContent, element);
	}
	private void appendObjectTypeCreate(SqlGenerator gen, ObjectType element, StringBuilder scriptContent) throws Exception {
	    gen.setIncludePrivileges(isIncludeDeferred());
		gen.appendCreate(element.getSchema(), scriptContent, element);
	}
	private void appendUdtCreate(SqlGenerator gen, Udt element, StringBuilder scriptContent) throws Exception {
		gen.setIncludePrivileges(isIncludeObjectTypes());
		gen.appendCreate(element.getOwner(), scriptContent, element);
	}
	private void appendPackageCreate(SqlGenerator gen, DbPackage element, StringBuilder scriptContent) throws Exception {
		gen.setIncludePrivileges(isIncludeTableStorage());
		gen.appendCreate(element.getSchema(), scriptContent, element);
	}
	private void appendTriggerCreate(SqlGenerator gen, ResultHeader element, StringBuilder scriptContent) throws Exception {
		gen.setIncludePrivileges(isIncludeTableStorage());
		gen.appendCreate(element.getOwner(), scriptContent, element);
	}
	private void appendIndexCreate(SqlGenerator gen, Index element, StringBuilder scriptContent) throws Exception {
		gen.appendCreate(element.getOwner(), scriptContent, element);
	}
	private void appendAggregateCreate(SqlGenerator gen, Aggregate element, StringBuilder scriptContent) throws Exception {
		gen.setIncludePrivileges(isIncludeTableStorage());
		gen.appendCreate(element.getOwner(), scriptContent, element);
	}
	private void appendConstraintCreate(SqlGenerator gen, Constraint element, StringBuilder scriptContent) throws Exception {
		gen.appendCreate(element.getOwner(), scriptContent, element);
	}
	private void appendDefaultCreate(SqlGenerator gen, DefaultObject element, StringBuilder scriptContent) throws Exception {
		gen.setIncludePrivileges(isIncludeCollation());
		gen.appendCreate(element.getOwner(), scriptContent, element);
    }
	private void appendProcedureCreate(SqlGenerator gen, Procedure element, StringBuilder scriptContent) throws Exception {
		gen.setIncludePrivileges(isIncludeViewSelect());
		gen.appendCreate(element.getSchema(), scriptContent, element);
	}
	/**
	* Removes all whitespace including carriage returns
	*/
	public static String removeWhitespace(String input)
	{
	    // A null input throws NullPointerException at input.length(); an input that is all
	    // whitespace gives an empty string, so "my table.sql" becomes "mytable.sql".
	    StringBuilder output = new StringBuilder();
	    for(int i=0; i < input.length(); i++)
	    {
	        if (!Character.isWhitespace(input.charAt(i)))
	            output.append(input.charAt(i));
	    }
	    return output.toString();
	}
	/**
	 * Builds a full output path by loading the element type's template from settings, formatting
	 * it for the element, stripping whitespace, making the name unique among this run's files, and
	 * prefixing the directory with a trailing separator.
	 */
	private String uniqueOutputPath(DatabaseElement element, List<File> result) throws Exception {
		String directory = optionsPanel.getDirectory();
		String templateKey = templateKey(element);
		String template = AppContext.getInstance().getSettings().getString(templateKey);
		if (StringUtils.isNullOrEmpty(template)) {
			// A missing or empty template aborts the run with a message naming the element's type.
			throw Messages.createException("umessages", "schemascriptingdialog_no_template_string_specified", element.getTypeName());
		}
		template = removeWhitespace(formatFileName(element, template));
		String fileName = uniqueFileName(template, result, 1);
		// Adds the separator only when it is missing, so "out" and "out/" both give "out/name" on
		// a slash platform; an empty directory makes charAt(-1) throw.
		if(File.separatorChar != directory.charAt(directory.length() - 1))
			directory += File.separatorChar;
		return (directory + fileName);
	}
	/**
	 * Static so that code outside a dialog instance can produce the same file names.
	 */
	public static String formatFileName(DatabaseElement element, String template) {
		FileNameFormatter stringFormater = new FileNameFormatter(element);
		return stringFormater.format(template);
	}
	/**
	 * Maps an element to its settings key; the order matters, since GlobalTempTable and View are
	 * tested before Table. An element matching none of these checks reaches the throw.
	 */
	private String templateKey(DatabaseElement element) throws Exception {
		if (element instanceof GlobalTempTable)
			return "schemascript_globaltemporarytable_outputfile";
		else if (element instanceof View)
			return "schemascript_view_outputfile";
	  	else if (element instanceof Table)
	  		return "schemascript_table_outputfile";
	  	else if (element instanceof Function)
	  		return "schemascript_function_outputfile";
	  	else if (element instanceof Procedure)
	  		return "schemascript_procedure_outputfile";
		else if (element instanceof Sequence)
			return "schemascript_sequence_outputfile";
		else if (element instanceof Queue)
			return "schemascript_queue_outputfile";
		else if (element instanceof QueueTable)
			return "schemascript_queue_table_outputfile";
		else if (element instanceof Rule)
			return "schemascript_rule_outputfile";
		else if (element instanceof Synonym)
			return "schemascript_synonym_outputfile";
		else if (element instanceof Link)
			return "schemascript_link_outputfile";
		else if (element instanceof CollectionType)
			return "schemascript_collectiontype_outputfile";
		else if (element instanceof ObjectType)
			return "schemascript_objecttype_outputfile";
		else if (element instanceof Udt)
			return "schemascript_udt_outputfile";
		else if (element instanceof DefaultObject)
			return "schemascript_default_outputfile";
		else if (element instanceof DbPackage)
			return "schemascript_package_outputfile";
		throw new Exception("Internal error, no template key defined for " + element.getTypeName());
	}
	private String getOutputPath() {
		return optionsPanel.getFileName();
	}
	/**
	 * True selects the single combined file in buildScripts; false writes one file per element
	 * into the options directory.
	 */
	private boolean isOutputToFiles() {
		return optionsPanel.isSingleFile();
	}
	/**
	 * Sorted separate output exists only within single-file mode, so it is false whenever
	 * per-object files are chosen.
	 */
	private boolean isSeparateFilesOutput() {
		return isOutputToFiles() && optionsPanel.isSortingOn();
	}
	/**
	 * Rejects a missing container, a connection without the required feature, and a selection that
	 * is empty even with every type filter set, so an empty selection is caught before the options
	 * step.
	 */
	private void validateSelection() throws Exception {
		Container schema = objectPanel.getSelectedContainer();
		if (null == schema)
			throw new Exception(Messages.getString("schemascriptingdialog_select_object"));
		// the connection has to support schema scripting (feature code 30)
		if (!schema.getDialect().supportsFeature(30))
			throw new Exception(Messages.getString("schemascriptingdialog_not_supported_for_selection"));
		// Every type flag is true here, so the check does not depend on the type options, which
		// may not be set yet at this step.
		boolean isAnyObjectSelected = objectPanel.getSelectedObjects(true, true, true,
				true, true, true, true, true,
				true, true, true, true, true,
				true, true, true, isSeparateFilesOutput()).size() > 0;
		if (!isAnyObjectSelected)
			throw new Exception(Messages.getString("schemascriptingdialog_no_objects_selected_for_scripting"));
	}
	boolean isIncludeDependencies() {
		return optionsPanel.isConstraintsEnabled();
	}
	boolean isIncludeGrants() {
		return optionsPanel.isIndexesEnabled();
	}
	boolean isIncludeTableObjects() {
		return optionsPanel.isTriggersEnabled();
	}
	boolean isIncludeOwners() {
		return optionsPanel.isOmitCreateTable();
	}
	boolean isIncludeComments() {
		return optionsPanel.isCommentsEnabled();
	}
	boolean isUseQuotes() {
		return optionsPanel.isSemicolonSeparator();
	}
	boolean isQualifyNames() {
		return optionsPanel.isQuotedIdentifiers();
	}
	boolean isIncludePrivileges() {
		return optionsPanel.isBracketIdentifiers();
	}
	String getDelimiter() {
		return optionsPanel.getCustomIdentifier();
	}
	boolean isIncludeStorage() {
		return optionsPanel.isUpperCaseKeywords();
	}
	/**
	 * Fixed to true; the schema-name argument to the generator does not follow any option.
	 */
	boolean isIncludeSchemaName() {
		return true;
	}
	boolean isIncludeStorageEnabled() {
		return optionsPanel.isStorageEnabled();
	}
	boolean isIncludeTriggers() {
		return optionsPanel.isSqlPlusTerminator();
	}
	boolean isIncludeSynonyms() {
		return optionsPanel.isPlaceholder();
	}
	boolean isIncludeSequences() {
		return optionsPanel.isSchemaScripted();
	}
	boolean isIncludeDropStatements() {
		return optionsPanel.isOidsEnabled();
	}
	/**
	 * Read by writeFile: when false, an existing target is renamed to a numbered backup before
	 * writing.
	 */
	boolean isOverwriteAllowed() {
	  return optionsPanel.isOverwrite();
	}
	boolean isIncludeAlterStatements() {
		return optionsPanel.isScriptTables();
	}
	boolean isIncludeIndexes() {
		return optionsPanel.isTablePrivileges();
	}
	boolean isIncludeStorageClauses() {
		return optionsPanel.isTableComments();
	}
	boolean isIncludeColumnDetails() {
		return optionsPanel.isColumnComments();
	}
	boolean isIncludeOwnerClause() {
		return optionsPanel.isPurge();
	}
	boolean isDropForce() {
		return optionsPanel.isDropObjectForce();
	}
	boolean isIncludeCollectionAttributes() {
		return optionsPanel.isDropCollectionForce();
	}
	boolean isIncludeColumnComments() {
		return optionsPanel.isCascade();
	}
	boolean isIncludeViews() {
		return optionsPanel.isScriptViews();
	}
	boolean isIncludeViewBody() {
		return optionsPanel.isViewPrivileges();
	}
	boolean isIncludeTemporaryPrivileges() {
		return optionsPanel.isTemporaryPrivileges();
	}
	boolean isIncludeFunctionBody() {
		return optionsPanel.isFunctionPrivileges();
	}
	boolean isIncludeSequenceDetails() {
		return optionsPanel.isSequencePrivileges();
	}
	boolean isIncludeDataOptions() {
		return optionsPanel.isRulePrivileges();
	}
	boolean isIncludeTriggerBodies() {
		return optionsPanel.isSynonymPrivileges();
	}
	boolean isIncludeObjectTypes() {
		return optionsPanel.isUdtPrivileges();
	}
	boolean isIncludeDeferred() {
		return optionsPanel.isObjectPrivileges();
	}
	boolean isIncludeLinks() {
		return optionsPanel.isCollectionPrivileges();
	}
	boolean isIncludeDataTypes() {
		return optionsPanel.isScriptFunctions();
	}
	boolean isIncludeFunctions() {
		return optionsPanel.isScriptPackages();
	}
	boolean isIncludeExtras() {
		return optionsPanel.isScriptSequences();
	}
	boolean isIncludeCreateOnly() {
		return optionsPanel.isScriptQueues();
	}
	boolean isIncludeTypeBodies() {
		return optionsPanel.isScriptQueueTables();
	}
	boolean isIncludeRules() {
		return optionsPanel.isScriptRules();
	}
	boolean isIncludeRelations() {
		return optionsPanel.isScriptDefaults();
	}
	boolean isIncludeDefaultValues() {
		return optionsPanel.isScriptSynonyms();
	}
	boolean isIncludeProcedures() {
		return optionsPanel.isScriptCollections();
	}
	boolean isIncludeCheckConstraints() {
		return optionsPanel.isScriptUdts();
	}
	boolean isIncludeDescription() {
		return optionsPanel.isScriptObjects();
	}
	boolean isSplitByType() {
		return optionsPanel.isScriptTemporaryTables();
	}
	boolean isIncludePackages() {
		return optionsPanel.isScriptProcedures();
	}
	boolean isIncludeComponents() {
		return optionsPanel.isScriptLinks();
	}
	boolean isIncludeCollation() {
		return optionsPanel.isDefaultPrivileges();
	}
	boolean isIncludeViewSelect() {
		return optionsPanel.isProcedurePrivileges();
	}
	boolean isIncludeTableStorage() {
		return optionsPanel.isPackagePrivileges();
	}
}
