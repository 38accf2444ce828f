/*
 * Builds the options form for generating a synchronization script from a schema comparison, and
 * turns the user's choices into answers for the script generator. The constructor lays out three
 * tabs: object selection, general options with header and warning settings, and file encoding and
 * newline options. Database-specific rows appear only when the ServerConnection reports the
 * matching dialect or feature. Every control is created even when its row is hidden, so
 * loadSettings and saveSettings treat them uniformly against the shared Preferences. Several
 * getters repeat the dialect checks, so a stored choice for a hidden row does not reach the
 * result.
 */
package com.talnerel.sync;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.panels.AlternateRadioButton;
import com.talnerel.panels.DefaultRadioButton;
import com.talnerel.panels.EncodingComboBox;
import com.talnerel.panels.NewlineComboBox;
import com.talnerel.panels.TabbedPane;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.schemacompare.ComparisonResult;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CreateScriptOptionsPanel extends JPanel
{
  protected JRadioButton upperKeywordsButton = null;
  protected JRadioButton lowerKeywordsButton = null;
  protected JRadioButton semicolonButton = null;
  protected JRadioButton goSeparatorButton = null;
  protected JRadioButton quotedIdentButton = null;
  protected JRadioButton bracketedIdentButton = null;
  protected JRadioButton otherIdentButton = null;
  protected JTextField customIdentField;
  
  protected EncodingComboBox encodingComboBox;
  protected NewlineComboBox newlineComboBox;
  
  protected JRadioButton commentsYesButton = null;
  protected JRadioButton commentsNoButton = null;
  protected JRadioButton warningsYesButton = null;
  protected JRadioButton warningsNoButton = null;
  protected JRadioButton storageYesButton = null;
  protected JRadioButton storageNoButton = null;
  
  protected JCheckBox sqlPlusSlashCheck = null;
  protected JCheckBox mySqlDelimiterCheck = null;
  protected JCheckBox includeSchemaCheck = null;
  protected JCheckBox oidsCheck = null;
  protected JCheckBox tableCommentsCheck = null;
  protected JCheckBox columnCommentsCheck = null;
  protected JCheckBox charSemanticsCheck = null;
  protected JCheckBox privilegesCheck = null;
  protected JCheckBox alwaysSplitViewsCheck = null;
  
  /**
   * Dialect and feature checks for the target database; the constructor uses them to decide which
   * rows appear, and several getters check them again.
   */
  protected ServerConnection dbFeatures;
  /**
   * When false, the storage, privileges and PostgreSQL OIDS rows are hidden, and isStorageClause
   * returns false.
   */
  protected boolean storageAllowed;
  protected ObjectSelectionPanel objectsPanel = null;
  
  /**
   * Shared application preferences, assigned just before loadSettings runs in the constructor;
   * loadSettings, saveSettings and the checkbox helpers all need it.
   */
  protected Preferences settings; 
  protected ComparisonResult comparisonResult;
  
  public CreateScriptOptionsPanel( ServerConnection m, ComparisonResult result, boolean storageAllowed ) 
  {
    this.dbFeatures = m;
    this.comparisonResult = result;
    this.storageAllowed = storageAllowed;
    // One constraints object is reused for every panel. Each row sets gridwidth to 1 for its label
    // and leading controls and to REMAINDER for its last control, so the next add starts a new
    // row; fill and weighty are changed and restored around spacers.
    GridBagConstraints gc = new GridBagConstraints();
    // general options panel
    JPanel generalPanel = new JPanel( new GridBagLayout() );
    generalPanel.setBorder( 
      BorderFactory.createTitledBorder( Messages.getString("createtablescriptpanel_generalpanel_border" )) );
    gc.weightx = 1.0;
    gc.weighty = 0.01;
    gc.anchor = GridBagConstraints.NORTH;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets = new Insets( 2, 2, 2, 2 );
    // keywords
    ButtonGroup group = new ButtonGroup();
    upperKeywordsButton = new JRadioButton( Messages.getString("createtablescriptpanel_keywords_uppercase") );
    lowerKeywordsButton = new JRadioButton( Messages.getString("createtablescriptpanel_keywords_lowercase") );
    group.add( upperKeywordsButton ); group.add( lowerKeywordsButton );
    gc.gridwidth = 1;
    generalPanel.add( new JLabel( Messages.getString("createtablescriptpanel_keyword_field") ), gc );
    generalPanel.add( upperKeywordsButton, gc );
    gc.gridwidth = GridBagConstraints.REMAINDER;
    generalPanel.add( lowerKeywordsButton, gc );
    upperKeywordsButton.setSelected( true );
    // separators
    group = new ButtonGroup();
    semicolonButton = new JRadioButton( Messages.getString("createtablescriptpanel_separators_semicolon") );
    goSeparatorButton = new JRadioButton( Messages.getString("createtablescriptpanel_separators_go") );
    group.add( semicolonButton ); group.add( goSeparatorButton );
    gc.gridwidth = 1;
    generalPanel.add( new JLabel( Messages.getString("createtablescriptpanel_separator_field") ), gc );
    generalPanel.add( semicolonButton, gc );
    gc.gridwidth = GridBagConstraints.REMAINDER;
    generalPanel.add( goSeparatorButton, gc );
    semicolonButton.setSelected( true );
    // identifiers
    group = new ButtonGroup();
    customIdentField = new JTextField();
    quotedIdentButton = new JRadioButton( Messages.getString("createtablescriptpanel_identifiers_quotes") );
    // The identifier choice decides whether the custom identifier field is editable, so each of
    // the three buttons refreshes that state when clicked.
    quotedIdentButton.addActionListener( 
      new ActionListener()
      {
        public void actionPerformed( ActionEvent ev )
        {
          updateEnabledState();
        }
      } );
    bracketedIdentButton = new JRadioButton( Messages.getString("createtablescriptpanel_identifiers_brackets") );
    bracketedIdentButton.addActionListener(
      new ActionListener()
      {
        public void actionPerformed( ActionEvent ev )
        {
          updateEnabledState();
        }
      } );
    otherIdentButton = new JRadioButton( Messages.getString("createtablescriptpanel_identifiers_other") );
    otherIdentButton.addActionListener( 
      new ActionListener()
      {
        public void actionPerformed( ActionEvent ev )
        {
          updateEnabledState();
        }
      } );
    group.add( quotedIdentButton ); group.add( bracketedIdentButton ); group.add( otherIdentButton );
    gc.gridwidth = 1;
    generalPanel.add( new JLabel( Messages.getString("createtablescriptpanel_identifier_field") ), gc );
    generalPanel.add( quotedIdentButton, gc );
    generalPanel.add( bracketedIdentButton, gc );
    generalPanel.add( otherIdentButton, gc );
    gc.gridwidth = GridBagConstraints.REMAINDER;
    generalPanel.add( customIdentField, gc );
    otherIdentButton.setSelected( true );
    // storage clause
    group = new ButtonGroup();
    // The storage buttons are created and grouped even when storageAllowed is false, so
    // loadSettings can still select them; isStorageClause then ignores the selection.
    storageYesButton = new DefaultRadioButton();
    storageNoButton = new AlternateRadioButton();
    group.add( storageYesButton ); group.add( storageNoButton );
    if ( storageAllowed )
    {
      gc.gridwidth = 1;
      generalPanel.add( new JLabel( Messages.getString("createtablescriptpanel_storage_field") ), gc );
      generalPanel.add( storageYesButton, gc );
      gc.gridwidth = GridBagConstraints.REMAINDER;
      generalPanel.add( storageNoButton, gc );
      storageYesButton.setSelected( true );
    }
    // SQL*Plus slash
    sqlPlusSlashCheck = new JCheckBox();
    // This row appears only for Oracle; isSqlPlusSlash also requires the semicolon separator,
    // which is selected here as the default.
    if ( m.isOracle() )
    {
      gc.gridwidth = 1;
      generalPanel.add( new JLabel( Messages.getString("createtablescriptpanel_sqlplus_check") ), gc );
      gc.gridwidth = GridBagConstraints.REMAINDER;
      generalPanel.add( sqlPlusSlashCheck, gc );
      semicolonButton.setSelected( true );
    }
    // MySQL delimiter
    mySqlDelimiterCheck = new JCheckBox();
    if ( m.isMySql() )
    {
      gc.gridwidth = 1;
      generalPanel.add( new JLabel( Messages.getString("createtablescriptpanel_mysqldelimiter_check") ), gc );
      gc.gridwidth = GridBagConstraints.REMAINDER;
      generalPanel.add( mySqlDelimiterCheck, gc );
      semicolonButton.setSelected( true );
    }
    // Include schema
    includeSchemaCheck = new JCheckBox();
    if ( supportsSchema() )
    {
      gc.gridwidth = 1;
      generalPanel.add( new JLabel( Messages.getString("createtablescriptpanel_schema_check") ), gc );
      gc.gridwidth = GridBagConstraints.REMAINDER;
      generalPanel.add( includeSchemaCheck, gc );
    }
    // Table comments
    tableCommentsCheck = new JCheckBox();
    // The row appears only when the connection reports feature 66, but the checkbox value is
    // loaded and saved either way.
    if ( m.supportsFeature( 66 ))
    {
      gc.gridwidth = 1;
      generalPanel.add( new JLabel( Messages.getString("createtablescriptpanel_tablecomments_field") ), gc );
      gc.gridwidth = GridBagConstraints.REMAINDER;
      generalPanel.add( tableCommentsCheck, gc );
    }
    // Column comments
    columnCommentsCheck = new JCheckBox();
    if ( m.supportsFeature( 67 ))
    {
      gc.gridwidth = 1;
      generalPanel.add( new JLabel( Messages.getString("createcolumnscriptpanel_columncomments_field") ), gc );
      gc.gridwidth = GridBagConstraints.REMAINDER;
      generalPanel.add( columnCommentsCheck, gc );
    }
    
    // Privileges
    privilegesCheck = new JCheckBox();
    // This row needs both the privileges feature and storageAllowed.
    if ( supportsPrivileges() && storageAllowed )
    {
      gc.gridwidth = 1;
      generalPanel.add( new JLabel( Messages.getString("createtablescriptpanel_privileges_check") ), gc );
      gc.gridwidth = GridBagConstraints.REMAINDER;
      generalPanel.add( privilegesCheck, gc );
    }
    // Always split views
    alwaysSplitViewsCheck = new JCheckBox();
    // Added for every database, with no dialect check.
    gc.gridwidth = 1;
    generalPanel.add( new JLabel( Messages.getString("createcolumnscriptpanel_alwayssplitviews_check") ), gc );
    gc.gridwidth = GridBagConstraints.REMAINDER;
    generalPanel.add( alwaysSplitViewsCheck, gc );
    // Char semantics
    charSemanticsCheck = new JCheckBox();
    if ( m.isOracle() )
    {
      gc.gridwidth = 1;
      generalPanel.add( new JLabel( Messages.getString("createcolumnscriptpanel_charsemantics_check") ), gc );
      gc.gridwidth = GridBagConstraints.REMAINDER;
      generalPanel.add( charSemanticsCheck, gc );
    }

    // PostgreSQL WITH OIDS
    oidsCheck = new JCheckBox();
    if ( m.isPostgres() && storageAllowed )
    {
      gc.gridwidth = 1;
      generalPanel.add( new JLabel( Messages.getString("createtablescriptpanel_oids_check") ), gc );
      gc.gridwidth = GridBagConstraints.REMAINDER;
      generalPanel.add( oidsCheck, gc );
    }

    // An empty panel with weighty 1.0 takes the spare height and pushes the limitations label to
    // the bottom, because every other row uses 0.01.
    gc.fill = GridBagConstraints.BOTH;
    gc.weighty = 1.0;
    generalPanel.add( new JPanel(), gc );
    gc.weighty = 0.01;
    gc.fill = GridBagConstraints.HORIZONTAL;
    generalPanel.add( new JLabel( Messages.getString("createtablescriptpanel_settings_limitations") ), gc );
    
    // File options
    JPanel fileOptionsPanel = new JPanel( new GridBagLayout() );
    fileOptionsPanel.setBorder(BorderFactory.createTitledBorder(
        Messages.getString("createtablescriptpanel_file_options")));
    // Each combo box has its own preference key and loads and saves itself through loadSetting and
    // saveSetting, which this panel's loadSettings and saveSettings call.
    encodingComboBox = new EncodingComboBox("schemacomp_sync_file_encoding");
    gc.gridwidth = 1;
    fileOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_file_encoding")), gc);
    gc.gridwidth = GridBagConstraints.REMAINDER;
    fileOptionsPanel.add(encodingComboBox, gc);
    newlineComboBox = new NewlineComboBox("schemacomp_sync_file_newline_type");
    gc.gridwidth = 1;
    fileOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_file_newlines")), gc);
    gc.gridwidth = GridBagConstraints.REMAINDER;
    fileOptionsPanel.add(newlineComboBox, gc);
    
    gc.fill = GridBagConstraints.BOTH;
    gc.weighty = 1.0;
    fileOptionsPanel.add(new JPanel(), gc);
    gc.weighty = 0.01;
    gc.fill = GridBagConstraints.HORIZONTAL;
    fileOptionsPanel.add(new JLabel(Messages.getString("createtablescriptpanel_settings_fileoptions")), gc);
    
    // header comment and warnings panel
    JPanel commentPanel = new JPanel( new GridBagLayout() );
    commentPanel.setBorder( BorderFactory.createTitledBorder( Messages.getString("createtablescriptpanel_header_slash_warnings")) );
    // Resets the shared constraints so the comment panel starts from the same base values as the
    // general panel.
    gc.weightx = 1.0;
    gc.weighty = 0.01;
    gc.anchor = GridBagConstraints.NORTH;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets = new Insets( 2, 2, 2, 2 );
    // header comment
    group = new ButtonGroup();
    commentsYesButton = new DefaultRadioButton();
    commentsNoButton = new AlternateRadioButton();
    group.add( commentsYesButton ); group.add( commentsNoButton );
    gc.gridwidth = 1;
    commentPanel.add( new JLabel( Messages.getString("createtablescriptpanel_comment_field") ), gc );
    commentPanel.add( commentsYesButton, gc );
    gc.gridwidth = GridBagConstraints.REMAINDER;
    commentPanel.add( commentsNoButton, gc );
    commentsYesButton.setSelected( true );
    // warnings
    group = new ButtonGroup();
    warningsYesButton = new DefaultRadioButton();
    warningsNoButton = new AlternateRadioButton();
    group.add(warningsYesButton); group.add( warningsNoButton );
    gc.gridwidth = 1;
    commentPanel.add( new JLabel( Messages.getString("createtablescriptpanel_warning_field") ), gc );
    commentPanel.add( warningsYesButton, gc );
    gc.gridwidth = GridBagConstraints.REMAINDER;
    commentPanel.add( warningsNoButton, gc );
    warningsYesButton.setSelected( true );

    // The object tab is built from the comparison result, and getSelection later asks it for the
    // chosen selection.
    objectsPanel = new ObjectSelectionPanel(comparisonResult);
    // comments and generaloptions panel
    JPanel cPanel = new JPanel( new GridBagLayout() );
    TabbedPane tabs = new TabbedPane();
    gc.gridwidth = GridBagConstraints.REMAINDER;
    // The header and warnings options sit above the general options in one tab; the general panel
    // gets weighty 1 so it takes the extra height.
    cPanel.add( commentPanel, gc );
    gc.weighty = 1;
    gc.fill = GridBagConstraints.BOTH;
    cPanel.add( generalPanel, gc );
    tabs.add( Messages.getString("commonui_objects"), objectsPanel );
    tabs.add( Messages.getString("commonui_options"), cPanel );
    tabs.add( Messages.getString("commonui_file"), fileOptionsPanel );
    setLayout( new GridBagLayout() );
    gc.weighty = 1.0;
    gc.fill = GridBagConstraints.BOTH;
    add( tabs, gc );
    gc.weighty = 0.01;
    gc.fill = GridBagConstraints.HORIZONTAL;
    add( new JSeparator( SwingConstants.HORIZONTAL ), gc );
    // initially load any saved settings
    settings = AppContext.getInstance().getPreferences();
    loadSettings();
    // set enabled
    semicolonButton.addActionListener( 
      new ActionListener()
      {
        public void actionPerformed( ActionEvent ev )
        {
          updateEnabledState();
        }
      } );
    goSeparatorButton.addActionListener( 
      new ActionListener()
      {
        public void actionPerformed( ActionEvent ev )
        {
          updateEnabledState();
        }
      } );
  }

  /**
   * Sets the checkbox from the boolean preference named settingName.
   */
  protected void loadCheckBox( String settingName, JCheckBox checkBox )
  {
    checkBox.setSelected( settings.getBoolean( settingName ));
  }

  /**
   * Stores the checkbox state under settingName as Boolean.TRUE or Boolean.FALSE.
   */
  protected void saveCheckBox( String settingName, JCheckBox checkBox )
  {
    settings.getSetting( settingName ).setValue( checkBox.isSelected() ? Boolean.TRUE : Boolean.FALSE );
  }

  /**
   * True for Oracle and PostgreSQL, or when the connection reports schema or owner qualifiers; it
   * decides both whether the schema row is shown and what isSchemaIncluded returns.
   */
  public boolean supportsSchema()
  {
  	return ((  dbFeatures.isOracle() || dbFeatures.supportsSchemaQualifier() 
      || dbFeatures.supportsOwnerQualifier() || dbFeatures.isPostgres() )); 
  }

  public boolean isSemicolonSeparator()
  {
    return semicolonButton.isSelected();
  }
  
  public boolean isQuotedIdentifiers()
  {
    return quotedIdentButton.isSelected();
  }
  
  public boolean isBracketedIdentifiers()
  {
    return bracketedIdentButton.isSelected();
  }
  
  public boolean isOtherIdentifiers()
  {
    return otherIdentButton.isSelected();
  }
  
  public String getCustomIdentifier()
  {
    return customIdentField.getText();
  }
  
  public boolean isUpperKeywords()
  {
    return upperKeywordsButton.isSelected();
  }
  
  /**
   * A stored checked value is ignored when the connection has no schema support.
   */
  public boolean isSchemaIncluded()
  {
    return (( supportsSchema() && includeSchemaCheck.isSelected()));
  }
  
  /**
   * All three conditions must hold. For example, on Oracle with the box checked but the GO
   * separator chosen, the result is false.
   */
  public boolean isSqlPlusSlash()
  {
  	return (( dbFeatures.isOracle() && sqlPlusSlashCheck.isSelected() && isSemicolonSeparator() ));
  }

  /**
   * The same rule as isSqlPlusSlash, applied to MySQL.
   */
  public boolean isMySqlDelimiter()
  {
  	return (( dbFeatures.isMySql() && mySqlDelimiterCheck.isSelected() && isSemicolonSeparator() ));
  }

  public boolean isPostgresOids()
  {
    return dbFeatures.isPostgres() && oidsCheck.isSelected();
  }

  public boolean isPrivileges()
  {
  	return (( supportsPrivileges() && privilegesCheck.isSelected() ));
  }
  
  public boolean isHeaderComments()
  {
    return commentsYesButton.isSelected();
  }
  
  public boolean isWarningsYes()
  {
    return warningsYesButton.isSelected();
  }
  
  /**
   * A stored yes for storage gives false when storageAllowed is false.
   */
  public boolean isStorageClause()
  {
  	return (( storageAllowed && storageYesButton.isSelected() ));
  }
  
  public boolean isTableComments()
  {
    return tableCommentsCheck.isSelected();
  }
  
  public boolean isColumnComments()
  {
    return columnCommentsCheck.isSelected();
	}
  
  public boolean isCharSemantics()
  {
    return charSemanticsCheck.isSelected();
  }

  public boolean isAlwaysSplitViews()
  {
    return alwaysSplitViewsCheck.isSelected();
  }

  /**
   * Returns the newline string of the type selected in the newline combo box.
   */
  public String getNewline()
  {
    return newlineComboBox.getSelectedType().newline();
  }
  
  /**
   * The privileges row and isPrivileges both depend on feature 41 of the connection.
   */
  private boolean supportsPrivileges()
  {
    return dbFeatures.supportsFeature( 41 );
  }
  
  /**
   * Radio sets are restored from boolean preferences. For identifiers the quotes flag is checked
   * before the brackets flag, and when neither is set the other option is chosen; for example,
   * quotes false and brackets true selects the bracketed button.
   */
  protected void loadSettings()
  {
    privilegesCheck.setSelected( settings.getBoolean( "schemacomp_sync_privileges" ));
    sqlPlusSlashCheck.setSelected( settings.getBoolean( "schemacomp_sync_sqlplus_slash" ));
    mySqlDelimiterCheck.setSelected( settings.getBoolean( "schemacomp_sync_mysql_delimiter" ));
    includeSchemaCheck.setSelected( settings.getBoolean( "schemacomp_sync_include_schema" ));
    oidsCheck.setSelected( settings.getBoolean( "schemacomp_sync_postgres_oids" ));
    tableCommentsCheck.setSelected( settings.getBoolean( "schemacomp_sync_table_comments" ));
    columnCommentsCheck.setSelected( settings.getBoolean( "schemacomp_sync_column_comments" ));
    charSemanticsCheck.setSelected( settings.getBoolean( "schemacomp_sync_char_semantics" ));
    alwaysSplitViewsCheck.setSelected( settings.getBoolean( "schemacomp_sync_always_split_views" ));
    if ( settings.getBoolean( "schemacomp_sync_upperkeywords" )) { upperKeywordsButton.setSelected(true); }
    else { lowerKeywordsButton.setSelected(true); }
    if ( settings.getBoolean( "schemacomp_sync_sepsemicolon" )) { semicolonButton.setSelected(true); }
    else { goSeparatorButton.setSelected(true); }
    if ( settings.getBoolean( "schemacomp_sync_ident_quotes" )) { quotedIdentButton.setSelected(true); }
    else if ( settings.getBoolean( "schemacomp_sync_ident_brackets" )) { bracketedIdentButton.setSelected(true); }
    else { otherIdentButton.setSelected(true); }
    customIdentField.setText( settings.getString( "schemacomp_sync_ident_custom" ));
    if ( settings.getBoolean( "schemacomp_sync_comments" )) { commentsYesButton.setSelected( true ); }
    else { commentsNoButton.setSelected( true ); }
    if ( settings.getBoolean( "schemacomp_sync_storage" )) { storageYesButton.setSelected( true ); }
    else { storageNoButton.setSelected( true ); }
    if ( settings.getBoolean( "schemacomp_sync_warnings" )) { warningsYesButton.setSelected( true ); }
    else { warningsNoButton.setSelected( true ); }
    newlineComboBox.loadSetting();
    encodingComboBox.loadSetting();
    // Needed because setSelected above fires no action events, so the listeners that keep the
    // enabled state in step do not run.
    updateEnabledState();
  }
  
  /**
   * The SQL*Plus slash and MySQL delimiter boxes are enabled only with the semicolon separator,
   * and the custom identifier field is editable only with the other identifier option.
   */
  private void updateEnabledState()
  {
    sqlPlusSlashCheck.setEnabled( isSemicolonSeparator() );
    mySqlDelimiterCheck.setEnabled( isSemicolonSeparator() );
    customIdentField.setEditable( otherIdentButton.isSelected() );
  }
    
  /**
   * Writes every control's value, including rows hidden for this database; hidden controls still
   * hold what loadSettings gave them, so those preferences go back unchanged. The identifier
   * choice is stored as two flags, quotes and brackets, and neither set means other.
   */
  protected void saveSettings()
  {
    settings.getSetting( "schemacomp_sync_table_comments" ).setValue( tableCommentsCheck.isSelected());
    settings.getSetting( "schemacomp_sync_column_comments" ).setValue( columnCommentsCheck.isSelected());
    settings.getSetting( "schemacomp_sync_char_semantics" ).setValue( charSemanticsCheck.isSelected());
    settings.getSetting( "schemacomp_sync_always_split_views" ).setValue( alwaysSplitViewsCheck.isSelected());
    settings.getSetting( "schemacomp_sync_privileges" ).setValue( privilegesCheck.isSelected());
    settings.getSetting( "schemacomp_sync_postgres_oids" ).setValue( oidsCheck.isSelected());
    settings.getSetting( "schemacomp_sync_sqlplus_slash" ).setValue( sqlPlusSlashCheck.isSelected());
    settings.getSetting( "schemacomp_sync_mysql_delimiter" ).setValue( mySqlDelimiterCheck.isSelected());
    settings.getSetting( "schemacomp_sync_include_schema" ).setValue( includeSchemaCheck.isSelected() );
    settings.getSetting( "schemacomp_sync_upperkeywords" ).setValue( upperKeywordsButton.isSelected() );
    settings.getSetting( "schemacomp_sync_sepsemicolon" ).setValue( semicolonButton.isSelected() ); 
    settings.getSetting( "schemacomp_sync_ident_quotes" ).setValue( quotedIdentButton.isSelected() );
    settings.getSetting( "schemacomp_sync_ident_brackets" ).setValue( bracketedIdentButton.isSelected() );
    settings.getSetting( "schemacomp_sync_ident_custom" ).setValue( customIdentField.getText() );
    settings.getSetting( "schemacomp_sync_comments" ).setValue( commentsYesButton.isSelected() );
    settings.getSetting( "schemacomp_sync_storage" ).setValue( storageYesButton.isSelected() );
    settings.getSetting( "schemacomp_sync_warnings" ).setValue( warningsYesButton.isSelected() );
    newlineComboBox.saveSetting();
    encodingComboBox.saveSetting();
  }

  /**
   * Delegates to the object selection panel's buildSelection.
   */
  public ComparisonResult getSelection() {
    return objectsPanel.buildSelection();
  }

}
