/*
 * Builds a two-tab Swing form that collects options for writing database schema scripts and keeps
 * them in the shared Preferences object. The constructor lays out every control with one reused
 * GridBagConstraints. It then calls loadSettings, updateControls and updateEnabledStates, so saved
 * values appear with consistent enabled and visible states. setDatabase fills the object-level tab
 * pane from the connection's capability checks and shows or hides vendor-specific rows; no
 * per-object tabs appear before it is called. Callers then read choices through the is/get
 * accessors, call validateInput, and write the choices back with saveSettings.
 */
package com.talnerel.schemascript;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.ScriptFileFilter;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.AlternateRadioButton;
import com.talnerel.panels.DefaultRadioButton;
import com.talnerel.panels.IconFactory;
import com.talnerel.panels.TabbedPane;
import com.talnerel.hsqldb.ServerConnection;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Every control is a field so that listeners, loadSettings, saveSettings and the accessors can
 * reach it after construction. Fields start as null and can only be used once the constructor has
 * finished building them.
 */
public class SchemaScriptingPanel extends JPanel {

	/**
	 * Keyword case pair held in one ButtonGroup, so isUpperCaseKeywords alone decides the case and
	 * lower case is simply its absence.
	 */
	protected JRadioButton upperCaseKeywordsButton = null;
	protected JRadioButton lowerCaseKeywordsButton = null;

	protected JRadioButton semicolonSeparatorButton = null;
	protected JRadioButton goSeparatorButton = null;

	/**
	 * Identifier style uses three grouped buttons plus a free-text field. updateControls makes the
	 * field editable only while otherIdentifiersButton is selected.
	 */
	protected JRadioButton quotedIdentifiersButton = null;
	protected JRadioButton bracketIdentifiersButton = null;
	protected JRadioButton otherIdentifiersButton = null;
	protected JTextField customIdentifierField;

	protected JRadioButton commentsOnButton = null;
	protected JRadioButton commentsOffButton = null;

	/**
	 * The sorting label is a field, unlike most captions, because updateControls hides it with its
	 * two buttons unless a connection is set and reports supports(71).
	 */
	protected JLabel sortingLabel = null;
	protected JRadioButton sortingOnButton = null;
	protected JRadioButton sortingOffButton = null;

	/**
	 * The create, drop and both choice is stored in preferences as two booleans. loadSettings and
	 * saveSettings convert between the three buttons and those two flags.
	 */
	protected JRadioButton createStatementsButton = null;
	protected JRadioButton dropStatementsButton = null;
	protected JRadioButton bothStatementsButton = null;

	protected JCheckBox storageBox = null;

	/**
	 * Existing-file policy pair. Only the overwrite state is saved, and uniqueFilesButton is
	 * restored as its negation.
	 */
	protected JRadioButton overwriteButton = null;
	protected JRadioButton uniqueFilesButton = null;

	/**
	 * Built when the field is initialised so that setDatabase can hide this label together with
	 * its two buttons. It is visible only for Oracle connections.
	 */
	protected JLabel sqlPlusLabel = new JLabel(Messages.getString("createtablescriptpanel_sqlplus_check"));
	protected JRadioButton sqlPlusSlashButton = null;
	protected JRadioButton sqlPlusNoSlashButton = null;

	/**
	 * Shown only when hasSchemaOption is true. setDatabase toggles this label and both schema
	 * buttons together.
	 */
	protected JLabel schemaLabel = new JLabel(Messages.getString("createtablescriptpanel_schema_check"));
	protected JRadioButton schemaButton = null;
	protected JRadioButton noSchemaButton = null;


	/**
	 * Each object kind below uses the same three pieces: an options panel with a titled border, an
	 * OutputFileField created with its own key string, and a tab panel that stacks the two above a
	 * vertical spacer. Only the tab panel is handed to objectLevelPane, inside setDatabase.
	 */
	protected JPanel tablesOptionsPanel = null;
	protected OutputFileField tablesOutputFile = null;
	protected JPanel tablesTab = null;
	
	/**
	 * Table sub-options. updateEnabledStates enables each of them only while scriptTablesBox is
	 * ticked.
	 */
	protected JCheckBox indexesBox = null;
	protected JCheckBox scriptTablesBox = null;
	protected JCheckBox tablePrivilegesBox = null;
	protected JCheckBox triggersBox = null;
	protected JCheckBox constraintsBox = null;
	protected JCheckBox omitCreateTableBox = null;
	
	/**
	 * The views tab is added by setDatabase only when the connection reports view support.
	 */
	protected JPanel viewsOptionsPanel = null;
	protected OutputFileField viewsOutputFile = null;
	protected JPanel viewsTab = null;

	protected JCheckBox scriptViewsBox = null;
	protected JCheckBox viewPrivilegesBox = null;
	

	/**
	 * The functions tab is added only when the connection's supports(2) check passes.
	 */
	protected JPanel functionsOptionsPanel = null;
	protected OutputFileField functionsOutputFile = null;
	protected JPanel functionsTab = null;

	protected JCheckBox scriptFunctionsBox = null;
	protected JCheckBox functionPrivilegesBox = null;

	
	
	/**
	 * The sequences tab is added only when supportsSequences is true for the connection.
	 */
	protected JPanel sequencesOptionsPanel = null;
	protected OutputFileField sequencesOutputFile = null;
	protected JPanel sequencesTab = null;
	
	protected JCheckBox scriptSequencesBox = null;
	protected JCheckBox sequencePrivilegesBox = null;


	/**
	 * Queues, queue tables and links have a single script box each and no dependent controls, so
	 * updateEnabledStates does not touch them. The queues tab needs supports(110).
	 */
	protected JPanel queuesOptionsPanel = null;
	protected OutputFileField queuesOutputFile = null;
	protected JPanel queuesTab = null;
	
	protected JCheckBox scriptQueuesBox = null;
	
	/**
	 * The queue tables tab is added only when the connection's supports(112) check passes.
	 */
	protected JPanel queueTablesOptionsPanel = null;
	protected OutputFileField queueTablesOutputFile = null;
	protected JPanel queueTablesTab = null;
	
	protected JCheckBox scriptQueueTablesBox = null;
	


	/**
	 * The rules tab is added only when supportsRules is true.
	 */
	protected JPanel rulesOptionsPanel = null;
	protected OutputFileField rulesOutputFile = null;
	protected JPanel rulesTab = null;
	
	protected JCheckBox scriptRulesBox = null;
	protected JCheckBox rulePrivilegesBox = null;


	/**
	 * The synonyms tab is added only when supportsSynonyms is true.
	 */
	protected JPanel synonymsOptionsPanel = null;
	protected OutputFileField synonymsOutputFile = null;
	protected JPanel synonymsTab = null;
	
	protected JCheckBox scriptSynonymsBox = null;
	protected JCheckBox synonymPrivilegesBox = null;

	/**
	 * The links tab is added only when the connection's supports(117) check passes.
	 */
	protected JPanel linksOptionsPanel = null;
	protected OutputFileField linksOutputFile = null;
	protected JPanel linksTab = null;
	
	protected JCheckBox scriptLinksBox = null;


	/**
	 * The collection types tab needs supports(50). It adds a force option besides the privileges
	 * box.
	 */
	protected JPanel collectionTypesOptionsPanel = null;
	protected OutputFileField collectionTypesOutputFile = null;
	protected JPanel collectionTypesTab = null;
	
	protected JCheckBox scriptCollectionsBox = null;
	protected JCheckBox collectionPrivilegesBox = null;


	/**
	 * The object types tab needs supports(51). Like collection types, it has a force option next
	 * to its privileges box.
	 */
	protected JPanel objectTypesOptionsPanel = null;
	protected OutputFileField objectTypesOutputFile = null;
	protected JPanel objectTypesTab = null;
	
	protected JCheckBox scriptObjectsBox = null;
	protected JCheckBox objectPrivilegesBox = null;

	
	
	
	/**
	 * The temporary tables tab needs supports(82) and is the last tab setDatabase adds.
	 */
	protected JPanel temporaryTablesOptionsPanel = null;
	protected OutputFileField temporaryTablesOutputFile = null;
	protected JPanel temporaryTablesTab = null;
	
	protected JCheckBox scriptTemporaryTablesBox = null;
	protected JCheckBox temporaryPrivilegesBox = null;

	
	/**
	 * The UDT tab is added only when supportsUdts is true.
	 */
	protected JPanel udtsOptionsPanel = null;
	protected OutputFileField udtsOutputFile = null;
	protected JPanel udtsTab = null;
	
	protected JCheckBox scriptUdtsBox = null;
	protected JCheckBox udtPrivilegesBox = null;

	/**
	 * The defaults tab is added only when supportsDefaults is true.
	 */
	protected JPanel defaultsOptionsPanel = null;
	protected OutputFileField defaultsOutputFile = null;
	protected JPanel defaultsTab = null;

	protected JCheckBox scriptDefaultsBox = null;
	protected JCheckBox defaultPrivilegesBox = null;


	/**
	 * The packages tab is added only when the connection's supports(11) check passes.
	 */
	protected JPanel packagesOptionsPanel = null;
	protected OutputFileField packagesOutputFile = null;
	protected JPanel packagesTab = null;
	
	protected JCheckBox scriptPackagesBox = null;
	protected JCheckBox packagePrivilegesBox = null;
	

	/**
	 * The procedures tab is added only when supportsProcedures is true; it sits right after
	 * functions in the tab order.
	 */
	protected JPanel proceduresOptionsPanel = null;
	protected OutputFileField proceduresOutputFile = null;
	protected JPanel proceduresTab = null;

	protected JCheckBox scriptProceduresBox = null;
	protected JCheckBox procedurePrivilegesBox = null;	
	
	
	
