/*
 * Builds a two-tab Swing form for choosing how database server objects such as logins, users and
 * tablespaces are scripted: where output goes (one file or a directory of files), SQL formatting
 * choices, and which object kinds to include. The constructor lays out every component once, fills
 * them from the shared Preferences object with loadSettings, then syncs which file controls are
 * enabled. setServerNode later fills the object-level tab with the per-kind panels that fit the
 * connection. Callers read the form through the is/get accessors and getScriptOptions, check it
 * with validateInput, and store it back with saveSettings. The tab layout and accessors such as
 * isScriptLogins and isSqlPlusSlash depend on whatever connection setServerNode last received.
 */
package com.talnerel.scripting;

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
import com.talnerel.compare.ScriptOptions;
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
 * Every radio group built here gets a default selection in the constructor. A ButtonGroup member
 * cannot be cleared with setSelected(false), so later code such as loadSettings can only move a
 * group's selection to another member, never leave the group empty.
 */
@SuppressWarnings("serial")
public class ScriptOptionsPanel extends JPanel {

	/**
	 * Set only by setServerNode. It is null until that method runs, and null again if it is passed
	 * null. setServerNode picks the object-level tabs from it, and isSqlPlusSlash reads it without
	 * a null check.
	 */
	protected ServerConnection connection = null;
	/**
	 * Taken from the application-wide context as the panel is created. Field initializers run
	 * before the constructor body, so loadSettings can already use it when the constructor calls
	 * it.
	 */
	protected Preferences preferences = AppContext.getInstance().getPreferences();
	
	/**
	 * Each object kind has four parts, all built the same way in the constructor: a titled general
	 * panel holding one caption and the checkbox, an OutputFilePanel built from its own preference
	 * key, the outer panel stacking those two, and the checkbox that the isScript accessors read.
	 * The outer panel is what setServerNode adds as a tab.
	 */
	protected JPanel databasesGeneralPanel = null;
	protected OutputFilePanel databasesOutputFile = null;
	protected JPanel databasesPanel = null;
	protected JCheckBox databasesCheckBox = null;
	
	/**
	 * Added as a tab only in the isSqlServer branch of setServerNode. isScriptTriggers still reads
	 * the checkbox when the tab is absent.
	 */
	protected JPanel triggersGeneralPanel = null;
	protected OutputFilePanel triggersOutputFile = null;
	protected JPanel triggersPanel = null;
	protected JCheckBox triggersCheckBox = null;
	
	/**
	 * Added in the isSqlServer and isSybase branches. Whether this panel is a tab decides whether
	 * isScriptLogins reads the logins checkbox or the users one.
	 */
	protected JPanel loginsGeneralPanel = null;
	protected OutputFilePanel loginsOutputFile = null;
	protected JPanel loginsPanel = null;
	protected JCheckBox loginsCheckBox = null;
	
	/**
	 * Added in the isOracle, isPostgreSql and isMySql branches. Its checkbox also answers
	 * isScriptLogins whenever no logins tab is shown.
	 */
	protected JPanel usersGeneralPanel = null;
	protected OutputFilePanel usersOutputFile = null;
	protected JPanel usersPanel = null;
	protected JCheckBox usersCheckBox = null;
	
	/**
	 * Only the isSqlServer branch adds this tab, and isScriptLinkedServers returns false whenever
	 * it is absent, whatever the checkbox holds.
	 */
	protected JPanel linkedServersGeneralPanel = null;
	protected OutputFilePanel linkedServersOutputFile = null;
	protected JPanel linkedServersPanel = null;
	protected JCheckBox linkedServersCheckBox = null;
	
	/**
	 * Added in the isOracle, isPostgreSql and isMySql branches. The same panel object is reused
	 * across setServerNode calls, so its checkbox keeps its state when the connection changes.
	 */
	protected JPanel tablespacesGeneralPanel = null;
	protected OutputFilePanel tablespacesOutputFile = null;
	protected JPanel tablespacesPanel = null;
	protected JCheckBox tablespacesCheckBox = null;
	
	/**
	 * Added only in the isSybase branch.
	 */
	protected JPanel cachesGeneralPanel = null;
	protected OutputFilePanel cachesOutputFile = null;
	protected JPanel cachesPanel = null;
	protected JCheckBox cachesCheckBox = null;
	
	/**
	 * Added only in the isOracle branch, as are the synonyms, links and profiles panels below.
	 */
	protected JPanel directoriesGeneralPanel = null;
	protected OutputFilePanel directoriesOutputFile = null;
	protected JPanel directoriesPanel = null;
	protected JCheckBox directoriesCheckBox = null;
		
	protected JPanel synonymsGeneralPanel = null;
	protected OutputFilePanel synonymsOutputFile = null;
	protected JPanel synonymsPanel = null;
	protected JCheckBox synonymsCheckBox = null;
	
	protected JPanel linksGeneralPanel = null;
	protected OutputFilePanel linksOutputFile = null;
	protected JPanel linksPanel = null;
	protected JCheckBox linksCheckBox = null;
		
	/**
	 * Added for isOracle and isMySql connections, and for isPostgreSql connections only when
	 * supportsRoles is true.
	 */
	protected JPanel rolesGeneralPanel = null;
	protected OutputFilePanel rolesOutputFile = null;
	protected JPanel rolesPanel = null;
	protected JCheckBox rolesCheckBox = null;
	
	/**
	 * Added only in the isPostgreSql branch.
	 */
	protected JPanel groupsGeneralPanel = null;
	protected OutputFilePanel groupsOutputFile = null;
	protected JPanel groupsPanel = null;
	protected JCheckBox groupsCheckBox = null;
	
	protected JPanel profilesGeneralPanel = null;
	protected OutputFilePanel profilesOutputFile = null;
	protected JPanel profilesPanel = null;
	protected JCheckBox profilesCheckBox = null;
	
	/**
	 * Inner tab strip on the object-level tab. It is empty after construction and rebuilt by every
	 * setServerNode call. isScriptLogins and isScriptLinkedServers test its contents with
	 * indexOfComponent, so they depend on the last connection set.
	 */
	protected TabbedPane tabbedPane;
	
	/**
	 * Format radios, grouped into pairs or triples in the constructor. loadSettings writes
	 * preference values into them and saveSettings reads them back out under the same keys.
	 */
	protected JRadioButton uppercaseKeywordsRadio = null;
    protected JRadioButton lowercaseKeywordsRadio = null;
    protected JRadioButton semicolonSeparatorRadio = null;
    protected JRadioButton goSeparatorRadio = null;
    protected JRadioButton quotedIdentifiersRadio = null;
    protected JRadioButton bracketIdentifiersRadio = null;
    protected JRadioButton noIdentifierQuotesRadio = null;
    protected JRadioButton commentsRadio = null;
    protected JRadioButton noCommentsRadio = null;

