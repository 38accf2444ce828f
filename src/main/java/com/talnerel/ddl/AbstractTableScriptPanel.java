/*
 * Builds a Swing options panel for producing SQL DDL scripts, and turns the chosen options into
 * script text for a list of tables, or else for the constraints held in the sequences field, or
 * for indexes. The constructor stores its inputs and then builds the radio-button layout; each
 * choice is loaded from application preferences by key and written back by saveOptions.
 * generateScript runs buildScript under a progress dialog. buildScript walks the first non-null
 * list and calls hook methods, which in this class return empty text or do nothing. The
 * keyword-case, separator and identifier-wrapping helpers read the buttons each time they run, so
 * the output follows the options selected when generation happens.
 */
package com.talnerel.ddl;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.StringUtils;
import com.talnerel.codec.TableDetails;
import com.talnerel.panels.AlternateRadioButton;
import com.talnerel.panels.DefaultRadioButton;
import com.talnerel.hsqldb.Column;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.Constraint2;
import com.talnerel.hsqldb.DatabaseObject2;
import com.talnerel.hsqldb.Index;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;
import com.talnerel.ui.progress.ProgressDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

public abstract class AbstractTableScriptPanel
extends JPanel {
    /**
     * Line terminator for scripted text; the build methods shown here also write "\n" literals
     * directly.
     */
    protected static final String NEWLINE = "\n";
    /**
     * Each option is a pair of radio buttons in one ButtonGroup, so selecting one side clears the
     * other. Code elsewhere in this class only asks whether the first button of a pair is
     * selected.
     */
    protected JRadioButton keywordUpperButton = null;
    protected JRadioButton keywordLowerButton = null;
    protected JRadioButton semicolonButton = null;
    protected JRadioButton goButton = null;
    protected JRadioButton quotesButton = null;
    protected JRadioButton bracketsButton = null;
    protected JRadioButton neitherButton = null;
    protected JRadioButton constraintsOnButton = null;
    protected JRadioButton constraintsOffButton = null;
    protected JRadioButton permissionsOnButton = null;
    protected JRadioButton permissionsOffButton = null;
    protected JRadioButton triggersOnButton = null;
    protected JRadioButton triggersOffButton = null;
    protected JRadioButton indexesOnButton = null;
    protected JRadioButton indexesOffButton = null;
    protected JRadioButton storageOnButton = null;
    protected JRadioButton storageOffButton = null;
    protected JRadioButton schemaOnButton = null;
    protected JRadioButton schemaOffButton = null;
    protected JRadioButton tableCommentsOnButton = null;
    protected JRadioButton tableCommentsOffButton = null;
    protected JRadioButton columnCommentsOnButton = null;
    protected JRadioButton columnCommentsOffButton = null;
    protected JRadioButton orderIndexConstraintButton = null;
    protected JRadioButton orderTablesTogetherButton = null;
    /**
     * Only one of these three lists drives buildScript: tables wins over sequences, and sequences
     * wins over indexes. A null tables list also hides the options and ordering sections.
     */
    protected List tables = null;
    protected List sequences = null;
    protected List indexes = null;
    /**
     * Read during buildLayout to decide which option rows to show, so it must be set before
     * buildLayout runs.
     */
    protected ServerConnection serverInfo;
    protected String sqlText = null;
    protected JDialog owner;
    /**
     * Result and failure slots shared between generateScript and the Runnable it hands to the
     * progress dialog; each run resets both first.
     */
    protected String generatedSql;
    protected Exception generationError;

    /**
     * The fields are assigned before buildLayout because the layout reads serverInfo and tables.
     * buildLayout dereferences serverInfo for the permission, trigger and comment rows, so a null
     * server fails here even though isSchemaCapable tolerates null.
     */
    public AbstractTableScriptPanel(JDialog dialog, ServerConnection server, List tableList, List constraintList, List indexList) throws Exception {
        this.serverInfo = server;
        this.tables = tableList;
        this.sequences = constraintList;
        this.indexes = indexList;
        this.owner = dialog;
        buildLayout();
    }

    /**
     * True only when the server supports some form of schema and the user left schema naming on.
     * When the server is not capable, the on button's state is ignored, even though loadOption
     * still sets it from preferences.
     */
    protected boolean isSchemaEnabled() {
        return this.isSchemaCapable() && this.schemaOnButton.isSelected();
    }

    /**
     * Accepts any one of three schema capabilities. A null connection counts as not capable.
     */
    protected boolean isSchemaCapable() {
        if (null == this.serverInfo) {
            return false;
        }
        return this.serverInfo.supportsSchemas() || this.serverInfo.supportsSchemaOwners() || this.serverInfo.supportsSchemaPrefixes();
    }

    protected void buildLayout() {
        // One GridBagConstraints object is reused for every add call, and its gridwidth is
        // switched between 1 and 0 (REMAINDER). Each row ends on the component added while
        // gridwidth is 0, which starts a new row for the next label.
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));
        constraints.weightx = 1.0;
        constraints.weighty = 0.01;
        // Anchor 11 is GridBagConstraints.NORTH and fill 2 is HORIZONTAL, so rows stretch across
        // the width and hug the top of their cells.
        constraints.anchor = 11;
        constraints.fill = 2;
        constraints.insets = new Insets(2, 2, 2, 2);
        ButtonGroup group = new ButtonGroup();
        this.keywordUpperButton = new JRadioButton(Messages.getString("createtablescriptpanel_keywords_uppercase"));
        this.keywordLowerButton = new JRadioButton(Messages.getString("createtablescriptpanel_keywords_lowercase"));
        group.add(this.keywordUpperButton);
        group.add(this.keywordLowerButton);
        constraints.gridwidth = 1;
        panel.add(new JLabel(Messages.getString("createtablescriptpanel_keyword_field")), constraints);
        panel.add(this.keywordUpperButton, constraints);
        constraints.gridwidth = 0;
        panel.add(this.keywordLowerButton, constraints);
        // These defaults are only a first state: the loadOption calls at the end of this method
        // overwrite them from preferences.
        this.keywordUpperButton.setSelected(true);
        ButtonGroup group2 = new ButtonGroup();
        this.semicolonButton = new JRadioButton(Messages.getString("createtablescriptpanel_separators_semicolon"));
        this.goButton = new JRadioButton(Messages.getString("createtablescriptpanel_separators_go"));
        group2.add(this.semicolonButton);
        group2.add(this.goButton);
        constraints.gridwidth = 1;
        panel.add(new JLabel(Messages.getString("createtablescriptpanel_separator_field")), constraints);
        panel.add(this.semicolonButton, constraints);
        constraints.gridwidth = 0;
        panel.add(this.goButton, constraints);
        this.semicolonButton.setSelected(true);
        ButtonGroup group3 = new ButtonGroup();
        this.quotesButton = new JRadioButton(Messages.getString("createtablescriptpanel_identifiers_quotes"));
        this.bracketsButton = new JRadioButton(Messages.getString("createtablescriptpanel_identifiers_brackets"));
        this.neitherButton = new JRadioButton(Messages.getString("createtablescriptpanel_identifiers_neither"));
        group3.add(this.quotesButton);
        group3.add(this.bracketsButton);
        group3.add(this.neitherButton);
        constraints.gridwidth = 1;
        panel.add(new JLabel(Messages.getString("createtablescriptpanel_identifier_field")), constraints);
        panel.add(this.quotesButton, constraints);
        panel.add(this.bracketsButton, constraints);
        constraints.gridwidth = 0;
        panel.add(this.neitherButton, constraints);
        // Wrapping defaults to none; the tablescript_identifiers preference read at the end of
        // this method can change it.
        this.neitherButton.setSelected(true);
        JPanel panel2 = new JPanel(new GridBagLayout());
        panel2.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_options")));
        ButtonGroup group4 = new ButtonGroup();
        // The on/off buttons are created through DefaultRadioButton and AlternateRadioButton with
        // no text here, so their labels come from those classes. Only the JLabel in front of each
        // pair names the option.
        this.constraintsOnButton = new DefaultRadioButton();
        this.constraintsOffButton = new AlternateRadioButton();
        group4.add(this.constraintsOnButton);
        group4.add(this.constraintsOffButton);
        constraints.gridwidth = 1;
        panel2.add(new JLabel(Messages.getString("createtablescriptpanel_constraint_field")), constraints);
        panel2.add(this.constraintsOnButton, constraints);
        constraints.gridwidth = 0;
        panel2.add(this.constraintsOffButton, constraints);
        this.constraintsOnButton.setSelected(true);
        ButtonGroup group5 = new ButtonGroup();
        this.indexesOnButton = new DefaultRadioButton();
        this.indexesOffButton = new AlternateRadioButton();
        group5.add(this.indexesOnButton);
        group5.add(this.indexesOffButton);
        constraints.gridwidth = 1;
        panel2.add(new JLabel(Messages.getString("createtablescriptpanel_index_field")), constraints);
        panel2.add(this.indexesOnButton, constraints);
        constraints.gridwidth = 0;
        panel2.add(this.indexesOffButton, constraints);
        this.indexesOnButton.setSelected(true);
        ButtonGroup group6 = new ButtonGroup();
        this.storageOnButton = new DefaultRadioButton();
        this.storageOffButton = new AlternateRadioButton();
        group6.add(this.storageOnButton);
        group6.add(this.storageOffButton);
        constraints.gridwidth = 1;
        panel2.add(new JLabel(Messages.getString("createtablescriptpanel_storage_field")), constraints);
        panel2.add(this.storageOnButton, constraints);
        constraints.gridwidth = 0;
        panel2.add(this.storageOffButton, constraints);
        this.storageOnButton.setSelected(true);
        ButtonGroup group7 = new ButtonGroup();
        // The schema pair is always created and grouped, but it is only added to the panel when
        // isSchemaCapable is true. This keeps later calls such as isSchemaEnabled and loadOption
        // from hitting null buttons.
        this.schemaOnButton = new DefaultRadioButton();
        this.schemaOffButton = new AlternateRadioButton();
        group7.add(this.schemaOnButton);
        group7.add(this.schemaOffButton);
        if (this.isSchemaCapable()) {
            constraints.gridwidth = 1;
            panel2.add(new JLabel(Messages.getString("createtablescriptpanel_schema_field")), constraints);
            panel2.add(this.schemaOnButton, constraints);
            constraints.gridwidth = 0;
            panel2.add(this.schemaOffButton, constraints);
            this.schemaOnButton.setSelected(true);
        }
        ButtonGroup group8 = new ButtonGroup();
        this.permissionsOnButton = new DefaultRadioButton();
        this.permissionsOffButton = new AlternateRadioButton();
        group8.add(this.permissionsOnButton);
        group8.add(this.permissionsOffButton);
        // gridwidth is set to 1 before the feature check, so when the row is skipped the next row
        // still starts with a width-1 label.
        constraints.gridwidth = 1;
        // When the feature check fails, the pair exists but is not shown. isPermissionsSelected
        // then reflects only the value that loadOption restored from preferences.
        if (this.serverInfo.supportsFeature(33)) {
            panel2.add(new JLabel(Messages.getString("createtablescriptpanel_permission_field")), constraints);
            panel2.add(this.permissionsOnButton, constraints);
            constraints.gridwidth = 0;
            panel2.add(this.permissionsOffButton, constraints);
            this.permissionsOnButton.setSelected(true);
        }
        ButtonGroup group9 = new ButtonGroup();
        this.triggersOnButton = new DefaultRadioButton();
        this.triggersOffButton = new AlternateRadioButton();
        group9.add(this.triggersOnButton);
        group9.add(this.triggersOffButton);
        constraints.gridwidth = 1;
        // The trigger row is added only for servers that report trigger support; the same
        // hidden-but-loaded rule applies as for permissions.
        if (this.serverInfo.supportsTriggers()) {
            panel2.add(new JLabel(Messages.getString("createtablescriptpanel_trigger_field")), constraints);
            panel2.add(this.triggersOnButton, constraints);
            constraints.gridwidth = 0;
            panel2.add(this.triggersOffButton, constraints);
            this.triggersOnButton.setSelected(true);
        }
        ButtonGroup group10 = new ButtonGroup();
        this.tableCommentsOnButton = new DefaultRadioButton();
        this.tableCommentsOffButton = new AlternateRadioButton();
        group10.add(this.tableCommentsOnButton);
        group10.add(this.tableCommentsOffButton);
        constraints.gridwidth = 1;
        // The same feature number is checked again per table in appendComments, so a hidden row
        // and a disabled output stay in step.
        if (this.serverInfo.supportsFeature(66)) {
            panel2.add(new JLabel(Messages.getString("createtablescriptpanel_tablecomments_field")), constraints);
            panel2.add(this.tableCommentsOnButton, constraints);
            constraints.gridwidth = 0;
            panel2.add(this.tableCommentsOffButton, constraints);
            this.tableCommentsOnButton.setSelected(true);
        }
        ButtonGroup group11 = new ButtonGroup();
        this.columnCommentsOnButton = new DefaultRadioButton();
        this.columnCommentsOffButton = new AlternateRadioButton();
        group11.add(this.columnCommentsOnButton);
        group11.add(this.columnCommentsOffButton);
        constraints.gridwidth = 1;
        if (this.serverInfo.supportsFeature(67)) {
            panel2.add(new JLabel(Messages.getString("createcolumnscriptpanel_columncomments_field")), constraints);
            panel2.add(this.columnCommentsOnButton, constraints);
            constraints.gridwidth = 0;
            panel2.add(this.columnCommentsOffButton, constraints);
            this.columnCommentsOnButton.setSelected(true);
        }
        JPanel panel3 = new JPanel(new GridBagLayout());
        panel3.setBorder(BorderFactory.createTitledBorder("Ordering"));
        ButtonGroup group12 = new ButtonGroup();
        this.orderIndexConstraintButton = new JRadioButton(Messages.getString("createtablescriptpanel_order_tableindexconstraint"));
        this.orderTablesTogetherButton = new JRadioButton(Messages.getString("createtablescriptpanel_order_tablestogether"));
        group12.add(this.orderIndexConstraintButton);
        group12.add(this.orderTablesTogetherButton);
        constraints.gridwidth = 0;
        panel3.add(this.orderIndexConstraintButton, constraints);
        panel3.add(this.orderTablesTogetherButton, constraints);
        this.orderIndexConstraintButton.setSelected(true);
        // Ordering only matters with more than one table. With zero or one table both buttons are
        // disabled and the index-and-constraint-per-table default stays selected.
        this.orderIndexConstraintButton.setEnabled(this.tables != null && this.tables.size() > 1);
        this.orderTablesTogetherButton.setEnabled(this.tables != null && this.tables.size() > 1);
        // The outer panel uses the same constraints object, which still has gridwidth 0, so each
        // section is stacked on its own row.
        this.setLayout(new GridBagLayout());
        constraints.weighty = 0.01;
        constraints.fill = 2;
        this.add(panel, constraints);
        // Without a table list, only the general section (keyword case, separator, identifiers) is
        // shown, which fits the sequence and index paths of buildScript.
        if (null != this.tables) {
            this.add(panel2, constraints);
            this.add(panel3, constraints);
        }
        // An empty filler panel with weighty 1.0 and fill BOTH (1) takes all spare height, so the
        // sections above stay at the top and the separator sits at the bottom.
        constraints.weighty = 1.0;
        constraints.fill = 1;
        this.add(new JPanel(), constraints);
        constraints.weighty = 0.01;
        constraints.fill = 2;
        this.add(new JSeparator(0), constraints);
        // The restore runs after every button exists, including pairs that were not added to the
        // panel, so all pairs match the saved preferences whether they are shown or not.
        this.loadOption("tablescript_keyword_upper", this.keywordUpperButton, this.keywordLowerButton);
        this.loadOption("tablescript_semicolon", this.semicolonButton, this.goButton);
        this.loadOption("tablescript_constraints", this.constraintsOnButton, this.constraintsOffButton);
        this.loadOption("tablescript_index", this.indexesOnButton, this.indexesOffButton);
        this.loadOption("tablescript_storage", this.storageOnButton, this.storageOffButton);
        this.loadOption("tablescript_permission", this.permissionsOnButton, this.permissionsOffButton);
        this.loadOption("tablescript_trigger", this.triggersOnButton, this.triggersOffButton);
        this.loadOption("tablescript_schema", this.schemaOnButton, this.schemaOffButton);
        this.loadOption("tablescript_tablecomments", this.tableCommentsOnButton, this.tableCommentsOffButton);
        this.loadOption("tablescript_columncomments", this.columnCommentsOnButton, this.columnCommentsOffButton);
        // A stored value is mapped to the three wrapping choices. If it matches none of them, the
        // earlier default stays: in a ButtonGroup, setSelected(false) does not clear the current
        // selection.
        int n = AppContext.getInstance().getPreferences().getInt("tablescript_identifiers");
        this.bracketsButton.setSelected(n == Preferences.IDENTIFIERS_BRACKETS);
        this.quotesButton.setSelected(n == Preferences.IDENTIFIERS_QUOTES);
        this.neitherButton.setSelected(n == Preferences.IDENTIFIERS_NONE);
    }

    /**
     * Writes each option back under the same keys that buildLayout reads, storing only whether the
     * on button is selected. Hidden pairs are saved too, so they keep the values loaded earlier.
     */
    void saveOptions() {
        this.saveOption("tablescript_keyword_upper", this.keywordUpperButton);
        this.saveOption("tablescript_semicolon", this.semicolonButton);
        this.saveOption("tablescript_constraints", this.constraintsOnButton);
        this.saveOption("tablescript_index", this.indexesOnButton);
        this.saveOption("tablescript_storage", this.storageOnButton);
        this.saveOption("tablescript_permission", this.permissionsOnButton);
        this.saveOption("tablescript_trigger", this.triggersOnButton);
        this.saveOption("tablescript_schema", this.schemaOnButton);
        this.saveOption("tablescript_tablecomments", this.tableCommentsOnButton);
        this.saveOption("tablescript_columncomments", this.columnCommentsOnButton);
        // Brackets are checked before quotes, and none is the value stored when neither is
        // selected.
        int n = Preferences.IDENTIFIERS_NONE;
        if (this.bracketsButton.isSelected()) {
            n = Preferences.IDENTIFIERS_BRACKETS;
        } else if (this.quotesButton.isSelected()) {
            n = Preferences.IDENTIFIERS_QUOTES;
        }
        AppContext.getInstance().getPreferences().getEntry("tablescript_identifiers").setValue(Integer.valueOf(n));
    }

    /**
     * getBoolean's result is unboxed by setSelected and booleanValue, so this relies on a Boolean
     * being present for every key passed in. Setting both buttons explicitly keeps the pair
     * consistent, whatever the group already holds.
     */
    private void loadOption(String parameter, JRadioButton onButton, JRadioButton offButton) {
        Boolean bl = AppContext.getInstance().getPreferences().getBoolean(parameter);
        onButton.setSelected(bl);
        offButton.setSelected(!bl.booleanValue());
    }

    private void saveOption(String parameter, JRadioButton onButton) {
        AppContext.getInstance().getPreferences().getEntry(parameter).setValue(Boolean.valueOf(onButton.isSelected()));
    }

    /**
     * Returns the sqlText field; nothing in this class assigns it after construction.
     */
    public String getSqlText() {
        return this.sqlText;
    }

    /**
     * Fixed size hints, 500 wide and 620 high, for whatever dialog hosts the panel.
     */
    public int getPreferredWidth() {
        return 500;
    }

    public int getPreferredHeight() {
        return 620;
    }

    /**
     * Hook run before generation; it does nothing here.
     */
    public void prepareGeneration() throws Exception {
    }

    // Builds the script while a progress dialog is shown; a missing result without an error means the user cancelled.
    public String generateScript() throws Exception {
        ProgressDialog progressDialog = new ProgressDialog(this.owner, Messages.getString("createtablescriptpanel_generating_sql"), Messages.getString("createtablescriptpanel_generating_sql_dots"));
        progressDialog.execute(new Runnable(){

            @Override
            public void run() {
                try {
                    // Both slots are cleared before building, so a leftover value from an earlier
                    // run cannot be mistaken for this run's result.
                    AbstractTableScriptPanel.this.generatedSql = null;
                    AbstractTableScriptPanel.this.generationError = null;
                    AbstractTableScriptPanel.this.generatedSql = AbstractTableScriptPanel.this.buildScript();
                }
                catch (Exception e) {
                    AbstractTableScriptPanel.this.generationError = e;
                }
            }
        });
        // Success needs both no captured exception and a completed dialog. The script is trimmed,
        // which drops the trailing blank lines that the build methods append after each item.
        if (null == this.generationError && progressDialog.isCompleted()) {
            return this.generatedSql.trim();
        }
        // A build exception takes priority over the dialog's own error. The dialog error is
        // wrapped in a new Exception only when no build exception exists. With neither, the run is
        // reported as cancelled.
        if (null != progressDialog.getError() || null != this.generationError) throw null != this.generationError ? this.generationError : new Exception(progressDialog.getError());
        throw new Exception(Messages.getString("commonui_operation_cancelled"));
    }

    public String buildScript() throws Exception {
        // Example: with a null tables list and a non-null sequences list, the index list is
        // ignored even if it is set. When all three are null, the result is an empty string.
        if (this.tables != null) {
            return this.buildTableScript();
        }
        if (this.sequences != null) {
            return this.buildSequenceScript();
        }
        if (this.indexes == null) return "";
        return this.buildIndexScript();
    }

    /**
     * Each element of the sequences list is a Constraint2 and is scripted through
     * scriptConstraint, followed by a blank line. With the empty default hook, the result is just
     * newlines.
     */
    public String buildSequenceScript() throws Exception {
        StringBuilder sqlBuffer = new StringBuilder();
        for (Constraint2 sequence : (List<Constraint2>) this.sequences) {
            sqlBuffer.append(this.scriptConstraint(sequence));
            sqlBuffer.append("\n\n");
        }
        return sqlBuffer.toString();
    }

    public String buildIndexScript() throws Exception {
        StringBuilder sqlBuffer = new StringBuilder();
        // Indexes are scripted with scriptIndexExtra, not scriptIndex, so the full text comes from
        // that hook.
        for (Index index : (List<Index>) this.indexes) {
            sqlBuffer.append(this.scriptIndexExtra(index));
            sqlBuffer.append("\n\n");
        }
        return sqlBuffer.toString();
    }

    // Either writes each table with its indexes and constraints, or all tables first and then all indexes and constraints.
    public String buildTableScript() throws Exception {
        StringBuilder buffer = new StringBuilder();
        // In both branches the header, prologue, comments, triggers and permissions stay together
        // per table. Only indexes and constraints move.
        if (this.orderIndexConstraintButton.isSelected()) {
            for (Table table : (List<Table>) this.tables) {
                this.appendTableHeader(table, buffer);
                this.appendPrologue(table, buffer);
                this.appendIndexes(table, buffer);
                this.appendConstraints(table, buffer);
                this.appendComments(table, buffer);
                this.appendTriggers(table, buffer);
                this.appendPermissions(table, buffer);
                buffer.append("\n\n");
            }
        } else {
            for (Table table : (List<Table>) this.tables) {
                this.appendTableHeader(table, buffer);
                this.appendPrologue(table, buffer);
                this.appendComments(table, buffer);
                this.appendTriggers(table, buffer);
                this.appendPermissions(table, buffer);
                buffer.append("\n\n");
            }
            buffer.append("--\n");
            buffer.append("-- Indexes\n");
            buffer.append("-- \n\n");
            for (Table table : (List<Table>) this.tables) {
                // A newline is added only after a table that produced index text, so tables
                // without indexes leave no blank lines in this section.
                if (!this.appendIndexes(table, buffer)) continue;
                buffer.append("\n");
            }
            buffer.append("--\n");
            buffer.append("-- Constraints\n");
            buffer.append("-- \n\n");
            for (Table table : (List<Table>) this.tables) {
                // appendConstraints reports true as soon as the table has any constraint, even if
                // the hook returned empty text, so a newline can follow an empty entry.
                if (!this.appendConstraints(table, buffer)) continue;
                buffer.append("\n");
            }
        }
        return buffer.toString();
    }

    /**
     * Wraps the name as given, with no escaping: with quotes selected, orders becomes "orders";
     * with brackets, [orders]; with neither, the name is returned unchanged. Quotes win if both
     * report selected.
     */
    protected String quoteIdentifier(String name) {
        if (this.quotesButton.isSelected()) {
            return "\"" + name + "\"";
        }
        if (this.bracketsButton.isSelected()) {
            return "[" + name + "]";
        }
        return name;
    }

    protected void appendPrologue(Table table, StringBuilder buffer) throws Exception {
    }

    /**
     * Converts the whole string with the default locale, so any names built into the text change
     * case too. Callers pass only keyword fragments.
     */
    protected String applyKeywordCase(String text) {
        if (this.keywordUpperButton.isSelected()) {
            return text.toUpperCase();
        }
        return text.toLowerCase();
    }

    /**
     * With go selected, the result is a newline plus GO or go, which puts the batch separator on a
     * line of its own after the statement instead of a trailing semicolon.
     */
    protected String getSeparatorText() {
        if (this.semicolonButton.isSelected()) {
            return ";";
        }
        return "\n" + this.applyKeywordCase("go");
    }

    /**
     * Example: spaces(3) gives three blanks; zero or a negative count gives an empty string.
     */
    public static String spaces(int number) {
        StringBuilder result = new StringBuilder();
        int i = 0;
        while (i < number) {
            result.append(" ");
            ++i;
        }
        return result.toString();
    }

    /**
     * True exactly when buildScript will not take the table path.
     */
    public boolean hasNoTables() {
        return this.tables == null;
    }

    public boolean isConstraintsSelected() {
        return this.constraintsOnButton.isSelected();
    }

    public boolean isPermissionsSelected() {
        return this.permissionsOnButton.isSelected();
    }

    public boolean isTriggersSelected() {
        return this.triggersOnButton.isSelected();
    }

    public boolean isIndexesSelected() {
        return this.indexesOnButton.isSelected();
    }

    public boolean isStorageSelected() {
        return this.storageOnButton.isSelected();
    }

    /**
     * The width of the opening text becomes the indent for later column lines. Example: uppercase
     * keywords with brackets on a table named t give "CREATE TABLE [t] (", which is 18 characters,
     * so every column after the first starts 18 spaces in and lines up under the first.
     */
    protected void appendTableHeader(Table table, StringBuilder buffer) throws Exception {
        String firstPart = this.applyKeywordCase("CREATE TABLE ") + this.getQuotedTableName(table) + " (";
        int headerLength = firstPart.length();
        buffer.append("--\n");
        buffer.append("-- ").append(table.getDisplayName()).append("\n");
        buffer.append("-- \n\n");
        buffer.append(firstPart);
        this.appendColumns(table, buffer, headerLength);
        this.appendTableExtras(table, buffer, headerLength);
        buffer.append(")");
        // The cast requires each table to also be a TableDetails; any other Table fails here with
        // a ClassCastException.
        this.appendTableProperties(buffer, (TableDetails)table);
        this.appendTableSuffix(buffer, table);
        // The separator closes the CREATE TABLE statement, followed by a blank line before the
        // prologue and the rest of the table's output.
        buffer.append(this.getSeparatorText()).append("\n\n");
    }

    protected void appendTableSuffix(StringBuilder buffer, Table table) throws Exception {
    }

    protected void appendTableExtras(Table table, StringBuilder buffer, int indent) throws Exception {
    }

    /**
     * Only columns after the first are indented, because the first one continues the CREATE TABLE
     * line. A comma and newline go between columns but not after the last, so appendTableExtras
     * has to supply its own leading separator.
     */
    protected void appendColumns(Table table, StringBuilder buffer, int indent) throws Exception {
        List<Column2> columns = table.getColumns(false);
        int maxColumnNameLength = this.maxColumnNameLength(columns);
        int i = 0;
        while (i < columns.size()) {
            Column2 column = columns.get(i);
            if (i > 0) {
                buffer.append(AbstractTableScriptPanel.spaces(indent));
            }
            buffer.append(this.scriptColumnDefinition(table, column, maxColumnNameLength));
            if (i + 1 < columns.size()) {
                buffer.append(",\n");
            }
            ++i;
        }
    }

    /**
     * Measures names after quoting so that padding done by scriptColumnDefinition allows for the
     * wrapper characters. Example: id and name with quotes selected give 6, the length of "name"
     * plus two quote marks. An empty list gives 0.
     */
    int maxColumnNameLength(List<Column2> columns) {
        int i;
        i = 0;
        for (Column2 column : columns) {
            i = Math.max(i, this.quoteIdentifier(column.getName()).length());
        }
        return i;
    }

    protected boolean appendIndexes(Table table, StringBuilder buffer) throws Exception {
        // Index text is collected in a separate buffer so the method can report whether anything
        // was written, and so it can add the trailing newline only when some index produced text.
        StringBuilder indexBuffer = new StringBuilder();
        if (this.isIndexesSelected()) {
            List<Index> indexes = table.getIndexes(false);
            for (Index index : indexes) {
                indexBuffer.append(this.scriptIndexExtra(index));
            }
            if (!indexes.isEmpty() && indexBuffer.length() > 0) {
                indexBuffer.append("\n");
            }
        }
        buffer.append(indexBuffer);
        return indexBuffer.length() > 0;
    }

    protected boolean appendConstraints(Table table, StringBuilder buffer) throws Exception {
        boolean emitted = false;
        if (this.isConstraintsSelected()) {
            // Nothing is written or reported when the option is off; the caller then adds no
            // spacing for this table.
            List<Constraint2> constraints = table.getConstraints(false);
            for (Constraint2 constraint : constraints) {
                buffer.append(this.scriptConstraint(constraint));
                emitted = true;
            }
        }
        return emitted;
    }

    protected boolean isTableCommentsSelected() {
        return this.tableCommentsOnButton.isSelected();
    }

    protected boolean isColumnCommentsSelected() {
        return this.columnCommentsOnButton.isSelected();
    }

    protected SQLKeywordCase getKeywordCase() {
        return this.keywordUpperButton.isSelected() ? SQLKeywordCase.UPPER : SQLKeywordCase.LOWER;
    }

    protected SQLStatementSeparator getSeparator() {
        if (this.semicolonButton.isSelected()) {
            return SQLStatementSeparator.SEMICOLON;
        }
        if (this.goButton.isSelected()) {
            return SQLStatementSeparator.GO;
        }
        return SQLStatementSeparator.NONE;
    }

    protected SQLIdentifierWrapper getIdentifierWrapper() {
        if (this.quotesButton.isSelected()) {
            return SQLIdentifierWrapper.QUOTES;
        }
        if (this.bracketsButton.isSelected()) {
            return SQLIdentifierWrapper.BRACKETS;
        }
        return SQLIdentifierWrapper.NONE;
    }

    protected String scriptTable(Table table) throws Exception {
        String schemaName = this.isSchemaEnabled() ? this.quoteIdentifier(table.getSchema().getName()) : "";
        return table.getCommentScript(this.getKeywordCase(), this.getSeparator(), this.getIdentifierWrapper(), schemaName, false, true);
    }

    protected String scriptColumn(Table table, Column2 column) throws Exception {
        String schemaName = this.isSchemaEnabled() ? this.quoteIdentifier(table.getSchema().getName()) : "";
        return table.getColumnCommentScript(column, this.getKeywordCase(), this.getSeparator(), this.getIdentifierWrapper(), schemaName);
    }

    /**
     * Both parts use table.getServer() for the feature checks rather than the panel's connection.
     * Empty table or column comments are skipped, and when nothing is produced, no blank lines are
     * added.
     */
    protected void appendComments(Table table, StringBuilder buffer) throws Exception {
        String commentSql = "";
        if (this.isTableCommentsSelected() && table.getServer().supportsFeature(66) && !StringUtils.isEmpty(table.getComment())) {
            commentSql = this.scriptTable(table);
        }
        if (this.isColumnCommentsSelected() && table.getServer().supportsFeature(67)) {
            for (Column2 column : (List<Column2>) table.getColumns(false)) {
                if (StringUtils.isEmpty(column.getComment())) continue;
                // Column comment statements are joined directly, so any line breaks between them
                // must come from getColumnCommentScript.
                commentSql = commentSql + this.scriptColumn(table, column);
            }
        }
        if (commentSql.length() > 0) {
            buffer.append("\n").append(commentSql).append("\n");
        }
    }

    protected boolean appendPermissions(Table table, StringBuilder buffer) throws Exception {
        boolean emitted = false;
        if (this.isPermissionsSelected()) {
            // The schema name is passed raw, without quoteIdentifier and without checking
            // isSchemaEnabled, unlike scriptTable and scriptColumn. Returns true only when the
            // produced script is non-empty.
            String permissionSql = table.getPermissionScript(this.getKeywordCase(), this.getSeparator(), this.getIdentifierWrapper(), table.getSchema().getName(), "\n");
            if (!StringUtils.isEmpty(permissionSql)) {
                emitted = true;
                buffer.append("\n").append(permissionSql);
            }
        }
        return emitted;
    }

    protected boolean appendTriggers(Table table, StringBuilder buffer) throws Exception {
        boolean emitted = false;
        if (this.isTriggersSelected()) {
            List<DatabaseObject2> triggers = table.getTriggers(false);
            for (DatabaseObject2 trigger : triggers) {
                // Each trigger's definition text is written as stored, followed by the panel's
                // separator. Empty definitions are skipped and do not count as emitted.
                String triggerSql = trigger.getDefinition();
                if (StringUtils.isEmpty(triggerSql)) continue;
                emitted = true;
                buffer.append("\n").append(triggerSql).append(this.getSeparatorText()).append("\n");
            }
        }
        return emitted;
    }

    /**
     * Returns only the wrapped index name.
     */
    protected String scriptIndex(Index index) {
        String indexName = this.quoteIdentifier(index.getName());
        return indexName;
    }

    /**
     * Joins the constraint's column names with bare commas. Example: columns a and b with brackets
     * give "[a],[b]"; a constraint with no columns gives an empty string.
     */
    protected String joinConstraintColumns(Constraint2 constraint) throws Exception {
        List<Column> columns = constraint.getColumns(false);
        String result = "";
        int i = 0;
        while (i < columns.size()) {
            Column column = columns.get(i);
            if (i > 0) {
                result = result + ",";
            }
            result = result + this.quoteIdentifier(column.getName());
            ++i;
        }
        return result;
    }

    protected String getQuotedTableName(Table table) {
        return this.quoteIdentifier(table.getName());
    }

    /**
     * Hooks that script one column, constraint or index. They return empty text here, so the
     * table, sequence and index scripts contain only headers and spacing unless these are
     * overridden.
     */
    protected String scriptColumnDefinition(Table table, Column2 column, int maxColumnNameLength) throws Exception {
        return "";
    }

    protected String scriptConstraint(Constraint2 constraint) throws Exception {
        return "";
    }

    protected String scriptIndexExtra(Index index) throws Exception {
        return "";
    }

    /**
     * Hooks for text after the closing parenthesis of CREATE TABLE and for index options; they
     * write nothing here.
     */
    protected void appendTableProperties(StringBuilder buffer, TableDetails table) throws Exception {
    }

    protected void appendIndexProperties(StringBuilder buffer, Index index) throws Exception {
    }
}