	/**
	 * Vendor-specific rows: the oids label and box are shown for Postgres connections, the purge
	 * and cascade rows for Oracle ones. The labels are fields so that setDatabase can hide each
	 * row as a whole.
	 */
	protected JLabel oidsLabel = new JLabel(Messages.getString("createtablescriptpanel_oids_check"));
	protected JCheckBox oidsBox = null;

	protected JLabel purgeLabel = new JLabel(Messages.getString("createtablescriptpanel_purge_check"));
	protected JCheckBox purgeBox = null;

	protected JLabel cascadeLabel = new JLabel(Messages.getString("createtablescriptpanel_cascade_check"));
	protected JCheckBox cascadeBox = null;

	/**
	 * The table and column comment boxes are dependent table options. They are separate from
	 * commentsOnButton, which is a general syntax choice.
	 */
	protected JCheckBox tableCommentsBox = null;
	protected JCheckBox columnCommentsBox = null;


	/**
	 * Output mode pair. updateControls enables the file-name row in single-file mode and the
	 * directory row otherwise.
	 */
	protected JRadioButton singleFileButton;
	protected JRadioButton multiFileButton;

	/**
	 * Filled by typing or by the browse buttons. validateInput checks only the one that matches
	 * the chosen mode.
	 */
	protected JTextField fileNameField;
	protected JButton fileBrowseButton;
	protected JTextField directoryField;
	protected JButton directoryBrowseButton;

	/**
	 * Inner tab pane for the per-object tabs. It stays empty after construction and is rebuilt by
	 * setDatabase.
	 */
	protected TabbedPane objectLevelPane;

	/**
	 * Force options on the object-type and collection-type tabs. Each is enabled only while its
	 * own script box is ticked.
	 */
	protected JCheckBox dropObjectForceBox = null;
	protected JLabel dropObjectForceLabel = new JLabel(Messages.getString("createtablescriptpanel_drop_object_force_check"));

	protected JCheckBox dropCollectionForceBox = null;
	protected JLabel dropCollectionForceLabel = new JLabel(Messages.getString("createtablescriptpanel_drop_collection_force_check"));

	/**
	 * Current connection, null until setDatabase is called. hasSchemaOption, updateControls and
	 * setDatabase test it for null first. isSqlPlusTerminator and isOidsEnabled call it directly,
	 * so they need a non-null connection.
	 */
	protected ServerConnection database = null;

	/**
	 * Fetched once through AppContext.getInstance() in the constructor, then read by loadSettings
	 * and written by saveSettings.
	 */
	protected Preferences settings;