    /**
     * File-mode pair. Their listeners and updateFileFieldsEnabled keep the file-name controls
     * enabled only in single-file mode and the directory controls only in multi-file mode.
     */
    protected JRadioButton singleFileRadio, multiFileRadio;
	/**
	 * Created as a field initializer, so it exists before the constructor adds it to the format
	 * panel. It is a field rather than a local because setServerNode shows or hides it along with
	 * the two slash radios.
	 */
	protected JLabel sqlPlusLabel = new JLabel(Messages.getString("createtablescriptpanel_sqlplus_check"));
	protected JRadioButton sqlPlusSlashRadio = null;
    protected JRadioButton noSqlPlusSlashRadio = null;
    /**
     * A three-way choice that is stored as two booleans. saveSettings writes create and drop
     * flags, with both selected setting each flag to true, and loadSettings maps the pair back to
     * one radio.
     */
    protected JRadioButton createStatementsRadio = null;
    protected JRadioButton dropStatementsRadio = null;
    protected JRadioButton bothStatementsRadio = null;
    /**
     * Read only through isOverwriteSelected. Nothing in this class itself acts on the choice.
     */
    protected JRadioButton overwriteRadio = null;
    protected JRadioButton uniqueFilesRadio = null;
    protected JTextField fileNameField;
    protected JButton browseFileButton;
    protected JTextField directoryField;
    protected JButton browseDirectoryButton;
    
    /**
     * Builds everything once, and the order matters. Every component must exist before
     * loadSettings writes to it. updateFileFieldsEnabled has to run after loadSettings, because
     * setSelected on a radio button does not fire its ActionListeners, so the enabled state would
     * otherwise not match the loaded file mode.
     */
    public ScriptOptionsPanel() {
        // One constraints object is reused and changed between add calls for the whole layout.
        // GridBagLayout copies the constraints on each add, so each component keeps the values
        // that were current when it was added, and a setting left over from an earlier block
        // carries into the next one until it is reset.
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel fileNamePanel = new JPanel(new GridBagLayout());
        // One icon instance serves both browse buttons, and its width sizes both of them.
        ImageIcon folderIcon = IconFactory.getFolderIcon();

        // Both file-mode radios call updateFileFieldsEnabled when clicked, so a user click
        // switches at once which pair of field and button is editable.
        multiFileRadio = new JRadioButton(Messages.getString("serverscriptingdialog_multi_file"));
        multiFileRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                updateFileFieldsEnabled();
            }
        });

        singleFileRadio = new JRadioButton(Messages.getString("schemascriptingdialog_single_file"));
        singleFileRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                updateFileFieldsEnabled();
            }
        });
        
        // The group makes the two modes exclusive, so isSingleFileSelected returning false means
        // multi-file mode.
        ButtonGroup fileSelectionGroup = new ButtonGroup();
        fileSelectionGroup.add(multiFileRadio);
        fileSelectionGroup.add(singleFileRadio);

        fileNamePanel.setBorder(BorderFactory.createTitledBorder(Messages
                .getString("schemascriptingdialog_file_panel_border")));
        
        // Create single file panel components
        fileNameField = new JTextField("");
        browseFileButton = ButtonStyles.apply(new JButton(folderIcon));
        // Sizes the browse button to the icon width plus 10 pixels and to the text field's
        // preferred height, so the two line up. A 16-pixel-wide icon gives a 26-pixel-wide button.
        browseFileButton.setPreferredSize(new Dimension(folderIcon.getIconWidth() + 10, (int) fileNameField.getPreferredSize().getHeight()));
        
        // The single-file radio takes a whole row because of REMAINDER. The next row is an indent
        // label, the caption, the field and the button, and the button's REMAINDER ends that row.
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        fileNamePanel.add(singleFileRadio, constraints);
        constraints.gridwidth = 1;
        fileNamePanel.add(new JLabel(" "), constraints);
        // Caption and button get weightx 0.10 against 1 for the indent and the field, so extra
        // width goes mostly to the indent and field columns.
        constraints.weightx = 0.10;
        fileNamePanel.add(new JLabel(Messages.getString("commonui_file_name")), constraints);
        constraints.weightx = 1;
        fileNamePanel.add(fileNameField, constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        // NONE keeps the button at the preferred size set above instead of stretching it across
        // its cell.
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.10;
        fileNamePanel.add(browseFileButton, constraints);
        browseFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                browseFile();
            }
        });
        
		browseFileButton.setToolTipText(Messages.getString("exportdialog_openbutton_tooltip"));
        
        // Create multi file panel components
        directoryField = new JTextField("");
        browseDirectoryButton = ButtonStyles.apply(new JButton(folderIcon));
        browseDirectoryButton.setPreferredSize(new Dimension(folderIcon.getIconWidth() + 10, (int) directoryField.getPreferredSize().getHeight()));

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        fileNamePanel.add(multiFileRadio, constraints);
        constraints.gridwidth = 1;
        fileNamePanel.add(new JLabel(" "), constraints);
        constraints.weightx = 0.10;
        fileNamePanel.add(new JLabel(Messages.getString("commonui_directory")), constraints);
        constraints.weightx = 1;
        fileNamePanel.add(directoryField, constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.10;
        fileNamePanel.add(browseDirectoryButton, constraints);

        // Default mode before preferences are read. loadSettings may move it, and
        // updateFileFieldsEnabled at the end of the constructor then matches whichever mode is
        // selected.
        singleFileRadio.setSelected(true);

        browseDirectoryButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                browseDirectory();
            }
        });
        
		browseDirectoryButton.setToolTipText(Messages.getString("schemascriptingdialog_dirbutton_tooltip"));
        
        // Added with REMAINDER still in force, so it forms an empty row between the directory row
        // and the existing-files row.
        JLabel spacerLabel = new JLabel(" ");
        fileNamePanel.add(spacerLabel, constraints);
        
        ButtonGroup existingFileGroup = new ButtonGroup();
        overwriteRadio = new JRadioButton(Messages.getString("schemascriptingdialog_existing_files_overwrite"));
        uniqueFilesRadio = new JRadioButton(Messages.getString("schemascriptingdialog_existing_files_unique"));
        existingFileGroup.add(overwriteRadio);
        existingFileGroup.add(uniqueFilesRadio);

        // WEST anchoring holds from here until the format section switches to NORTH. Fill is still
        // NONE and weightx still 0.10 from the browse button, so these radios keep their natural
        // size.
        constraints.anchor = GridBagConstraints.WEST;
        constraints.gridwidth = 1;
        fileNamePanel.add(new JLabel(Messages.getString("schemascriptingdialog_existing_files")),
                constraints);
        fileNamePanel.add(overwriteRadio, constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        fileNamePanel.add(uniqueFilesRadio, constraints);

        // Overwrite is the default until loadSettings applies the stored serverscript_overwrite
        // flag.
        overwriteRadio.setSelected(true);

        JPanel formatPanel = new JPanel(new GridBagLayout());
        
        formatPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("schemascriptingdialog_format_panel_border")));
        
        // Small vertical weights keep the format rows compact. The 2-pixel insets set here stay in
        // force for every later add in the constructor, including the per-kind panels and the main
        // panel, while the file panel above was laid out with no insets.
        constraints.weightx = 1;
        constraints.weighty = 0.01;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets = new Insets(2, 2, 2, 2);
        
        ButtonGroup keywordGroup = new ButtonGroup();
        uppercaseKeywordsRadio = new JRadioButton(Messages.getString("createtablescriptpanel_keywords_uppercase"));
        lowercaseKeywordsRadio = new JRadioButton(Messages.getString("createtablescriptpanel_keywords_lowercase"));
        keywordGroup.add(uppercaseKeywordsRadio);
        keywordGroup.add(lowercaseKeywordsRadio);
        
        constraints.gridwidth = 1;
        // The keyword, separator and identifier captions end in an asterisk. The comments,
        // statements and SQL*Plus captions do not.
        formatPanel.add(new JLabel(Messages.getString("createtablescriptpanel_keyword_field") + " *"), constraints);
        formatPanel.add(uppercaseKeywordsRadio, constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        formatPanel.add(lowercaseKeywordsRadio, constraints);
        uppercaseKeywordsRadio.setSelected(true);
        
        // The same label, radio, radio-with-REMAINDER pattern is repeated here, so each group sits
        // on its own row.
        ButtonGroup separatorGroup = new ButtonGroup();
        semicolonSeparatorRadio = new JRadioButton(Messages.getString("createtablescriptpanel_separators_semicolon"));
        goSeparatorRadio = new JRadioButton(Messages.getString("createtablescriptpanel_separators_go"));
        separatorGroup.add(semicolonSeparatorRadio);
        separatorGroup.add(goSeparatorRadio);
        
        constraints.gridwidth = 1;
        formatPanel.add(new JLabel(Messages.getString("createtablescriptpanel_separator_field") + " *"), constraints);
        formatPanel.add(semicolonSeparatorRadio, constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        formatPanel.add(goSeparatorRadio, constraints);
        semicolonSeparatorRadio.setSelected(true);
        
        // Three exclusive options. saveSettings stores only the quotes and brackets flags, so
        // neither-quotes is implied when both flags are false.
        ButtonGroup identifierGroup = new ButtonGroup();
        quotedIdentifiersRadio = new JRadioButton(Messages.getString("createtablescriptpanel_identifiers_quotes"));
        bracketIdentifiersRadio = new JRadioButton(Messages.getString("createtablescriptpanel_identifiers_brackets"));
        noIdentifierQuotesRadio = new JRadioButton(Messages.getString("createtablescriptpanel_identifiers_neither"));
        identifierGroup.add(quotedIdentifiersRadio);
        identifierGroup.add(bracketIdentifiersRadio);
        identifierGroup.add(noIdentifierQuotesRadio);        
        
        constraints.gridwidth = 1;
        formatPanel.add(new JLabel(Messages.getString("createtablescriptpanel_identifier_field") + " *"), constraints);
        formatPanel.add(quotedIdentifiersRadio, constraints);
        formatPanel.add(bracketIdentifiersRadio, constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        formatPanel.add(noIdentifierQuotesRadio, constraints);
        noIdentifierQuotesRadio.setSelected(true);
        
        ButtonGroup commentsGroup = new ButtonGroup();
        // The comments pair uses the panels package's radio classes, and no caption text is passed
        // here. The row's caption label added below is what names the choice.
        commentsRadio = new DefaultRadioButton();
        noCommentsRadio = new AlternateRadioButton();
        commentsGroup.add(commentsRadio);
        commentsGroup.add(noCommentsRadio);
        
        constraints.gridwidth = 1;
        formatPanel.add(new JLabel(Messages.getString("createtablescriptpanel_comment_field")), constraints);
        formatPanel.add(commentsRadio, constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        formatPanel.add(noCommentsRadio, constraints);
        commentsRadio.setSelected(true);
        
        // The statement choice has three radios, with both sharing the middle row position before
        // REMAINDER ends the row at the third.
        ButtonGroup statementGroup = new ButtonGroup();
        createStatementsRadio = new JRadioButton(Messages.getString("schemascriptingdialog_format_panel_statements_create"));
        dropStatementsRadio = new JRadioButton(Messages.getString("schemascriptingdialog_format_panel_statements_drop"));
        bothStatementsRadio = new JRadioButton(Messages.getString("schemascriptingdialog_format_panel_statements_both"));
        statementGroup.add(createStatementsRadio);
        statementGroup.add(dropStatementsRadio);
        statementGroup.add(bothStatementsRadio);
        
        constraints.gridwidth = 1;
        formatPanel.add(new JLabel(Messages.getString("schemascriptingdialog_format_panel_statements")), constraints);
        formatPanel.add(createStatementsRadio, constraints);
        formatPanel.add(dropStatementsRadio, constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        formatPanel.add(bothStatementsRadio, constraints);
        // Create-only is the default. loadSettings keeps whatever is selected when neither stored
        // flag is true, so right after construction that is create.
        createStatementsRadio.setSelected(true);
        
        ButtonGroup sqlPlusSlashGroup = new ButtonGroup();
        sqlPlusSlashRadio = new DefaultRadioButton();
        noSqlPlusSlashRadio = new AlternateRadioButton();        
        sqlPlusSlashGroup.add(sqlPlusSlashRadio);
        sqlPlusSlashGroup.add(noSqlPlusSlashRadio);
        
        constraints.gridwidth = 1;
        // The caption is the sqlPlusLabel field rather than a new label, so setServerNode can hide
        // the caption together with both radios.
        formatPanel.add(sqlPlusLabel, constraints);
        formatPanel.add(sqlPlusSlashRadio, constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        formatPanel.add(noSqlPlusSlashRadio, constraints);
        sqlPlusSlashRadio.setSelected(true);
        
        // A filler row with weighty 1 and fill BOTH takes the spare height and pushes the
        // limitations note, added next, to the bottom of the format box. gridwidth is still
        // REMAINDER, so both are full rows.
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        formatPanel.add(new JLabel(" "), constraints);
        constraints.weighty = 0.01;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        formatPanel.add(new JLabel(Messages.getString("createtablescriptpanel_settings_limitations")), constraints);

        JPanel mainPanel;

        // Each object kind repeats this block. The outer panel gets the general panel and the
        // OutputFilePanel as full-width rows with weighty 0.1, then a filler with weighty 1.0 that
        // holds them at the top. The general panel then gets its caption and checkbox on one row,
        // plus its own filler. Constraints go back to weighty 0.01 and HORIZONTAL between steps
        // because the next block reuses the same object.
        databasesGeneralPanel = new JPanel(new GridBagLayout());
        // Each OutputFilePanel gets its own preference key. saveSettings calls save on every one
        // of the thirteen built here.
        databasesOutputFile = new OutputFilePanel("serverscript_database_outputfile");
        databasesPanel = new JPanel(new GridBagLayout());
        constraints.weighty = 0.1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        databasesPanel.add(databasesGeneralPanel, constraints);
        databasesPanel.add(databasesOutputFile, constraints);
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        databasesPanel.add(new JLabel(" "), constraints);
        constraints.weighty = 0.01; constraints.fill = GridBagConstraints.HORIZONTAL;        
        databasesGeneralPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        databasesCheckBox = new JCheckBox();
        constraints.weighty = 0.01;
        constraints.gridwidth = 1;
        databasesGeneralPanel.add(new JLabel(Messages.getString("serverscriptingdialog_script_databases")), constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        databasesGeneralPanel.add(this.databasesCheckBox, constraints);
        // Every kind's checkbox reports clicks through onOptionChanged. Only the kind's caption,
        // key and fields change from block to block.
        this.databasesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onOptionChanged();
            }
        });
        // The two-space filler with full vertical weight keeps the caption and checkbox at the top
        // of the titled box.
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        databasesGeneralPanel.add(new JLabel("  "), constraints);
        
        // Same layout as the databases block. The panel built here appears only where
        // setServerNode adds it, but its checkbox exists and is saved for every connection.
        triggersGeneralPanel = new JPanel(new GridBagLayout());
        triggersOutputFile = new OutputFilePanel("serverscript_system_trigger_outputfile");
        triggersPanel = new JPanel(new GridBagLayout());
        constraints.weighty = 0.1; constraints.fill = GridBagConstraints.HORIZONTAL;        
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        triggersPanel.add(triggersGeneralPanel, constraints);
        triggersPanel.add(triggersOutputFile, constraints);
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        triggersPanel.add(new JLabel(" "), constraints);
        constraints.weighty = 0.01; constraints.fill = GridBagConstraints.HORIZONTAL;        
        triggersGeneralPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        triggersCheckBox = new JCheckBox();
        constraints.weighty = 0.01;
        constraints.gridwidth = 1;
        triggersGeneralPanel.add(new JLabel(Messages.getString("serverscriptingdialog_script_triggers")), constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        triggersGeneralPanel.add(this.triggersCheckBox, constraints);
        this.triggersCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onOptionChanged();
            }
        });
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        triggersGeneralPanel.add(new JLabel("  "), constraints);
        
        loginsGeneralPanel = new JPanel(new GridBagLayout());
        loginsOutputFile = new OutputFilePanel("serverscript_login_outputfile");
        loginsPanel = new JPanel(new GridBagLayout());
        constraints.weighty = 0.1; constraints.fill = GridBagConstraints.HORIZONTAL;        
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        loginsPanel.add(loginsGeneralPanel, constraints);
        loginsPanel.add(loginsOutputFile, constraints);
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        loginsPanel.add(new JLabel(" "), constraints);
        constraints.weighty = 0.01; constraints.fill = GridBagConstraints.HORIZONTAL;        
        loginsGeneralPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        loginsCheckBox = new JCheckBox();
        constraints.weighty = 0.01;
        constraints.gridwidth = 1;
        loginsGeneralPanel.add(new JLabel(Messages.getString("serverscriptingdialog_script_logins")), constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        loginsGeneralPanel.add(loginsCheckBox, constraints);
        loginsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onOptionChanged();
            }
        });
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        loginsGeneralPanel.add(new JLabel("  "), constraints);
        
        usersGeneralPanel = new JPanel(new GridBagLayout());
        usersOutputFile = new OutputFilePanel("serverscript_user_outputfile");
        usersPanel = new JPanel(new GridBagLayout());
        constraints.weighty = 0.1; constraints.fill = GridBagConstraints.HORIZONTAL;        
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        usersPanel.add(usersGeneralPanel, constraints);
        usersPanel.add(usersOutputFile, constraints);
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        usersPanel.add(new JLabel(" "), constraints);
        constraints.weighty = 0.01; constraints.fill = GridBagConstraints.HORIZONTAL;
        usersGeneralPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        usersCheckBox = new JCheckBox();
        constraints.weighty = 0.01;
        constraints.gridwidth = 1;
        usersGeneralPanel.add(new JLabel(Messages.getString("serverscriptingdialog_script_users")), constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        usersGeneralPanel.add(usersCheckBox, constraints);
        usersCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onOptionChanged();
            }
        });
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        usersGeneralPanel.add(new JLabel("  "), constraints);
        
        // The linked-servers block is laid out like the others. What differs is its accessor,
        // which also checks that the tab is present.
        linkedServersGeneralPanel = new JPanel(new GridBagLayout());
        linkedServersOutputFile = new OutputFilePanel("serverscript_linkedserver_outputfile");
        linkedServersPanel = new JPanel(new GridBagLayout());
        constraints.weighty = 0.1; constraints.fill = GridBagConstraints.HORIZONTAL;        
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        linkedServersPanel.add(linkedServersGeneralPanel, constraints);
        linkedServersPanel.add(linkedServersOutputFile, constraints);
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        linkedServersPanel.add(new JLabel(" "), constraints);
        constraints.weighty = 0.01; constraints.fill = GridBagConstraints.HORIZONTAL;        
        linkedServersGeneralPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        linkedServersCheckBox = new JCheckBox();
        constraints.weighty = 0.01;
        constraints.gridwidth = 1;
        linkedServersGeneralPanel.add(new JLabel(Messages.getString("serverscriptingdialog_script_linkedservers")), constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        linkedServersGeneralPanel.add(linkedServersCheckBox, constraints);
        linkedServersCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onOptionChanged();
            }
        });
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        linkedServersGeneralPanel.add(new JLabel("  "), constraints);

        tablespacesGeneralPanel = new JPanel(new GridBagLayout());
        tablespacesOutputFile = new OutputFilePanel("serverscript_tablespace_outputfile");
        tablespacesPanel = new JPanel(new GridBagLayout());
        constraints.weighty = 0.1; constraints.fill = GridBagConstraints.HORIZONTAL;        
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        tablespacesPanel.add(tablespacesGeneralPanel, constraints);
        tablespacesPanel.add(tablespacesOutputFile, constraints);
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        tablespacesPanel.add(new JLabel(" "), constraints);
        constraints.weighty = 0.01; constraints.fill = GridBagConstraints.HORIZONTAL;
        tablespacesGeneralPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        tablespacesCheckBox = new JCheckBox();
        constraints.weighty = 0.01;
        constraints.gridwidth = 1;
        tablespacesGeneralPanel.add(new JLabel(Messages.getString("serverscriptingdialog_script_tablespaces")), constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        tablespacesGeneralPanel.add(tablespacesCheckBox, constraints);
        tablespacesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onOptionChanged();
            }
        });
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        tablespacesGeneralPanel.add(new JLabel("  "), constraints);
        
        cachesGeneralPanel = new JPanel(new GridBagLayout());
        cachesOutputFile = new OutputFilePanel("serverscript_cache_outputfile");
        cachesPanel = new JPanel(new GridBagLayout());
        constraints.weighty = 0.1; constraints.fill = GridBagConstraints.HORIZONTAL;        
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        cachesPanel.add(cachesGeneralPanel, constraints);
        cachesPanel.add(cachesOutputFile, constraints);
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        cachesPanel.add(new JLabel(" "), constraints);
        constraints.weighty = 0.01; constraints.fill = GridBagConstraints.HORIZONTAL;                
        cachesGeneralPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        cachesCheckBox = new JCheckBox();
        constraints.weighty = 0.01;
        constraints.gridwidth = 1;
        cachesGeneralPanel.add(new JLabel(Messages.getString("serverscriptingdialog_script_caches")), constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        cachesGeneralPanel.add(cachesCheckBox, constraints);
        cachesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onOptionChanged();
            }
        });
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        cachesGeneralPanel.add(new JLabel("  "), constraints);
        
        directoriesGeneralPanel = new JPanel(new GridBagLayout());
        directoriesOutputFile = new OutputFilePanel("serverscript_directory_outputfile");
        directoriesPanel = new JPanel(new GridBagLayout());
        constraints.weighty = 0.1; constraints.fill = GridBagConstraints.HORIZONTAL;        
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        directoriesPanel.add(directoriesGeneralPanel, constraints);
        directoriesPanel.add(directoriesOutputFile, constraints);
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        directoriesPanel.add(new JLabel(" "), constraints);
        constraints.weighty = 0.01; constraints.fill = GridBagConstraints.HORIZONTAL;        
        directoriesGeneralPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        directoriesCheckBox = new JCheckBox();
        constraints.weighty = 0.01;
        constraints.gridwidth = 1;
        directoriesGeneralPanel.add(new JLabel(Messages.getString("serverscriptingdialog_script_directories")), constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        directoriesGeneralPanel.add(directoriesCheckBox, constraints);
        directoriesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onOptionChanged();
            }
        });
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        directoriesGeneralPanel.add(new JLabel("  "), constraints);

        synonymsGeneralPanel = new JPanel(new GridBagLayout());
        synonymsOutputFile = new OutputFilePanel("serverscript_publicsynonym_outputfile");
        synonymsPanel = new JPanel(new GridBagLayout());
        constraints.weighty = 0.1; constraints.fill = GridBagConstraints.HORIZONTAL;        
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        synonymsPanel.add(synonymsGeneralPanel, constraints);
        synonymsPanel.add(synonymsOutputFile, constraints);
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        synonymsPanel.add(new JLabel(" "), constraints);
        constraints.weighty = 0.01; constraints.fill = GridBagConstraints.HORIZONTAL;        
        synonymsGeneralPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        synonymsCheckBox = new JCheckBox();
        constraints.weighty = 0.01;
        constraints.gridwidth = 1;
        synonymsGeneralPanel.add(new JLabel(Messages.getString("serverscriptingdialog_script_synonyms")), constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        synonymsGeneralPanel.add(synonymsCheckBox, constraints);
        synonymsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onOptionChanged();
            }
        });
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        synonymsGeneralPanel.add(new JLabel("  "), constraints);

        linksGeneralPanel = new JPanel(new GridBagLayout());
        linksOutputFile = new OutputFilePanel("serverscript_publiclink_outputfile");
        linksPanel = new JPanel(new GridBagLayout());
        constraints.weighty = 0.1; constraints.fill = GridBagConstraints.HORIZONTAL;        
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        linksPanel.add(linksGeneralPanel, constraints);
        linksPanel.add(linksOutputFile, constraints);
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        linksPanel.add(new JLabel(" "), constraints);
        constraints.weighty = 0.01; constraints.fill = GridBagConstraints.HORIZONTAL;        
        linksGeneralPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        linksCheckBox = new JCheckBox();
        constraints.weighty = 0.01;
        constraints.gridwidth = 1;
        linksGeneralPanel.add(new JLabel(Messages.getString("serverscriptingdialog_script_links")), constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        linksGeneralPanel.add(linksCheckBox, constraints);
        linksCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onOptionChanged();
            }
        });
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        linksGeneralPanel.add(new JLabel("  "), constraints);

        // The roles panel is one object shared by three setServerNode branches, so switching
        // between those connections keeps the roles checkbox state.
        rolesGeneralPanel = new JPanel(new GridBagLayout());
        rolesOutputFile = new OutputFilePanel("serverscript_role_outputfile");
        rolesPanel = new JPanel(new GridBagLayout());
        constraints.weighty = 0.1; constraints.fill = GridBagConstraints.HORIZONTAL;        
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        rolesPanel.add(rolesGeneralPanel, constraints);
        rolesPanel.add(rolesOutputFile, constraints);
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        rolesPanel.add(new JLabel(" "), constraints);
        constraints.weighty = 0.01; constraints.fill = GridBagConstraints.HORIZONTAL;        
        rolesGeneralPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        rolesCheckBox = new JCheckBox();
        constraints.weighty = 0.01;
        constraints.gridwidth = 1;
        rolesGeneralPanel.add(new JLabel(Messages.getString("serverscriptingdialog_script_roles")), constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        rolesGeneralPanel.add(rolesCheckBox, constraints);
        rolesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onOptionChanged();
            }
        });
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        rolesGeneralPanel.add(new JLabel("  "), constraints);

        groupsGeneralPanel = new JPanel(new GridBagLayout());
        groupsOutputFile = new OutputFilePanel("serverscript_group_outputfile");
        groupsPanel = new JPanel(new GridBagLayout());
        constraints.weighty = 0.1; constraints.fill = GridBagConstraints.HORIZONTAL;        
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        groupsPanel.add(groupsGeneralPanel, constraints);
        groupsPanel.add(groupsOutputFile, constraints);
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        groupsPanel.add(new JLabel(" "), constraints);
        constraints.weighty = 0.01; constraints.fill = GridBagConstraints.HORIZONTAL;        
        groupsGeneralPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        groupsCheckBox = new JCheckBox();
        constraints.weighty = 0.01;
        constraints.gridwidth = 1;
        groupsGeneralPanel.add(new JLabel(Messages.getString("serverscriptingdialog_script_groups")), constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        groupsGeneralPanel.add(groupsCheckBox, constraints);
        groupsCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onOptionChanged();
            }
        });
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        groupsGeneralPanel.add(new JLabel("  "), constraints);

        profilesGeneralPanel = new JPanel(new GridBagLayout());
        profilesOutputFile = new OutputFilePanel("serverscript_profile_outputfile");
        profilesPanel = new JPanel(new GridBagLayout());
        constraints.weighty = 0.1; constraints.fill = GridBagConstraints.HORIZONTAL;        
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        profilesPanel.add(profilesGeneralPanel, constraints);
        profilesPanel.add(profilesOutputFile, constraints);
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        profilesPanel.add(new JLabel(" "), constraints);
        constraints.weighty = 0.01; constraints.fill = GridBagConstraints.HORIZONTAL;        
        profilesGeneralPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        profilesCheckBox = new JCheckBox();
        constraints.weighty = 0.01;
        constraints.gridwidth = 1;
        profilesGeneralPanel.add(new JLabel(Messages.getString("serverscriptingdialog_script_profiles")), constraints);
        constraints.gridwidth = GridBagConstraints.REMAINDER;
        profilesGeneralPanel.add(profilesCheckBox, constraints);
        profilesCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onOptionChanged();
            }
        });
        constraints.weighty = 1.0; constraints.fill = GridBagConstraints.BOTH;        
        profilesGeneralPanel.add(new JLabel("  "), constraints);
        
        // The general-settings tab holds the file panel, the format panel, and then a filler with
        // weighty 1 so both boxes stay at the top. gridwidth is still REMAINDER from the last
        // kind's block, so each sits on its own row.
        mainPanel = new JPanel(new GridBagLayout());
        constraints.weighty = 0.01;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        
        mainPanel.add(fileNamePanel, constraints);
        mainPanel.add(formatPanel, constraints);
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        mainPanel.add(new JLabel(" "), constraints);
        
        constraints.weighty = 0.01;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // BorderLayout CENTER lets the inner tab strip fill the whole object-level tab.
        JPanel objectLevelPanel = new JPanel(new BorderLayout());
        
        tabbedPane = new TabbedPane();
        
        constraints.weighty = 0.01;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        objectLevelPanel.add(tabbedPane, BorderLayout.CENTER);
        
        // Outer tabs. Only the inner tabbedPane is kept in a field, since setServerNode rebuilds
        // it.
        TabbedPane tabbedPane2 = new TabbedPane();
        tabbedPane2.add(Messages.getString("schemascriptingdialog_general_settings"), mainPanel);
        tabbedPane2.add(Messages.getString("schemascriptingdialog_object_level_settings"), objectLevelPanel);
                
        setLayout(new BorderLayout());
        add(tabbedPane2, BorderLayout.CENTER);
        
        // Preferences overwrite the defaults set above. The explicit updateFileFieldsEnabled call
        // then syncs the file controls, because the setSelected calls in loadSettings fire no
        // ActionListener.
        loadSettings();
        updateFileFieldsEnabled();
        onOptionChanged();
    }
    
    /**
     * Hook called by each per-kind checkbox listener and once by the constructor. Its body is
     * empty, so those calls have no effect beyond the checkbox's own state change.
     */
    private void onOptionChanged() {
    }
    
    /**
     * Returns the raw field text even in single-file mode, when the field is disabled.
     * validateInput checks it only in multi-file mode.
     */
    String getDirectoryName() {
        return directoryField.getText();
    }
    
    String getFileName() {
        return fileNameField.getText();
    }

    /**
     * The file-mode group starts with a selection and can only move it, so false here always means
     * multi-file mode.
     */
    boolean isSingleFileSelected() {
        return singleFileRadio.isSelected();
    }

    /**
     * The statement group starts with create selected and can only move its selection, so exactly
     * one of these three accessors is true at any time.
     */
    boolean isDropSelected() {
        return dropStatementsRadio.isSelected();
    }

    boolean isBothSelected() {
        return bothStatementsRadio.isSelected();
    }

    boolean isCreateSelected() {
        return createStatementsRadio.isSelected();
    }
    
    /**
     * Checks only the field that the selected mode uses: an empty directory passes in single-file
     * mode, and an empty file name passes in multi-file mode. A failure is thrown as a plain
     * Exception carrying the localized message. No check is made that the path exists.
     */
    void validateInput() throws Exception {
        boolean singleFile = singleFileRadio.isSelected();
        
        if (singleFile && StringUtils.isEmpty(getFileName())) {
            throw new Exception(Messages.getString("schemascriptingdialog_no_filename_specified"));
        }

        if (!singleFile && StringUtils.isEmpty(getDirectoryName())) {
            throw new Exception(Messages.getString("schemascriptingdialog_no_dirname_specified"));
        }
    }

	/**
	 * Rebinds the panel to a connection and rebuilds the object-level tabs. The vendor checks run
	 * as an if-else chain, so the first true check wins and a connection answering true to several
	 * gets only the earlier branch. With null, or a connection matching no branch, the inner tab
	 * strip stays empty and the SQL*Plus controls are hidden.
	 */
	public void setServerNode(ServerConnection serverNode) {
		this.connection = serverNode;
		
		// The SQL*Plus caption and radios are hidden, not removed, so their selection survives and
		// saveSettings still stores it.
		this.sqlPlusLabel.setVisible(null != serverNode && this.connection.isOracle());
		this.sqlPlusSlashRadio.setVisible(null != serverNode && this.connection.isOracle());
		this.noSqlPlusSlashRadio.setVisible(null != serverNode && this.connection.isOracle());
		
		// Detaches every per-kind panel before the matching ones are re-added. A component has
		// only one parent, so each panel object can be a tab only once.
		tabbedPane.removeAll();
		
		if (null != serverNode && this.connection.isOracle()) {
			tabbedPane.add(Messages.getString("commonui_tablespaces"), tablespacesPanel);
			tabbedPane.add(Messages.getString("commonui_directories"), directoriesPanel);
			tabbedPane.add(Messages.getString("commonui_public_synonyms"), synonymsPanel);
			tabbedPane.add(Messages.getString("commonui_public_links"), linksPanel);
			tabbedPane.add(Messages.getString("commonui_profiles"), profilesPanel);
			tabbedPane.add(Messages.getString("commonui_users"), usersPanel);
			tabbedPane.add(Messages.getString("commonui_roles"), rolesPanel);
			
		} else if (null != serverNode && this.connection.isPostgreSql()) {
			tabbedPane.add(Messages.getString("commonui_users"), usersPanel);
			// With supportsRoles false, the PostgreSQL tabs are users, groups and tablespaces.
			// With it true, roles sits between users and groups.
			if (this.connection.supportsRoles())
				tabbedPane.add(Messages.getString("commonui_roles"), rolesPanel);
			tabbedPane.add(Messages.getString("commonui_groups"), groupsPanel);
			tabbedPane.add(Messages.getString("commonui_tablespaces"), tablespacesPanel);
			
		} else if (null != serverNode && this.connection.isMySql()) {
			tabbedPane.add(Messages.getString("commonui_databases"), databasesPanel);
			tabbedPane.add(Messages.getString("commonui_tablespaces"), tablespacesPanel);
			tabbedPane.add(Messages.getString("commonui_users"), usersPanel);
			tabbedPane.add(Messages.getString("commonui_roles"), rolesPanel);
			
		} else if (null != serverNode && this.connection.isSqlServer()) {
			tabbedPane.add(Messages.getString("commonui_databases"), databasesPanel);
			tabbedPane.add(Messages.getString("commonui_system_triggers"), triggersPanel);
			tabbedPane.add(Messages.getString("commonui_logins"), loginsPanel);
			tabbedPane.add(Messages.getString("commonui_linked_servers"), linkedServersPanel);
			
		} else if (null != serverNode && this.connection.isSybase()) {
			tabbedPane.add(Messages.getString("commonui_databases"), databasesPanel);
			tabbedPane.add(Messages.getString("commonui_logins"), loginsPanel);
			tabbedPane.add(Messages.getString("commonui_caches"), cachesPanel);
			
		}
		
		// Re-syncs the file controls. The file mode itself is not changed here.
		updateFileFieldsEnabled();
	}
	
    /**
     * Opens a directory-only chooser that starts at the path already typed, or at the chooser's
     * default location when the field is empty. Only an approved choice writes back, as an
     * absolute path. Cancelling or an error leaves the field as it was.
     */
    protected void browseDirectory() {
        String text = directoryField.getText();
        JFileChooser fileChooser;

        if (StringUtils.isEmpty(text)) {
            fileChooser = new JFileChooser();
        } else {
            fileChooser = new JFileChooser(text);
        }

        fileChooser.setApproveButtonText(Messages.getString("commonui_open"));
        fileChooser.setDialogTitle(Messages.getString("commonui_select_directory"));
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);

        int choice = fileChooser.showDialog(this, Messages
                .getString("commonui_select_directory"));

        switch (choice) {
        case JFileChooser.APPROVE_OPTION:
            File file = fileChooser.getSelectedFile();
            if (null != file) {
                directoryField.setText(file.getAbsolutePath());
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Same flow as browseDirectory but for files, filtered with ScriptFileFilter. When the typed
     * text names a file rather than a directory, JFileChooser opens in that file's parent folder,
     * so a second browse starts beside the previously chosen file.
     */
    protected void browseFile() {
        String text = fileNameField.getText();
        JFileChooser fileChooser;

        if (StringUtils.isEmpty(text)) {
            fileChooser = new JFileChooser();
        } else {
            fileChooser = new JFileChooser(text);
        }

        fileChooser.setFileFilter(new ScriptFileFilter());
        fileChooser.setApproveButtonText(Messages.getString("commonui_open"));
        fileChooser.setDialogTitle(Messages.getString("commonui_openfile"));
        fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);

        int choice = fileChooser.showDialog(this, Messages
                .getString("commonui_openfile"));

        switch (choice) {
        case JFileChooser.APPROVE_OPTION:
            File file = fileChooser.getSelectedFile();
            if (null != file) {
                fileNameField.setText(file.getAbsolutePath());
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Enables one of the two control pairs: the file field and its button in single-file mode, or
     * the directory field and its button otherwise. The text in both fields is kept either way.
     */
    private void updateFileFieldsEnabled() {
        boolean singleFile = isSingleFileSelected();

        fileNameField.setEnabled(singleFile);
        browseFileButton.setEnabled(singleFile);

        directoryField.setEnabled(!singleFile);
        browseDirectoryButton.setEnabled(!singleFile);
    }
    
	/**
	 * Copies stored preferences into every control. Each two-button group has both buttons set,
	 * but setSelected(false) cannot clear a ButtonGroup member, so the call passing true decides
	 * the result. If serverscript_onefile is false, the first call leaves single-file selected and
	 * the second selects multi-file. The per-kind OutputFilePanels are not touched here.
	 */
	void loadSettings() {
	    boolean onefile = this.preferences.getBoolean("serverscript_onefile");
	    this.singleFileRadio.setSelected(onefile);
	    this.multiFileRadio.setSelected(!onefile);
	    this.fileNameField.setText(this.preferences.getString("serverscript_filename"));
	    this.directoryField.setText(this.preferences.getString("serverscript_dirname"));
        this.sqlPlusSlashRadio.setSelected(this.preferences.getBoolean("serverscript_sqlplus_slash"));
        this.noSqlPlusSlashRadio.setSelected(!this.preferences.getBoolean("serverscript_sqlplus_slash"));
        this.uppercaseKeywordsRadio.setSelected(this.preferences.getBoolean("serverscript_upperkeywords"));
        this.lowercaseKeywordsRadio.setSelected(!this.preferences.getBoolean("serverscript_upperkeywords"));
        this.semicolonSeparatorRadio.setSelected(this.preferences.getBoolean("serverscript_sepsemicolon"));
        this.goSeparatorRadio.setSelected(!this.preferences.getBoolean("serverscript_sepsemicolon"));
        this.commentsRadio.setSelected(this.preferences.getBoolean("serverscript_comments"));
        this.noCommentsRadio.setSelected(!this.preferences.getBoolean("serverscript_comments"));
	    this.overwriteRadio.setSelected(this.preferences.getBoolean("serverscript_overwrite"));
	    this.uniqueFilesRadio.setSelected(!this.preferences.getBoolean("serverscript_overwrite"));
        // Starts from no quotes, then lets each stored flag select its own button: a true flag
        // moves the selection and a false one changes nothing. Quotes true and brackets false
        // selects quotes. Both true ends on brackets because it is set last. Both false keeps no
        // quotes.
        this.noIdentifierQuotesRadio.setSelected(true);
        this.quotedIdentifiersRadio.setSelected(this.preferences.getBoolean("serverscript_ident_quotes"));
        this.bracketIdentifiersRadio.setSelected(this.preferences.getBoolean("serverscript_ident_brackets"));
        this.loginsCheckBox.setSelected(this.preferences.getBoolean("serverscript_script_logins"));
        this.usersCheckBox.setSelected(this.preferences.getBoolean("serverscript_script_users"));
        this.tablespacesCheckBox.setSelected(this.preferences.getBoolean("serverscript_script_tablespaces"));
        this.cachesCheckBox.setSelected(this.preferences.getBoolean("serverscript_script_caches"));
        this.directoriesCheckBox.setSelected(this.preferences.getBoolean("serverscript_script_directories"));
        this.synonymsCheckBox.setSelected(this.preferences.getBoolean("serverscript_script_public_synonyms"));
        this.linksCheckBox.setSelected(this.preferences.getBoolean("serverscript_script_public_links"));
        this.rolesCheckBox.setSelected(this.preferences.getBoolean("serverscript_script_roles"));
        this.groupsCheckBox.setSelected(this.preferences.getBoolean("serverscript_script_groups"));
        this.profilesCheckBox.setSelected(this.preferences.getBoolean("serverscript_script_profiles"));
        this.databasesCheckBox.setSelected(this.preferences.getBoolean("serverscript_script_databases"));
        this.triggersCheckBox.setSelected(this.preferences.getBoolean("serverscript_script_system_triggers"));
        this.linkedServersCheckBox.setSelected(this.preferences.getBoolean("serverscript_script_linkedservers"));

        // Maps two stored flags onto three radios. Create true and drop true gives both, and only
        // drop true gives drop. Both false sets nothing, so the current selection stays, which
        // right after construction is create.
        boolean scriptCreate = this.preferences.getBoolean("serverscript_script_create");
        boolean scriptDrop = this.preferences.getBoolean("serverscript_script_drop");
        boolean scriptBoth = scriptCreate && scriptDrop;
        
        this.createStatementsRadio.setSelected(scriptCreate && !scriptBoth);
        this.dropStatementsRadio.setSelected(scriptDrop && !scriptBoth);
        this.bothStatementsRadio.setSelected(scriptBoth);
	}
	
	/**
	 * Writes each control back under the same keys loadSettings reads, then asks every per-kind
	 * OutputFilePanel to save itself. Values are written whether or not a control's row or tab is
	 * shown for the current connection.
	 */
	void saveSettings() {
	    boolean onefile = this.singleFileRadio.isSelected();
	    this.preferences.getEntry("serverscript_onefile").setValue(onefile);
	    this.preferences.getEntry("serverscript_filename").setValue(this.fileNameField.getText());
	    this.preferences.getEntry("serverscript_dirname").setValue(this.directoryField.getText());
       this.preferences.getEntry("serverscript_sqlplus_slash").setValue(this.sqlPlusSlashRadio.isSelected());
       this.preferences.getEntry("serverscript_upperkeywords").setValue(this.uppercaseKeywordsRadio.isSelected());
       this.preferences.getEntry("serverscript_sepsemicolon").setValue(this.semicolonSeparatorRadio.isSelected());
       // Only the quotes and brackets flags are stored. When no-quotes is selected both are false,
       // which loadSettings reads back as its starting default.
       this.preferences.getEntry("serverscript_ident_quotes").setValue(this.quotedIdentifiersRadio.isSelected());
       this.preferences.getEntry("serverscript_ident_brackets").setValue(this.bracketIdentifiersRadio.isSelected());
       this.preferences.getEntry("serverscript_comments").setValue(this.commentsRadio.isSelected());
	    this.preferences.getEntry("serverscript_overwrite").setValue(this.overwriteRadio.isSelected());
        // Both writes two true flags, which loadSettings turns back into both. Create alone writes
        // create true and drop false, and drop alone writes the reverse.
        this.preferences.getEntry("serverscript_script_create").setValue(this.createStatementsRadio.isSelected() || this.bothStatementsRadio.isSelected());
        this.preferences.getEntry("serverscript_script_drop").setValue(this.dropStatementsRadio.isSelected() || this.bothStatementsRadio.isSelected());
        this.preferences.getEntry("serverscript_script_logins").setValue(this.loginsCheckBox.isSelected());
        this.preferences.getEntry("serverscript_script_users").setValue(this.usersCheckBox.isSelected());
        this.preferences.getEntry("serverscript_script_linkedservers").setValue(this.linkedServersCheckBox.isSelected());
        
        this.preferences.getEntry("serverscript_script_tablespaces").setValue(this.tablespacesCheckBox.isSelected());
        this.preferences.getEntry("serverscript_script_caches").setValue(this.cachesCheckBox.isSelected());
        this.preferences.getEntry("serverscript_script_directories").setValue(this.directoriesCheckBox.isSelected());
        this.preferences.getEntry("serverscript_script_public_synonyms").setValue(this.synonymsCheckBox.isSelected());
        this.preferences.getEntry("serverscript_script_public_links").setValue(this.linksCheckBox.isSelected());
        
        this.preferences.getEntry("serverscript_script_roles").setValue(this.rolesCheckBox.isSelected());
        this.preferences.getEntry("serverscript_script_groups").setValue(this.groupsCheckBox.isSelected());
        this.preferences.getEntry("serverscript_script_profiles").setValue(this.profilesCheckBox.isSelected());
        
        this.preferences.getEntry("serverscript_script_databases").setValue(this.databasesCheckBox.isSelected());
        this.preferences.getEntry("serverscript_script_system_triggers").setValue(this.triggersCheckBox.isSelected());
        
        this.databasesOutputFile.save();
        this.triggersOutputFile.save();
        this.loginsOutputFile.save();
        this.linkedServersOutputFile.save();
        this.usersOutputFile.save();
        this.tablespacesOutputFile.save();
        this.cachesOutputFile.save();
        this.directoriesOutputFile.save();
        this.synonymsOutputFile.save();
        this.linksOutputFile.save();
        this.rolesOutputFile.save();
        this.groupsOutputFile.save();
        this.profilesOutputFile.save();
	}

	/**
	 * The format accessors return live radio state, so each call reflects whatever the user has
	 * clicked up to that moment.
	 */
	public boolean isSemicolonSeparator() {
	    return this.semicolonSeparatorRadio.isSelected();
	}
	
	public boolean isQuotedIdentifiers() {
	 return this.quotedIdentifiersRadio.isSelected();

	}

	public boolean isBracketIdentifiers() {
		 return this.bracketIdentifiersRadio.isSelected();
	}
	
	/**
	 * True only when all three hold: the connection answers isOracle, the slash option is
	 * selected, and semicolon separators are chosen. With go separators it is false even when
	 * slash is selected. It needs setServerNode to have supplied a non-null connection first.
	 */
	public boolean isSqlPlusSlash() {
	 return this.connection.isOracle() && this.sqlPlusSlashRadio.isSelected() && isSemicolonSeparator();
	}

	public boolean isCommentsIncluded() {
	    return this.commentsRadio.isSelected();
	}
	
	public boolean isUppercaseKeywords() {
	    return this.uppercaseKeywordsRadio.isSelected();
	}
	
    boolean isOverwriteSelected() {
        return overwriteRadio.isSelected();
    }

	/**
	 * Reads the checkbox whether or not its tab is shown for the current connection. The same
	 * holds for the caches, directories, synonyms, links, roles, groups, profiles, databases and
	 * triggers accessors.
	 */
	public boolean isScriptTablespaces() {
		 return this.tablespacesCheckBox.isSelected();
	}
	
	public boolean isScriptCaches() {
	    return this.cachesCheckBox.isSelected();
	}
	
	public boolean isScriptDirectories() {
	    return this.directoriesCheckBox.isSelected();
	}

	public boolean isScriptSynonyms() {
	    return this.synonymsCheckBox.isSelected();
	}

	public boolean isScriptLinks() {
	    return this.linksCheckBox.isSelected();
	}
	
	public boolean isScriptRoles() {
		 return this.rolesCheckBox.isSelected();
	}
	
	public boolean isScriptGroups() {
	    return this.groupsCheckBox.isSelected();
	}

	public boolean isScriptProfiles() {
	    return this.profilesCheckBox.isSelected();
	}

	public boolean isScriptDatabases() {
        return this.databasesCheckBox.isSelected();
	}

	// Without a logins tab the users checkbox decides
	public boolean isScriptLogins() {
		return (tabbedPane.indexOfComponent(loginsPanel) >= 0 ? loginsCheckBox.isSelected() : usersCheckBox.isSelected());
	}
	
	/**
	 * Returns the checkbox only while the linked-servers tab is present, which happens only in the
	 * isSqlServer branch. For example, after switching to an isSybase connection it returns false
	 * even if the box is ticked.
	 */
	public boolean isScriptLinkedServers() {
		return (tabbedPane.indexOfComponent(linkedServersPanel) >= 0 ? linkedServersCheckBox.isSelected() : false);
	}
	
	public boolean isScriptTriggers() {
	 return this.triggersCheckBox.isSelected();
	}

	/**
	 * Packs the formatting choices into a new ScriptOptions on each call, always with foreign keys
	 * set to false. File mode, statement choice, SQL*Plus slash and the per-kind checkboxes are
	 * not copied into it.
	 */
	public ScriptOptions getScriptOptions() {
		ScriptOptions scriptOptions = new ScriptOptions();
		scriptOptions.setBracketIdentifiers(isBracketIdentifiers());
		scriptOptions.setQuotedIdentifiers(isQuotedIdentifiers());
		scriptOptions.setSemicolonSeparator(isSemicolonSeparator());
		scriptOptions.setUppercaseKeywords(isUppercaseKeywords());
		scriptOptions.setIncludingForeignKeys(false);
		scriptOptions.setIncludeComments(isCommentsIncluded());
		return scriptOptions;
	}

}