	/**
	 * Builds both tabs in a fixed order and ends by restoring saved values. One GridBagConstraints
	 * is reused throughout, so fill, weights, gridwidth, anchor and insets set for one row carry
	 * into every later add until they are reset. Moving a section can therefore change the layout
	 * of the sections after it. The three calls at the end must stay last because they touch
	 * controls created above.
	 */
	public SchemaScriptingPanel() {
		super();
		// Preferences must be in place before loadSettings runs at the end of this constructor.
		settings = AppContext.getInstance().getPreferences();
		
		GridBagConstraints gc = new GridBagConstraints();

		JPanel fileOptionsPanel = new JPanel(new GridBagLayout());
		// The same icon instance is used by both browse buttons and also sets their widths.
		ImageIcon fileImage = IconFactory.getOpenIcon();

		
		// ====================================================================
		// File options panel
		// ====================================================================		

		multiFileButton = new JRadioButton(Messages.getString("schemascriptingdialog_multi_file"));
		// setSelected called from code fires no ActionEvent, so these listeners react only to user
		// clicks. For that reason the constructor and setDatabase call updateControls themselves.
		multiFileButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateControls();
			}
		});			
		singleFileButton = new JRadioButton(Messages.getString("schemascriptingdialog_single_file"));
		singleFileButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateControls();
			}
		});
		// The group makes the two modes exclusive. isSingleFile reads only singleFileButton, so
		// multi-file mode is simply its unselected state.
		ButtonGroup bg = new ButtonGroup();
		bg.add(multiFileButton);
		bg.add(singleFileButton);

		fileOptionsPanel.setBorder(BorderFactory.createTitledBorder(Messages
				.getString("schemascriptingdialog_file_panel_border")));

		fileNameField = new JTextField("");
		fileBrowseButton = ButtonStyles.applyStyle(new JButton(fileImage));
		
		// Sizes the button to the icon width plus 10 pixels and to the text field's preferred
		// height, so both sit on one row at the same height. For a 16-pixel icon the button is 26
		// pixels wide.
		fileBrowseButton.setPreferredSize(new Dimension(
				fileImage.getIconWidth() + 10,
				(int) fileNameField.getPreferredSize().getHeight()));
		
		// Row pattern: the radio button spans a whole row (REMAINDER), and a blank label indents
		// the next row. The caption gets weight 0.1 and the field 1.0, so the field takes most of
		// the extra width. The browse button ends the row without stretching (fill NONE).
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.gridwidth = GridBagConstraints.REMAINDER;	
		fileOptionsPanel.add(singleFileButton, gc);
		gc.gridwidth = 1;		
		fileOptionsPanel.add(new JLabel(" "), gc);
		gc.weightx = 0.1;
		fileOptionsPanel.add(new JLabel(Messages.getString("commonui_file_name")), gc);
		gc.weightx = 1.0;		
		fileOptionsPanel.add(fileNameField, gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0.1;
		fileOptionsPanel.add(fileBrowseButton, gc);
		fileBrowseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				browseFile();
			}
		});
		
		fileBrowseButton.setToolTipText(Messages.getString("exportdialog_openbutton_tooltip"));

		directoryField = new JTextField("");		
		directoryBrowseButton = ButtonStyles.applyStyle(new JButton(fileImage));
		
		directoryBrowseButton.setPreferredSize(new Dimension(
				fileImage.getIconWidth() + 10,
				(int) directoryField.getPreferredSize().getHeight()));
		
		// Same row pattern as the single-file block. fill and weightx must be reset here because
		// the browse button above left them at NONE and 0.1.
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.gridwidth = GridBagConstraints.REMAINDER;		
		fileOptionsPanel.add(multiFileButton, gc);
		gc.gridwidth = 1;	
		fileOptionsPanel.add(new JLabel(" "), gc);
		gc.weightx = 0.1;
		fileOptionsPanel.add(new JLabel(Messages.getString("commonui_directory")), gc);
		gc.weightx = 1.0;		
		fileOptionsPanel.add(directoryField, gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0.1;
		fileOptionsPanel.add(directoryBrowseButton, gc);
		
		// Default selection only; loadSettings replaces it from preferences at the end of the
		// constructor.
		singleFileButton.setSelected(true);
		
		directoryBrowseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				browseDirectory();
			}
		});
		
		directoryBrowseButton.setToolTipText(Messages.getString("schemascriptingdialog_dirbutton_tooltip"));

		// gridwidth is still REMAINDER from the browse button, so this blank label fills a whole
		// row and leaves a gap before the existing-files row.
		fileOptionsPanel.add(new JLabel(" "), gc);

		ButtonGroup existingFiles = new ButtonGroup();		
		
		overwriteButton = new JRadioButton(Messages.getString("schemascriptingdialog_existing_files_overwrite"));
		uniqueFilesButton = new JRadioButton(Messages.getString("schemascriptingdialog_existing_files_unique"));
		
		existingFiles.add(overwriteButton);
		existingFiles.add(uniqueFilesButton);
		
		// WEST anchoring applies to the existing-files row. It is replaced by NORTH at the start
		// of the syntax panel.
		gc.anchor = GridBagConstraints.WEST;
		gc.gridwidth = 1;
		fileOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_existing_files")), gc);			
		fileOptionsPanel.add(overwriteButton, gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		fileOptionsPanel.add(uniqueFilesButton, gc);
		
		// Default only; loadSettings replaces it from the saved overwrite flag.
		overwriteButton.setSelected(true);
		
		
		// ====================================================================
		// Syntax options panel
		// ====================================================================		
		
		JPanel syntaxOptionsPanel = new JPanel(new GridBagLayout());

		syntaxOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("schemascriptingdialog_format_panel_border")));

		// These values, including the 2-pixel insets, stay in force for the rest of the
		// constructor because gc is never recreated.
		gc.weightx = 1.0;
		gc.weighty = 0.01;
		gc.anchor = GridBagConstraints.NORTH;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = new Insets(2, 2, 2, 2);

		// bgMethod is reassigned to a fresh ButtonGroup for each option row. Sharing one group
		// would make every syntax button exclusive with all the others.
		ButtonGroup bgMethod = new ButtonGroup();		
		upperCaseKeywordsButton = new JRadioButton(Messages.getString("createtablescriptpanel_keywords_uppercase"));
		lowerCaseKeywordsButton = new JRadioButton(Messages.getString("createtablescriptpanel_keywords_lowercase"));
		bgMethod.add(upperCaseKeywordsButton);
		bgMethod.add(lowerCaseKeywordsButton);
		gc.gridwidth = 1;
		// The caption takes one cell (gridwidth 1), the first choice the next, and the last choice
		// ends the row with REMAINDER; each option row below repeats this. The keyword, separator
		// and identifier captions carry a trailing asterisk.
		syntaxOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_keyword_field") + " *"), gc);		
		syntaxOptionsPanel.add(upperCaseKeywordsButton, gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		syntaxOptionsPanel.add(lowerCaseKeywordsButton, gc);
		upperCaseKeywordsButton.setSelected(true);
		
		bgMethod = new ButtonGroup();		
		semicolonSeparatorButton = new JRadioButton(Messages.getString("createtablescriptpanel_separators_semicolon"));
		goSeparatorButton = new JRadioButton(Messages.getString("createtablescriptpanel_separators_go"));
		bgMethod.add(semicolonSeparatorButton);
		bgMethod.add(goSeparatorButton);
		gc.gridwidth = 1;
		syntaxOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_separator_field") + " *"), gc);	
		syntaxOptionsPanel.add(semicolonSeparatorButton, gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		syntaxOptionsPanel.add(goSeparatorButton, gc);

		semicolonSeparatorButton.setSelected(true);
		
		bgMethod = new ButtonGroup();		
		customIdentifierField = new JTextField();
		quotedIdentifiersButton = new JRadioButton(Messages.getString("createtablescriptpanel_identifiers_quotes"));
		// Each identifier button re-runs updateControls, so the custom field becomes editable only
		// while the third choice is selected.
		quotedIdentifiersButton.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent ae) {
				updateControls();
			}
		});		
		bracketIdentifiersButton = new JRadioButton(Messages.getString("createtablescriptpanel_identifiers_brackets"));
		bracketIdentifiersButton.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent ae) {
				updateControls();
			}
		});			
		otherIdentifiersButton = new JRadioButton(Messages.getString("createtablescriptpanel_identifiers_other"));
		otherIdentifiersButton.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent ae) {
				updateControls();
			}
		});
		bgMethod.add(quotedIdentifiersButton);
		bgMethod.add(bracketIdentifiersButton);
		bgMethod.add(otherIdentifiersButton);
		gc.gridwidth = 1;
		syntaxOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_identifier_field") + " *"), gc);
		syntaxOptionsPanel.add(quotedIdentifiersButton, gc);	
		syntaxOptionsPanel.add(bracketIdentifiersButton, gc);
		syntaxOptionsPanel.add(otherIdentifiersButton, gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		// The custom text field ends the identifier row after the three buttons.
		syntaxOptionsPanel.add(customIdentifierField, gc);
		
		// Default only. loadSettings starts from this same choice and then lets saved quotes or
		// brackets flags override it.
		otherIdentifiersButton.setSelected(true);
		
		bgMethod = new ButtonGroup();
		// The on/off pairs are built with no arguments, and the caption label added beside them
		// names the row.
		commentsOnButton = new DefaultRadioButton();
		commentsOffButton = new AlternateRadioButton();
		bgMethod.add(commentsOnButton);
		bgMethod.add(commentsOffButton);	
		gc.gridwidth = 1;
		syntaxOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_comment_field")), gc);
		syntaxOptionsPanel.add(commentsOnButton, gc);	
		gc.gridwidth = GridBagConstraints.REMAINDER;
		syntaxOptionsPanel.add(commentsOffButton, gc);

		commentsOnButton.setSelected(true);
		
		bgMethod = new ButtonGroup();
		sortingOnButton = new DefaultRadioButton();
		sortingOffButton = new AlternateRadioButton();
		bgMethod.add(sortingOnButton);
		bgMethod.add(sortingOffButton);	
		gc.gridwidth = 1;
		// A field because updateControls hides it together with the sorting buttons.
		sortingLabel = new JLabel(Messages.getString("schemascriptingdialog_format_panel_sorting"));
		syntaxOptionsPanel.add(sortingLabel, gc);
		syntaxOptionsPanel.add(sortingOnButton, gc);	
		gc.gridwidth = GridBagConstraints.REMAINDER;
		syntaxOptionsPanel.add(sortingOffButton, gc);
	
		sortingOnButton.setSelected(true);
		
		bgMethod = new ButtonGroup();
		createStatementsButton = new JRadioButton(Messages.getString("schemascriptingdialog_format_panel_statements_create"));
		dropStatementsButton = new JRadioButton(Messages.getString("schemascriptingdialog_format_panel_statements_drop"));
		bothStatementsButton = new JRadioButton(Messages.getString("schemascriptingdialog_format_panel_statements_both"));
		bgMethod.add(createStatementsButton);
		bgMethod.add(dropStatementsButton);	
		bgMethod.add(bothStatementsButton);	
		gc.gridwidth = 1;
		syntaxOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_format_panel_statements")), gc);
		syntaxOptionsPanel.add(createStatementsButton, gc);	
		syntaxOptionsPanel.add(dropStatementsButton, gc);	
		gc.gridwidth = GridBagConstraints.REMAINDER;
		syntaxOptionsPanel.add(bothStatementsButton, gc);
		
		// Default only. loadSettings derives the actual choice from the separate create and drop
		// flags.
		createStatementsButton.setSelected(true);
				
		bgMethod = new ButtonGroup();
		sqlPlusSlashButton = new DefaultRadioButton();
		sqlPlusNoSlashButton = new AlternateRadioButton();
		bgMethod.add(sqlPlusSlashButton);
		bgMethod.add(sqlPlusNoSlashButton);	
		gc.gridwidth = 1;
		// sqlPlusLabel and schemaLabel are fields so that setDatabase can hide each of them with
		// its button pair.
		syntaxOptionsPanel.add(sqlPlusLabel, gc);
		syntaxOptionsPanel.add(sqlPlusSlashButton, gc);	
		gc.gridwidth = GridBagConstraints.REMAINDER;
		syntaxOptionsPanel.add(sqlPlusNoSlashButton, gc);
	
		sqlPlusSlashButton.setSelected(true);
		
		bgMethod = new ButtonGroup();
		schemaButton = new DefaultRadioButton();
		noSchemaButton = new AlternateRadioButton();
		bgMethod.add(schemaButton);
		bgMethod.add(noSchemaButton);	
		gc.gridwidth = 1;
		syntaxOptionsPanel.add(schemaLabel, gc);
		syntaxOptionsPanel.add(schemaButton, gc);	
		gc.gridwidth = GridBagConstraints.REMAINDER;
		syntaxOptionsPanel.add(noSchemaButton, gc);
	
		schemaButton.setSelected(true);
		
		// A stretching blank row (weighty 1.0, fill BOTH) takes the spare height. This keeps the
		// option rows at the top and puts the limitations note at the bottom.
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		syntaxOptionsPanel.add(new JLabel(" "), gc);

		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		syntaxOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_settings_limitations")), gc);
		
		// ====================================================================
		// All together
		// ====================================================================	
		
		JPanel leftPanel = new JPanel(new GridBagLayout());
		// gridwidth is still REMAINDER from the last option row, so the file panel, the syntax
		// panel and the spacer each take a full row.
		gc.weighty = 0.01;		
		gc.fill = GridBagConstraints.HORIZONTAL;
		leftPanel.add(fileOptionsPanel, gc);
		leftPanel.add(syntaxOptionsPanel, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		leftPanel.add(new JLabel(" "), gc);
		
		// ====================================================================
		// DROP/CREATE TABLE general options
		// ====================================================================	
		
		gc.weighty = 0.01;		
		gc.fill = GridBagConstraints.HORIZONTAL;
		
		// Builds the tables tab from its options panel, output file field and spacer, each on its
		// own row because gridwidth is REMAINDER. The two content rows get weighty 0.1 against 1.0
		// for the spacer, which keeps the content near the top.
		tablesOptionsPanel = new JPanel(new GridBagLayout());
		tablesOutputFile = new OutputFileField("schemascript_table_outputfile");
		tablesTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		tablesTab.add(tablesOptionsPanel, gc);
		tablesTab.add(tablesOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		tablesTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;		
		gc.fill = GridBagConstraints.HORIZONTAL;
		tablesOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		
		// Master box for tables. Its listener re-runs updateEnabledStates, so the table
		// sub-options below follow it.
		scriptTablesBox = new JCheckBox();
		gc.gridwidth = 1;
		tablesOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_tables")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		tablesOptionsPanel.add(scriptTablesBox, gc);	
		
		scriptTablesBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});
		

		tablePrivilegesBox = new JCheckBox();
		gc.gridwidth = 1;
		tablesOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_privileges_check")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		tablesOptionsPanel.add(tablePrivilegesBox, gc);	
		
		storageBox = new JCheckBox();
		gc.gridwidth = 1;
		tablesOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_storage_field")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		tablesOptionsPanel.add(storageBox, gc);	
		
		indexesBox = new JCheckBox();
		gc.gridwidth = 1;
		tablesOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_index_field")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		tablesOptionsPanel.add(indexesBox, gc);	

		constraintsBox = new JCheckBox();
		gc.gridwidth = 1;
		tablesOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_constraint_field")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		tablesOptionsPanel.add(constraintsBox, gc);	

		triggersBox = new JCheckBox();
		gc.gridwidth = 1;
		tablesOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_trigger_field")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		tablesOptionsPanel.add(triggersBox, gc);	
		
		tableCommentsBox = new JCheckBox();
		gc.gridwidth = 1;
		tablesOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_table_comments_field")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		tablesOptionsPanel.add(tableCommentsBox, gc);	
		
		columnCommentsBox = new JCheckBox();
		gc.gridwidth = 1;
		tablesOptionsPanel.add(new JLabel(Messages.getString("createcolumnscriptpanel_column_comments_field")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		tablesOptionsPanel.add(columnCommentsBox, gc);	

		omitCreateTableBox = new JCheckBox();
		gc.gridwidth = 1;
		tablesOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_omit_create_table_field")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		tablesOptionsPanel.add(omitCreateTableBox, gc);	

		// The purge, cascade and oids rows use label fields so that setDatabase can hide them for
		// connections of another vendor.
		purgeBox = new JCheckBox();
		gc.gridwidth = 1;
		tablesOptionsPanel.add(purgeLabel, gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		tablesOptionsPanel.add(purgeBox, gc);	

		cascadeBox = new JCheckBox();
		gc.gridwidth = 1;
		tablesOptionsPanel.add(cascadeLabel, gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		tablesOptionsPanel.add(cascadeBox, gc);	

		oidsBox = new JCheckBox();	
		gc.gridwidth = 1;
		tablesOptionsPanel.add(oidsLabel, gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		tablesOptionsPanel.add(oidsBox, gc);	
				
		// Trailing spacer that keeps the table options packed at the top of the bordered panel.
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		tablesOptionsPanel.add(new JLabel(" "), gc);

		
		// ========================================================================
		// View scripts and privileges
		// ========================================================================	
		
		viewsOptionsPanel = new JPanel(new GridBagLayout());
		// Each remaining tab repeats the tables pattern with a different OutputFileField key
		// string. saveSettings calls save on each of these fields.
		viewsOutputFile = new OutputFileField("schemascript_view_outputfile");
		viewsTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		viewsTab.add(viewsOptionsPanel, gc);
		viewsTab.add(viewsOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		viewsTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		viewsOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		// Master box for views. Its listener refreshes the enabled state of the view privileges
		// box.
		scriptViewsBox = new JCheckBox();
		gc.weighty = 0.01;
		gc.gridwidth = 1;
		viewsOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_views")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		viewsOptionsPanel.add(scriptViewsBox, gc);	
		
		scriptViewsBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});		

		viewPrivilegesBox = new JCheckBox();
		gc.gridwidth = 1;
		viewsOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_privileges_check")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		viewsOptionsPanel.add(viewPrivilegesBox, gc);	
				
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		viewsOptionsPanel.add(new JLabel("  "), gc);


		// ========================================================================
		// Function scripts and privileges
		// ========================================================================	
		
		functionsOptionsPanel = new JPanel(new GridBagLayout());
		functionsOutputFile = new OutputFileField("schemascript_function_outputfile");
		functionsTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		functionsTab.add(functionsOptionsPanel, gc);
		functionsTab.add(functionsOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		functionsTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		functionsOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		scriptFunctionsBox = new JCheckBox();
		gc.weighty = 0.01;
		gc.gridwidth = 1;
		functionsOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_functions")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		functionsOptionsPanel.add(scriptFunctionsBox, gc);	
		
		scriptFunctionsBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});		

		functionPrivilegesBox = new JCheckBox();
		gc.gridwidth = 1;
		functionsOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_privileges_check")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		functionsOptionsPanel.add(functionPrivilegesBox, gc);	
				
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		functionsOptionsPanel.add(new JLabel("  "), gc);


		// ========================================================================
		// Procedure scripts and privileges
		// ========================================================================	
		
		proceduresOptionsPanel = new JPanel(new GridBagLayout());
		proceduresOutputFile = new OutputFileField("schemascript_procedure_outputfile");
		proceduresTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		proceduresTab.add(proceduresOptionsPanel, gc);
		proceduresTab.add(proceduresOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		proceduresTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		proceduresOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		scriptProceduresBox = new JCheckBox();
		gc.weighty = 0.01;
		gc.gridwidth = 1;
		proceduresOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_procedures")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		proceduresOptionsPanel.add(scriptProceduresBox, gc);	
		
		scriptProceduresBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});		

		procedurePrivilegesBox = new JCheckBox();
		gc.gridwidth = 1;
		proceduresOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_privileges_check")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		proceduresOptionsPanel.add(procedurePrivilegesBox, gc);	
				
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		proceduresOptionsPanel.add(new JLabel("  "), gc);


		// ========================================================================
		// Sequence scripts and privileges
		// ========================================================================	
		
		sequencesOptionsPanel = new JPanel(new GridBagLayout());
		sequencesOutputFile = new OutputFileField("schemascript_sequence_outputfile");
		sequencesTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		sequencesTab.add(sequencesOptionsPanel, gc);
		sequencesTab.add(sequencesOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		sequencesTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		sequencesOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		scriptSequencesBox = new JCheckBox();
		gc.weighty = 0.01;
		gc.gridwidth = 1;
		sequencesOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_sequences")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		sequencesOptionsPanel.add(scriptSequencesBox, gc);	
		
		scriptSequencesBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});		

		sequencePrivilegesBox = new JCheckBox();
		gc.gridwidth = 1;
		sequencesOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_privileges_check")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		sequencesOptionsPanel.add(sequencePrivilegesBox, gc);	
				
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		sequencesOptionsPanel.add(new JLabel("  "), gc);


		// ========================================================================
		// Queue scripts
		// ========================================================================	
		
		queuesOptionsPanel = new JPanel(new GridBagLayout());
		queuesOutputFile = new OutputFileField("schemascript_queue_outputfile");
		queuesTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		queuesTab.add(queuesOptionsPanel, gc);
		queuesTab.add(queuesOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		queuesTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		queuesOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		// The queue tab has only its master box. Its listener still calls updateEnabledStates,
		// which has no queue-dependent control to change.
		scriptQueuesBox = new JCheckBox();
		gc.weighty = 0.01;
		gc.gridwidth = 1;
		queuesOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_queues")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		queuesOptionsPanel.add(scriptQueuesBox, gc);	
		
		scriptQueuesBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});		
		
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		queuesOptionsPanel.add(new JLabel("  "), gc);
		

		// ========================================================================
		// Queue table scripts
		// ========================================================================	
		
		queueTablesOptionsPanel = new JPanel(new GridBagLayout());
		queueTablesOutputFile = new OutputFileField("schemascript_queue_table_outputfile");
		queueTablesTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		queueTablesTab.add(queueTablesOptionsPanel, gc);
		queueTablesTab.add(queueTablesOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		queueTablesTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		queueTablesOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		scriptQueueTablesBox = new JCheckBox();
		gc.weighty = 0.01;
		gc.gridwidth = 1;
		queueTablesOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_queue_tables")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		queueTablesOptionsPanel.add(scriptQueueTablesBox, gc);	
		
		scriptQueueTablesBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});		
		
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		queueTablesOptionsPanel.add(new JLabel("  "), gc);
	

		// ========================================================================
		// Rule scripts and privileges
		// ========================================================================	
		
		rulesOptionsPanel = new JPanel(new GridBagLayout());
		rulesOutputFile = new OutputFileField("schemascript_rule_outputfile");
		rulesTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		rulesTab.add(rulesOptionsPanel, gc);
		rulesTab.add(rulesOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		rulesTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		rulesOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		scriptRulesBox = new JCheckBox();
		gc.weighty = 0.01;
		gc.gridwidth = 1;
		rulesOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_rules")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		rulesOptionsPanel.add(scriptRulesBox, gc);	
		
		scriptRulesBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});		

		rulePrivilegesBox = new JCheckBox();
		gc.gridwidth = 1;
		rulesOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_privileges_check")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		rulesOptionsPanel.add(rulePrivilegesBox, gc);	
				
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		rulesOptionsPanel.add(new JLabel("  "), gc);


		// ========================================================================
		// Synonym scripts and privileges
		// ========================================================================	
		
		synonymsOptionsPanel = new JPanel(new GridBagLayout());
		synonymsOutputFile = new OutputFileField("schemascript_synonym_outputfile");
		synonymsTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		synonymsTab.add(synonymsOptionsPanel, gc);
		synonymsTab.add(synonymsOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		synonymsTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		synonymsOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		scriptSynonymsBox = new JCheckBox();
		gc.weighty = 0.01;
		gc.gridwidth = 1;
		synonymsOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_synonyms")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		synonymsOptionsPanel.add(scriptSynonymsBox, gc);	
		
		scriptSynonymsBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});		

		synonymPrivilegesBox = new JCheckBox();
		gc.gridwidth = 1;
		synonymsOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_privileges_check")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		synonymsOptionsPanel.add(synonymPrivilegesBox, gc);	
				
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		synonymsOptionsPanel.add(new JLabel("  "), gc);


		// ========================================================================
		// Database link scripts 
		// ========================================================================	
		
		linksOptionsPanel = new JPanel(new GridBagLayout());
		linksOutputFile = new OutputFileField("schemascript_link_outputfile");
		linksTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		linksTab.add(linksOptionsPanel, gc);
		linksTab.add(linksOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		linksTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		linksOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		scriptLinksBox = new JCheckBox();
		gc.weighty = 0.01;
		gc.gridwidth = 1;
		linksOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_links")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		linksOptionsPanel.add(scriptLinksBox, gc);	
		
		scriptLinksBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});		
		
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		linksOptionsPanel.add(new JLabel("  "), gc);
		

		// ========================================================================
		// Collection type scripts and privileges
		// ========================================================================	
		
		collectionTypesOptionsPanel = new JPanel(new GridBagLayout());
		collectionTypesOutputFile = new OutputFileField("schemascript_collectiontype_outputfile");
		collectionTypesTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		collectionTypesTab.add(collectionTypesOptionsPanel, gc);
		collectionTypesTab.add(collectionTypesOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		collectionTypesTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		collectionTypesOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		scriptCollectionsBox = new JCheckBox();
		gc.weighty = 0.01;
		gc.gridwidth = 1;
		collectionTypesOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_collections")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		collectionTypesOptionsPanel.add(scriptCollectionsBox, gc);	
		
		scriptCollectionsBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});		

		// The force option sits between the master box and the privileges box. updateEnabledStates
		// enables both with scriptCollectionsBox.
		dropCollectionForceBox = new JCheckBox();
		gc.gridwidth = 1;
		collectionTypesOptionsPanel.add(dropCollectionForceLabel, gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		collectionTypesOptionsPanel.add(dropCollectionForceBox, gc);	
		
		collectionPrivilegesBox = new JCheckBox();
		gc.gridwidth = 1;
		collectionTypesOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_privileges_check")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		collectionTypesOptionsPanel.add(collectionPrivilegesBox, gc);	
				
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		collectionTypesOptionsPanel.add(new JLabel("  "), gc);


		// ========================================================================
		// Object type scripts and privileges  
		// ========================================================================	
		
		objectTypesOptionsPanel = new JPanel(new GridBagLayout());
		objectTypesOutputFile = new OutputFileField("schemascript_objecttype_outputfile");
		objectTypesTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		objectTypesTab.add(objectTypesOptionsPanel, gc);
		objectTypesTab.add(objectTypesOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		objectTypesTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		objectTypesOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		scriptObjectsBox = new JCheckBox();
		gc.weighty = 0.01;
		gc.gridwidth = 1;
		objectTypesOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_objects")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		objectTypesOptionsPanel.add(scriptObjectsBox, gc);	
		
		scriptObjectsBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});		

		dropObjectForceBox = new JCheckBox();
		gc.gridwidth = 1;
		objectTypesOptionsPanel.add(dropObjectForceLabel, gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		objectTypesOptionsPanel.add(dropObjectForceBox, gc);	
		
		objectPrivilegesBox = new JCheckBox();
		gc.gridwidth = 1;
		objectTypesOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_privileges_check")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		objectTypesOptionsPanel.add(objectPrivilegesBox, gc);	
				
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		objectTypesOptionsPanel.add(new JLabel("  "), gc);

		
		// ========================================================================
		// Global temporary table scripts and privileges
		// ========================================================================	
		
		temporaryTablesOptionsPanel = new JPanel(new GridBagLayout());
		// Every kind's field is built here whatever the database, so saveSettings can call save on
		// each one even when setDatabase never added its tab.
		temporaryTablesOutputFile = new OutputFileField("schemascript_globaltemporarytable_outputfile");
		temporaryTablesTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		temporaryTablesTab.add(temporaryTablesOptionsPanel, gc);
		temporaryTablesTab.add(temporaryTablesOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		temporaryTablesTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		temporaryTablesOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		scriptTemporaryTablesBox = new JCheckBox();
		gc.weighty = 0.01;
		gc.gridwidth = 1;
		temporaryTablesOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_global_temporary_tables")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		temporaryTablesOptionsPanel.add(scriptTemporaryTablesBox, gc);	
		
		scriptTemporaryTablesBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});		

		temporaryPrivilegesBox = new JCheckBox();
		gc.gridwidth = 1;
		temporaryTablesOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_privileges_check")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		temporaryTablesOptionsPanel.add(temporaryPrivilegesBox, gc);	
				
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		temporaryTablesOptionsPanel.add(new JLabel("  "), gc);


		// ========================================================================
		// UDT scripts and privileges
		// ========================================================================	
		
		udtsOptionsPanel = new JPanel(new GridBagLayout());
		udtsOutputFile = new OutputFileField("schemascript_udt_outputfile");
		udtsTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		udtsTab.add(udtsOptionsPanel, gc);
		udtsTab.add(udtsOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		udtsTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		udtsOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		scriptUdtsBox = new JCheckBox();
		gc.weighty = 0.01;
		gc.gridwidth = 1;
		udtsOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_udts")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		udtsOptionsPanel.add(scriptUdtsBox, gc);	
		
		scriptUdtsBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});		

		udtPrivilegesBox = new JCheckBox();
		gc.gridwidth = 1;
		udtsOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_privileges_check")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		udtsOptionsPanel.add(udtPrivilegesBox, gc);	
				
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		udtsOptionsPanel.add(new JLabel("  "), gc);


		// ========================================================================
		// Default scripts and privileges
		// ========================================================================	
		
		defaultsOptionsPanel = new JPanel(new GridBagLayout());
		defaultsOutputFile = new OutputFileField("schemascript_default_outputfile");
		defaultsTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		defaultsTab.add(defaultsOptionsPanel, gc);
		defaultsTab.add(defaultsOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		defaultsTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		defaultsOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		scriptDefaultsBox = new JCheckBox();
		gc.weighty = 0.01;
		gc.gridwidth = 1;
		defaultsOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_defaults")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		defaultsOptionsPanel.add(scriptDefaultsBox, gc);	
		
		scriptDefaultsBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});		

		defaultPrivilegesBox = new JCheckBox();
		gc.gridwidth = 1;
		defaultsOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_privileges_check")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		defaultsOptionsPanel.add(defaultPrivilegesBox, gc);	
				
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		defaultsOptionsPanel.add(new JLabel("  "), gc);


		// ========================================================================
		// Package scripts and privileges
		// ========================================================================	
		
		packagesOptionsPanel = new JPanel(new GridBagLayout());
		packagesOutputFile = new OutputFileField("schemascript_package_outputfile");
		packagesTab = new JPanel(new GridBagLayout());
		gc.weighty = 0.1;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		packagesTab.add(packagesOptionsPanel, gc);
		packagesTab.add(packagesOutputFile, gc);
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		packagesTab.add(new JLabel(" "), gc);
		gc.weighty = 0.01;
		gc.fill = GridBagConstraints.HORIZONTAL;
		packagesOptionsPanel.setBorder( BorderFactory
				.createTitledBorder(Messages
						.getString("commonui_general")));
		scriptPackagesBox = new JCheckBox();
		gc.weighty = 0.01;
		gc.gridwidth = 1;
		packagesOptionsPanel.add(new JLabel(Messages.getString("schemascriptingdialog_script_packages")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		packagesOptionsPanel.add(scriptPackagesBox, gc);	
		
		scriptPackagesBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				updateEnabledStates();
			}
		});		

		packagePrivilegesBox = new JCheckBox();
		gc.gridwidth = 1;
		packagesOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_privileges_check")), gc);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		packagesOptionsPanel.add(packagePrivilegesBox, gc);	
				
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		packagesOptionsPanel.add(new JLabel(" "), gc);


		// ========================================================================
		// All tabs together
		// ========================================================================	
		
		JPanel rightPanel = new JPanel(new BorderLayout());
		
		// Starts empty. setDatabase removes all tabs and re-adds them each time it is called.
		objectLevelPane = new TabbedPane();		
		
		gc.weighty = 0.01;		
		gc.fill = GridBagConstraints.HORIZONTAL;

		rightPanel.add(objectLevelPane, BorderLayout.CENTER);
		
		// Outer pane with two tabs: general settings (file and syntax panels) and object-level
		// settings (the per-kind pane).
		TabbedPane typeTabs = new TabbedPane();
		
		typeTabs.add(Messages.getString("schemascriptingdialog_general_settings"), leftPanel);
		typeTabs.add(Messages.getString("schemascriptingdialog_object_level_settings"), rightPanel);

		// ====================================================================
		// Add everything to outer panel
		// ====================================================================

		setLayout(new BorderLayout());
		// BorderLayout CENTER lets the outer tab pane fill the whole panel.
		add(typeTabs, BorderLayout.CENTER);

		
		// ====================================================================
		// Populate controls from the saved settings
		// ====================================================================
		
		loadSettings();
		// Must follow loadSettings because setSelected fires no action listeners. database is
		// still null here, so updateControls hides the sorting row.
		updateControls();
		updateEnabledStates();		
	}

	/**
	 * Makes each dependent option editable only while its master script box is ticked, without
	 * changing its selection. A disabled box can therefore still report true through its accessor
	 * and is still saved. For example, with scriptTablesBox clear, all eleven table options are
	 * disabled.
	 */
	private void updateEnabledStates() {
		
		// Oids, purge and cascade are enabled here even when setDatabase has hidden them, because
		// visibility and enabled state are set separately.
		boolean scriptTablesEnabled = scriptTablesBox.isSelected();
		tableCommentsBox.setEnabled(scriptTablesEnabled);
		columnCommentsBox.setEnabled(scriptTablesEnabled);
		tablePrivilegesBox.setEnabled(scriptTablesEnabled);
		storageBox.setEnabled(scriptTablesEnabled);
		oidsBox.setEnabled(scriptTablesEnabled);
		purgeBox.setEnabled(scriptTablesEnabled);
		cascadeBox.setEnabled(scriptTablesEnabled);
		indexesBox.setEnabled(scriptTablesEnabled);
		triggersBox.setEnabled(scriptTablesEnabled);
		constraintsBox.setEnabled(scriptTablesEnabled);
		omitCreateTableBox.setEnabled(scriptTablesEnabled);
		
		boolean scriptViewsEnabled = scriptViewsBox.isSelected();
		viewPrivilegesBox.setEnabled(scriptViewsEnabled);

		boolean scriptFunctionsEnabled = scriptFunctionsBox.isSelected();
		functionPrivilegesBox.setEnabled(scriptFunctionsEnabled);

		boolean scriptSequencesEnabled = scriptSequencesBox.isSelected();
		sequencePrivilegesBox.setEnabled(scriptSequencesEnabled);

		boolean scriptRulesEnabled = scriptRulesBox.isSelected();
		rulePrivilegesBox.setEnabled(scriptRulesEnabled);

		boolean scriptSynonymsEnabled = scriptSynonymsBox.isSelected();
		synonymPrivilegesBox.setEnabled(scriptSynonymsEnabled);
		
		// Collections and object types each control two dependents: the privileges box and the
		// force option.
		boolean scriptCollectionsEnabled = scriptCollectionsBox.isSelected();
		collectionPrivilegesBox.setEnabled(scriptCollectionsEnabled);
		dropCollectionForceBox.setEnabled(scriptCollectionsEnabled);

		boolean scriptObjectsEnabled = scriptObjectsBox.isSelected();
		objectPrivilegesBox.setEnabled(scriptObjectsEnabled);
		dropObjectForceBox.setEnabled(scriptObjectsEnabled);
		
		boolean scriptTemporaryTablesEnabled = scriptTemporaryTablesBox.isSelected();
		temporaryPrivilegesBox.setEnabled(scriptTemporaryTablesEnabled);

		boolean scriptUdtsEnabled = scriptUdtsBox.isSelected();
		udtPrivilegesBox.setEnabled(scriptUdtsEnabled);

		boolean scriptDefaultsEnabled = scriptDefaultsBox.isSelected();
		defaultPrivilegesBox.setEnabled(scriptDefaultsEnabled);
		
		boolean scriptPackagesEnabled = scriptPackagesBox.isSelected();
		packagePrivilegesBox.setEnabled(scriptPackagesEnabled);
		
		boolean scriptProceduresEnabled = scriptProceduresBox.isSelected();
		procedurePrivilegesBox.setEnabled(scriptProceduresEnabled);
		
	}

	/**
	 * Enables the file-name row in single-file mode and the directory row in multi-file mode. It
	 * shows the sorting row only when a connection reports supports(71), and makes the custom
	 * identifier field editable only for the third identifier choice.
	 */
	private void updateControls() {
		boolean fileMode = isSingleFile();
		// The null test comes first, so no connection method is called before setDatabase.
		boolean sorting = (null != database && database.supports(71));
		fileNameField.setEnabled(fileMode);
		fileBrowseButton.setEnabled(fileMode);
		directoryField.setEnabled(!fileMode);
		directoryBrowseButton.setEnabled(!fileMode);
		sortingLabel.setVisible(sorting);
		sortingOnButton.setVisible(sorting);
		sortingOffButton.setVisible(sorting);
		customIdentifierField.setEditable(otherIdentifiersButton.isSelected());		
		// Sorting buttons are enabled only in single-file mode; while the row is hidden their
		// enabled state is left as it was. Example: with the row visible, switching to multi-file
		// disables both buttons, but isSortingOn still returns the kept selection.
		if(sorting) {
			sortingOffButton.setEnabled(fileMode);
			sortingOnButton.setEnabled(fileMode);			
		}
	}

	/**
	 * Raw text of the directory field. validateInput checks it only in multi-file mode.
	 */
	String getDirectory() {
		return directoryField.getText();
	}

	String getFileName() {
		return fileNameField.getText();
	}

	/**
	 * Drives updateControls, validateInput and the choice between file and directory. Multi-file
	 * mode is the unselected case.
	 */
	boolean isSingleFile() {
		return singleFileButton.isSelected();
	}

	/**
	 * Reads the selection even when updateControls has hidden or disabled the sorting buttons.
	 */
	boolean isSortingOn() {
		return sortingOnButton.isSelected();
	}

	/**
	 * At most one of isCreateStatements, isDropStatements and isBothStatements is true, because
	 * the three buttons share one ButtonGroup.
	 */
	boolean isDropStatements() {
		return dropStatementsButton.isSelected();
	}

	boolean isBothStatements() {
		return bothStatementsButton.isSelected();
	}	

	boolean isCreateStatements() {
		return createStatementsButton.isSelected();
	}	

	/**
	 * Opens a directory-only chooser, starting at the current field text when it is non-empty. The
	 * absolute path is written back only when the user approves and a file is returned. Cancel or
	 * error leaves the field unchanged.
	 */
	protected void browseDirectory() {
		String currentDir = directoryField.getText();

		JFileChooser fc = StringUtils.isEmpty(currentDir) ? new JFileChooser()
				: new JFileChooser(currentDir);
		fc.setApproveButtonText(Messages.getString("commonui_open"));
		fc.setDialogTitle(Messages.getString("commonui_select_directory"));
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogType(JFileChooser.OPEN_DIALOG);
		// showDialog with its own approve text replaces the text set by setApproveButtonText above
		// for this dialog.
		int res = fc.showDialog(this, Messages.getString("commonui_select_directory"));
		switch (res) {
		case JFileChooser.APPROVE_OPTION:
			File file = fc.getSelectedFile();
			if (null != file)
				directoryField.setText(file.getAbsolutePath());
			break;
		default:
			break;
		}
	}

	/**
	 * Same flow as browseDirectory, but for a single file. The chooser offers the ScriptFileFilter
	 * and stores the chosen absolute path only on approval.
	 */
	protected void browseFile() {
		String dontKnow = fileNameField.getText();

		// The current field text, when non-empty, is passed as the chooser's starting directory
		// path.
		JFileChooser fc = StringUtils.isEmpty(dontKnow) ? new JFileChooser()
				: new JFileChooser(dontKnow);
		fc.setFileFilter(new ScriptFileFilter());
		fc.setApproveButtonText(Messages.getString("commonui_open"));
		fc.setDialogTitle(Messages.getString("commonui_openfile"));
		fc.setDialogType(JFileChooser.OPEN_DIALOG);
		int res = fc.showDialog(this, Messages.getString("commonui_openfile"));
		switch (res) {
		case JFileChooser.APPROVE_OPTION:
			File file = fc.getSelectedFile();
			if (null != file)
				fileNameField.setText(file.getAbsolutePath());
			break;
		default:
			break;
		}
	}

	/**
	 * Copies each saved preference into its control. Grouped pairs are set by passing the flag to
	 * one button and its negation to the other. In a ButtonGroup, setSelected(false) on the
	 * selected button is ignored, so the call passing true decides. setSelected fires no action
	 * listeners, so updateControls and updateEnabledStates must run afterwards.
	 */
	void loadSettings() {
		// Example: with onefile saved as false, singleFileButton.setSelected(false) is ignored,
		// then multiFileButton.setSelected(true) moves the selection.
		boolean singleFile = settings.getBoolean("schemascript_onefile");
		singleFileButton.setSelected(singleFile);
		multiFileButton.setSelected(!singleFile);
		
		fileNameField.setText(settings.getString("schemascript_filename"));
		directoryField.setText(settings.getString("schemascript_dirname"));

		scriptTablesBox.setSelected(settings.getBoolean("schemascript_script_tables"));
		indexesBox.setSelected(settings.getBoolean("schemascript_script_table_indexes"));
		triggersBox.setSelected(settings.getBoolean("schemascript_script_table_triggers"));		
		constraintsBox.setSelected(settings.getBoolean("schemascript_script_table_constraints"));
		omitCreateTableBox.setSelected(settings.getBoolean("schemascript_script_omit_create_table"));
		tableCommentsBox.setSelected(settings.getBoolean("schemascript_script_table_comments"));
		columnCommentsBox.setSelected(settings.getBoolean("schemascript_script_column_comments"));
		tablePrivilegesBox.setSelected(settings.getBoolean("schemascript_table_privileges"));
	
		scriptViewsBox.setSelected(settings.getBoolean("schemascript_script_views"));
		viewPrivilegesBox.setSelected(settings.getBoolean("schemascript_view_privileges"));

		scriptFunctionsBox.setSelected(settings.getBoolean("schemascript_script_functions"));
		functionPrivilegesBox.setSelected(settings.getBoolean("schemascript_function_privileges"));

		scriptProceduresBox.setSelected(settings.getBoolean("schemascript_script_procedures"));
		procedurePrivilegesBox.setSelected(settings.getBoolean("schemascript_procedure_privileges"));

		scriptSequencesBox.setSelected(settings.getBoolean("schemascript_script_sequences"));
		sequencePrivilegesBox.setSelected(settings.getBoolean("schemascript_sequence_privileges"));

		scriptQueuesBox.setSelected(settings.getBoolean("schemascript_script_queues"));
		scriptQueueTablesBox.setSelected(settings.getBoolean("schemascript_script_queue_tables"));

		scriptRulesBox.setSelected(settings.getBoolean("schemascript_script_rules"));
		rulePrivilegesBox.setSelected(settings.getBoolean("schemascript_rule_privileges"));

		scriptLinksBox.setSelected(settings.getBoolean("schemascript_script_links"));
		
		scriptSynonymsBox.setSelected(settings.getBoolean("schemascript_script_synonyms"));
		synonymPrivilegesBox.setSelected(settings.getBoolean("schemascript_synonym_privileges"));

		scriptDefaultsBox.setSelected(settings.getBoolean("schemascript_script_defaults"));
		defaultPrivilegesBox.setSelected(settings.getBoolean("schemascript_default_privileges"));

		scriptCollectionsBox.setSelected(settings.getBoolean("schemascript_script_collections"));
		collectionPrivilegesBox.setSelected(settings.getBoolean("schemascript_collection_privileges"));

		scriptTemporaryTablesBox.setSelected(settings.getBoolean("schemascript_script_temporarys"));
		temporaryPrivilegesBox.setSelected(settings.getBoolean("schemascript_temporary_privileges"));
		
		scriptObjectsBox.setSelected(settings.getBoolean("schemascript_script_objects"));
		objectPrivilegesBox.setSelected(settings.getBoolean("schemascript_object_privileges"));

		scriptUdtsBox.setSelected(settings.getBoolean("schemascript_script_udts"));
		udtPrivilegesBox.setSelected(settings.getBoolean("schemascript_udt_privileges"));

		scriptPackagesBox.setSelected(settings.getBoolean("schemascript_script_packages"));
		packagePrivilegesBox.setSelected(settings.getBoolean("schemascript_package_privileges"));

		schemaButton.setSelected(settings.getBoolean("schemascript_schema"));
		noSchemaButton.setSelected(!settings.getBoolean("schemascript_schema"));
		sqlPlusSlashButton.setSelected(settings.getBoolean("schemascript_sqlplus_slash"));
		sqlPlusNoSlashButton.setSelected(!settings.getBoolean("schemascript_sqlplus_slash"));
		
		// Vendor-specific boxes are restored whatever the current connection is; setDatabase only
		// changes their visibility.
		oidsBox.setSelected(settings.getBoolean("schemascript_postgres_oids"));
		purgeBox.setSelected(settings.getBoolean("schemascript_oracle_purge"));
		dropObjectForceBox.setSelected(settings.getBoolean("schemascript_drop_object_force"));
		dropCollectionForceBox.setSelected(settings.getBoolean("schemascript_drop_collection_force"));
		cascadeBox.setSelected(settings.getBoolean("schemascript_oracle_cascade"));
		
		upperCaseKeywordsButton.setSelected(settings.getBoolean("schemascript_upperkeywords"));
		lowerCaseKeywordsButton.setSelected(!settings.getBoolean("schemascript_upperkeywords"));
		semicolonSeparatorButton.setSelected(settings.getBoolean("schemascript_sepsemicolon"));
		goSeparatorButton.setSelected(!settings.getBoolean("schemascript_sepsemicolon"));
		
		commentsOnButton.setSelected(settings.getBoolean("schemascript_comments"));
		commentsOffButton.setSelected(!settings.getBoolean("schemascript_comments"));
	
		storageBox.setSelected(settings.getBoolean("schemascript_storage"));
		overwriteButton.setSelected(settings.getBoolean("schemascript_overwrite"));
		uniqueFilesButton.setSelected(!settings.getBoolean("schemascript_overwrite"));
		sortingOnButton.setSelected(settings.getBoolean("schemascript_sorting"));
		sortingOffButton.setSelected(!settings.getBoolean("schemascript_sorting"));
		
		// Resets to the third choice first, then lets saved flags override it. A true quotes flag
		// selects quoted, and a true brackets flag then selects brackets. If both flags are true,
		// brackets wins because it is set last; if neither is true, the third choice stays.
		otherIdentifiersButton.setSelected(true);
		quotedIdentifiersButton.setSelected(settings.getBoolean("schemascript_ident_quotes"));
		bracketIdentifiersButton.setSelected(settings.getBoolean("schemascript_ident_brackets"));
		customIdentifierField.setText(settings.getString("schemascript_ident_custom"));
		
		// Maps the two saved booleans back onto three buttons. Both true gives the both button,
		// create only gives create, drop only gives drop. If neither is true, all three
		// setSelected(false) calls are ignored and the current selection stays, which is create
		// when called from the constructor.
		boolean createScript = settings.getBoolean("schemascript_script_create");
		boolean dropScript = settings.getBoolean("schemascript_script_drop");
		boolean bothScripts = createScript && dropScript;
		createStatementsButton.setSelected(createScript && !bothScripts);
		dropStatementsButton.setSelected(dropScript && !bothScripts);
		bothStatementsButton.setSelected(bothScripts);
	}

	/**
	 * Writes each control's current state into its preference entry, then calls save on all
	 * sixteen OutputFileField instances. Dependent boxes are stored even when disabled, and
	 * vendor-specific boxes even when hidden, so their values survive a change of connection.
	 */
	void saveSettings() {
		boolean singleFile = singleFileButton.isSelected();

		settings.getEntry("schemascript_script_table_indexes").
			setValue(indexesBox.isSelected());
		settings.getEntry("schemascript_script_table_triggers").
			setValue(triggersBox.isSelected());
		settings.getEntry("schemascript_script_table_constraints").
			setValue(constraintsBox.isSelected());
		settings.getEntry("schemascript_script_omit_create_table").
			setValue(omitCreateTableBox.isSelected());
		settings.getEntry("schemascript_onefile").setValue(singleFile);
		settings.getEntry("schemascript_filename").setValue(fileNameField.getText());
		settings.getEntry("schemascript_dirname").setValue(directoryField.getText());

		settings.getEntry("schemascript_postgres_oids").setValue(oidsBox.isSelected());
		settings.getEntry("schemascript_oracle_purge").setValue(purgeBox.isSelected());
		
		settings.getEntry("schemascript_drop_object_force").setValue(dropObjectForceBox.isSelected());
		settings.getEntry("schemascript_drop_collection_force").setValue(dropCollectionForceBox.isSelected());
		
		settings.getEntry("schemascript_oracle_cascade").setValue(cascadeBox.isSelected());
		settings.getEntry("schemascript_sqlplus_slash").
			setValue(sqlPlusSlashButton.isSelected());
		settings.getEntry("schemascript_schema").setValue(schemaButton.isSelected());
		settings.getEntry("schemascript_upperkeywords").
			setValue(upperCaseKeywordsButton.isSelected());
		settings.getEntry("schemascript_sepsemicolon").
			setValue(semicolonSeparatorButton.isSelected());
		
		settings.getEntry("schemascript_ident_quotes").
			setValue(quotedIdentifiersButton.isSelected());
		settings.getEntry("schemascript_ident_brackets").
			setValue(bracketIdentifiersButton.isSelected());
		
		settings.getEntry("schemascript_ident_custom").setValue(customIdentifierField.getText());		
		
		settings.getEntry("schemascript_comments").setValue(commentsOnButton.isSelected());
		settings.getEntry("schemascript_storage").setValue(storageBox.isSelected());		
		
		settings.getEntry("schemascript_overwrite").setValue(overwriteButton.isSelected());
		settings.getEntry("schemascript_sorting").setValue(sortingOnButton.isSelected());
		
		// Inverse of the mapping in loadSettings. The both button sets both flags true, and drop
		// alone gives create false and drop true, so a save then a load restores the same button.
		settings.getEntry("schemascript_script_create").
			setValue(createStatementsButton.isSelected() || bothStatementsButton.isSelected());
		settings.getEntry("schemascript_script_drop").
			setValue(dropStatementsButton.isSelected() || bothStatementsButton.isSelected());
		
		settings.getEntry("schemascript_script_tables").setValue(scriptTablesBox.isSelected());
		settings.getEntry("schemascript_table_privileges").
			setValue(tablePrivilegesBox.isSelected());
		settings.getEntry("schemascript_script_table_comments").setValue(tableCommentsBox.isSelected());
		settings.getEntry("schemascript_script_column_comments").setValue(columnCommentsBox.isSelected());
		
		settings.getEntry("schemascript_view_privileges").setValue(viewPrivilegesBox.isSelected());
		settings.getEntry("schemascript_script_views").setValue(scriptViewsBox.isSelected());
		
		settings.getEntry("schemascript_function_privileges").setValue(functionPrivilegesBox.isSelected());
		settings.getEntry("schemascript_script_functions").setValue(scriptFunctionsBox.isSelected());
		
		settings.getEntry("schemascript_procedure_privileges").setValue(procedurePrivilegesBox.isSelected());
		settings.getEntry("schemascript_script_procedures").setValue(scriptProceduresBox.isSelected());
		
		settings.getEntry("schemascript_sequence_privileges").setValue(sequencePrivilegesBox.isSelected());		
		settings.getEntry("schemascript_script_sequences").setValue(scriptSequencesBox.isSelected());
		
		settings.getEntry("schemascript_script_queues").setValue(scriptQueuesBox.isSelected());		
		settings.getEntry("schemascript_script_queue_tables").setValue(scriptQueueTablesBox.isSelected());
		
		settings.getEntry("schemascript_rule_privileges").setValue(rulePrivilegesBox.isSelected());		
		settings.getEntry("schemascript_script_rules").setValue(scriptRulesBox.isSelected());
		
		settings.getEntry("schemascript_synonym_privileges").setValue(synonymPrivilegesBox.isSelected());		
		settings.getEntry("schemascript_script_synonyms").setValue(scriptSynonymsBox.isSelected());

		settings.getEntry("schemascript_script_links").setValue(scriptLinksBox.isSelected());		
		
		settings.getEntry("schemascript_default_privileges").setValue(defaultPrivilegesBox.isSelected());		
		settings.getEntry("schemascript_script_defaults").setValue(scriptDefaultsBox.isSelected());

		settings.getEntry("schemascript_collection_privileges").setValue(collectionPrivilegesBox.isSelected());		
		settings.getEntry("schemascript_script_collections").setValue(scriptCollectionsBox.isSelected());
		
		settings.getEntry("schemascript_temporary_privileges").setValue(temporaryPrivilegesBox.isSelected());		
		settings.getEntry("schemascript_script_temporarys").setValue(scriptTemporaryTablesBox.isSelected());

		settings.getEntry("schemascript_object_privileges").setValue(objectPrivilegesBox.isSelected());		
		settings.getEntry("schemascript_script_objects").setValue(scriptObjectsBox.isSelected());
		
		settings.getEntry("schemascript_udt_privileges").setValue(udtPrivilegesBox.isSelected());		
		settings.getEntry("schemascript_script_udts").setValue(scriptUdtsBox.isSelected());
		
		settings.getEntry("schemascript_package_privileges").setValue(packagePrivilegesBox.isSelected());		
		settings.getEntry("schemascript_script_packages").setValue(scriptPackagesBox.isSelected());

		// Each tab's output file field is saved here even when setDatabase never showed that tab.
		tablesOutputFile.save();
		packagesOutputFile.save();
		defaultsOutputFile.save();
		udtsOutputFile.save();
		objectTypesOutputFile.save();
		collectionTypesOutputFile.save();
		temporaryTablesOutputFile.save();
		synonymsOutputFile.save();
		linksOutputFile.save();
		rulesOutputFile.save();
		sequencesOutputFile.save();
		queuesOutputFile.save();
		queueTablesOutputFile.save();
		proceduresOutputFile.save();
		functionsOutputFile.save();
		viewsOutputFile.save();
	}

	/**
	 * Checks only the field that the chosen output mode uses, and throws an Exception whose
	 * message is the localized text. Single-file mode with an empty file name fails, as does
	 * multi-file mode with an empty directory. The field of the other mode may be empty.
	 */
	void validateInput() throws Exception {
		boolean singleFile = singleFileButton.isSelected();

		if (singleFile && StringUtils.isEmpty(getFileName())) {
			throw new Exception(Messages
					.getString("schemascriptingdialog_no_filename_specified"));
		}

		if (!singleFile && StringUtils.isEmpty(getDirectory())) {
			throw new Exception(Messages
					.getString("schemascriptingdialog_no_dirname_specified"));
		}
	}

	/**
	 * Stores the connection and shows the Oracle-only rows (SQL*Plus, purge, cascade), the
	 * Postgres-only oids row and the schema row to match it. It then rebuilds the object tabs and
	 * re-runs updateControls. Passing null hides every vendor-specific row and leaves only the
	 * tables tab.
	 */
	public void setDatabase(ServerConnection database) {
		this.database = database;
		
		sqlPlusNoSlashButton.setVisible(null != database && database.isOracle());
		sqlPlusSlashButton.setVisible(null != database && database.isOracle());
		sqlPlusLabel.setVisible(null != database && database.isOracle());
		
		oidsLabel.setVisible(null != database && database.isPostgres());
		oidsBox.setVisible(null != database && database.isPostgres());
	
		purgeLabel.setVisible(null != database && database.isOracle());
		purgeBox.setVisible(null != database && database.isOracle());

		cascadeLabel.setVisible(null != database && database.isOracle());
		cascadeBox.setVisible(null != database && database.isOracle());
		
		noSchemaButton.setVisible(hasSchemaOption());
		schemaButton.setVisible(hasSchemaOption());
		schemaLabel.setVisible(hasSchemaOption());
		
		// Tabs are removed and re-added in a fixed order, with tables always first and always
		// present. Each other tab appears only when its capability check passes, so a second call
		// with a different connection replaces the tabs rather than adding to them.
		objectLevelPane.removeAll();
		objectLevelPane.add(Messages.getString("commonui_tables"), tablesTab);		
		if(null != database && database.supportsViews())
			objectLevelPane.add(Messages.getString("commonui_views"), viewsTab);		
		if(null != database && database.supports(2))
			objectLevelPane.add(Messages.getString("commonui_functions"), functionsTab);
		if(null != database && database.supportsProcedures())
			objectLevelPane.add(Messages.getString("commonui_storedprocedures"), proceduresTab);
		if(null != database && database.supportsSequences())
			objectLevelPane.add(Messages.getString("commonui_sequences"), sequencesTab);		
		if(null != database && database.supports(110))
			objectLevelPane.add(Messages.getString("commonui_queues"), queuesTab);
		if(null != database && database.supports(112))
			objectLevelPane.add(Messages.getString("commonui_queue_tables"), queueTablesTab);		
		if(null != database && database.supportsRules())
			objectLevelPane.add(Messages.getString("commonui_rules"), rulesTab);
		if(null != database && database.supportsSynonyms())
			objectLevelPane.add(Messages.getString("commonui_synonyms"), synonymsTab);
		if(null != database && database.supports(117))
			objectLevelPane.add(Messages.getString("commonui_database_links"), linksTab);
		if(null != database && database.supports(50))
			objectLevelPane.add(Messages.getString("commonui_collection_types"), collectionTypesTab);
		if(null != database && database.supports(51))
			objectLevelPane.add(Messages.getString("commonui_object_types"), objectTypesTab);
		if(null != database && database.supportsUdts())
			objectLevelPane.add(Messages.getString("commonui_udts"), udtsTab);
		if(null != database && database.supportsDefaults())
			objectLevelPane.add(Messages.getString("commonui_defaults"), defaultsTab);
		if(null != database && database.supports(11))
			objectLevelPane.add(Messages.getString("commonui_packages"), packagesTab);
		if(null != database && database.supports(82))
			objectLevelPane.add(Messages.getString("commonui_global_temporary_tables"), temporaryTablesTab);		
		
		// Needed because updateControls reads database to decide on the sorting row, and the
		// constructor's call ran with a null connection.
		updateControls();
	}

	/**
	 * Also read by isSqlPlusTerminator. False means the GO choice is selected.
	 */
	public boolean isSemicolonSeparator() {
		return semicolonSeparatorButton.isSelected();
	}

	public boolean isQuotedIdentifiers() {
		return quotedIdentifiersButton.isSelected();
	}

	public boolean isBracketIdentifiers() {
		return bracketIdentifiersButton.isSelected();
	}

	/**
	 * Returned as typed, even while the field is not editable because another identifier choice is
	 * selected.
	 */
	public String getCustomIdentifier() {
		return customIdentifierField.getText();
	}

	/**
	 * True only with a connection that is Oracle or Postgres or reports schema or schema-prefix
	 * support. setDatabase uses it for the schema row's visibility and isSchemaScripted for its
	 * result.
	 */
	public boolean hasSchemaOption() {
		return (null != database && (database.isOracle() || database.supportsSchemas() 
				|| database.supportsSchemaPrefix() || database.isPostgres()));
	}

	/**
	 * True only when the connection is Oracle, the slash choice is selected and the semicolon
	 * separator is chosen. For example, Oracle with slash but the GO separator gives false.
	 * database is called without a null test, so a connection must already be set.
	 */
	public boolean isSqlPlusTerminator() {
		return (database.isOracle() && sqlPlusSlashButton.isSelected() && isSemicolonSeparator());
	}

	public boolean isPlaceholder() {
		return false; 
	}

	/**
	 * A hidden schema choice counts as off. With no connection, or one without schema options,
	 * this is false even if schemaButton is selected.
	 */
	public boolean isSchemaScripted() {
		return (hasSchemaOption() && schemaButton.isSelected());
	}

	/**
	 * Needs a Postgres connection as well as the ticked box. Like isSqlPlusTerminator, it reads
	 * database without a null test, so setDatabase must have set a non-null connection.
	 */
	public boolean isOidsEnabled() {
		return (database.isPostgres() && oidsBox.isSelected());
	}

	public boolean isCommentsEnabled() {
		return commentsOnButton.isSelected();
	}	

	public boolean isStorageEnabled() {
		return storageBox.isSelected();
	}

	public boolean isUpperCaseKeywords() {
		return upperCaseKeywordsButton.isSelected();
	}

	public boolean isIndexesEnabled() {
		return indexesBox.isSelected();
	}

	public boolean isTriggersEnabled() {
		return triggersBox.isSelected();
	}

	public boolean isConstraintsEnabled() {
		return constraintsBox.isSelected();
	}

	public boolean isOmitCreateTable() {
		return omitCreateTableBox.isSelected();
	}

	/**
	 * Package-private like the file accessors. False means the unique-files choice is selected.
	 */
	boolean isOverwrite() {
		return overwriteButton.isSelected();
	}

	/**
	 * Accessors from here on return the raw box state; the master flag is not applied. A disabled
	 * dependent box (see updateEnabledStates) can still return true, so the matching isScript
	 * accessor gives the master setting.
	 */
	public boolean isScriptTables() {
		return scriptTablesBox.isSelected();
	}

	public boolean isTablePrivileges() {
		return tablePrivilegesBox.isSelected();
	}

	public boolean isTableComments() {
		return tableCommentsBox.isSelected();
	}

	public boolean isColumnComments() {
		return columnCommentsBox.isSelected();
	}

	/**
	 * Returns the box state without checking the connection, so a purge box hidden by setDatabase
	 * can still report true.
	 */
	public boolean isPurge() {
		return purgeBox.isSelected();
	}

	public boolean isDropObjectForce() {
		return dropObjectForceBox.isSelected();
	}

	public boolean isDropCollectionForce() {
		return dropCollectionForceBox.isSelected();
	}	

	public boolean isCascade() {
		return cascadeBox.isSelected();
	}

	public boolean isScriptViews() {
		return scriptViewsBox.isSelected();
	}

	public boolean isViewPrivileges() {
		return viewPrivilegesBox.isSelected();
	}

	public boolean isScriptFunctions() {
		return scriptFunctionsBox.isSelected();
	}

	public boolean isFunctionPrivileges() {
		return functionPrivilegesBox.isSelected();
	}

	public boolean isScriptProcedures() {
		return scriptProceduresBox.isSelected();
	}

	public boolean isProcedurePrivileges() {
		return procedurePrivilegesBox.isSelected();
	}

	public boolean isScriptSequences() {
		return scriptSequencesBox.isSelected();
	}

	public boolean isSequencePrivileges() {
		return sequencePrivilegesBox.isSelected();
	}

	public boolean isScriptQueues() {
		return scriptQueuesBox.isSelected();
	}

	public boolean isScriptQueueTables() {
		return scriptQueueTablesBox.isSelected();
	}

	public boolean isScriptRules() {
		return scriptRulesBox.isSelected();
	}

	public boolean isRulePrivileges() {
		return rulePrivilegesBox.isSelected();
	}

	public boolean isScriptSynonyms() {
		return scriptSynonymsBox.isSelected();
	}

	public boolean isSynonymPrivileges() {
		return synonymPrivilegesBox.isSelected();
	}

	public boolean isScriptLinks() {
		return scriptLinksBox.isSelected();
	}

	public boolean isScriptCollections() {
		return scriptCollectionsBox.isSelected();
	}

	public boolean isCollectionPrivileges() {
		return collectionPrivilegesBox.isSelected();
	}

	public boolean isScriptObjects() {
		return scriptObjectsBox.isSelected();
	}

	public boolean isObjectPrivileges() {
		return objectPrivilegesBox.isSelected();
	}

	public boolean isScriptTemporaryTables() {
		return scriptTemporaryTablesBox.isSelected();
	}

	public boolean isTemporaryPrivileges() {
		return temporaryPrivilegesBox.isSelected();
	}

	public boolean isScriptUdts() {
		return scriptUdtsBox.isSelected();
	}

	public boolean isUdtPrivileges() {
		return udtPrivilegesBox.isSelected();
	}

	public boolean isScriptDefaults() {
		return scriptDefaultsBox.isSelected();
	}

	public boolean isDefaultPrivileges() {
		return defaultPrivilegesBox.isSelected();
	}

	public boolean isScriptPackages() {
		return scriptPackagesBox.isSelected();
	}

	public boolean isPackagePrivileges() {
		return packagePrivilegesBox.isSelected();
	}

}
