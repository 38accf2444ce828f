/*
 * A non-modal dialog with a source tab, thirteen option pages in tabs and a results tab added on
 * the first compare. compare saves every page to the preferences, compares the selected tables,
 * views, procedures, functions and sequences, splits each result list into one list per side and
 * hands all 28 lists to the results panel. A settings file is an XML properties file: loading
 * copies its properties into the preferences and refills the pages, while CompareSettings writes
 * out every preference whose key starts with schemacomp_. saveOptions and loadOptions must list
 * the same pages as the fields.
 */
package com.talnerel.schemacompare;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.SettingsFileFilter;
import com.talnerel.hsqldb.Container;
import com.talnerel.panels.SettingsExporter;
import com.talnerel.panels.TabbedPane;
import com.talnerel.schemacomp.settings.CollectionTypeOptionsPanel;
import com.talnerel.schemacomp.settings.ConstraintsSettingsPanel;
import com.talnerel.schemacomp.settings.FunctionOptionsPanel;
import com.talnerel.schemacomp.settings.IndexOptionsPanel;
import com.talnerel.schemacomp.settings.ObjectTypesSettingsPanel;
import com.talnerel.schemacomp.settings.PackageSettingsPanel;
import com.talnerel.schemacomp.settings.ProceduresSettingsPanel;
import com.talnerel.schemacomp.settings.QueueTablesSettingsPanel;
import com.talnerel.schemacomp.settings.SaveSettingsDialog;
import com.talnerel.schemacomp.settings.SequenceOptionsPanel;
import com.talnerel.schemacomp.settings.SynonymsSettingsPanel;
import com.talnerel.schemacomp.settings.TableOptionsPanel;
import com.talnerel.schemacomp.settings.TriggerSettingsPanel;
import com.talnerel.schemacomp.settings.UdtOptionsPanel;
import com.talnerel.ui.Dialogs;

/**
 * The schema-compare window: the choice of the source and destination and of their objects, the
 * option pages, whose choices are the {@code schemacomp_*} preferences, and the saving and
 * loading of those settings as a file.
 */
public class CompareContext extends JDialog implements SettingsExporter {

    /**
     * Only preference keys with this prefix go into a settings file.
     */
    private static final String PREFIX = "schemacomp_";

    /**
     * Parent of the save-settings dialog.
     */
    private final Frame owner;
    final TabbedPane optionTabs = new TabbedPane();
    final SchemaCompareSourcePanel sourcePanel;
    final TableOptionsPanel tableOptions = new TableOptionsPanel();
    final IndexOptionsPanel indexOptions = new IndexOptionsPanel();
    final ConstraintsSettingsPanel constraintOptions = new ConstraintsSettingsPanel();
    final TriggerSettingsPanel triggerOptions = new TriggerSettingsPanel();
    final SequenceOptionsPanel sequenceOptions = new SequenceOptionsPanel();
    final FunctionOptionsPanel functionOptions = new FunctionOptionsPanel();
    final ProceduresSettingsPanel procedureOptions = new ProceduresSettingsPanel();
    final SynonymsSettingsPanel synonymOptions = new SynonymsSettingsPanel();
    final UdtOptionsPanel udtOptions = new UdtOptionsPanel();
    final PackageSettingsPanel packageOptions = new PackageSettingsPanel();
    final ObjectTypesSettingsPanel objectTypeOptions = new ObjectTypesSettingsPanel();
    final CollectionTypeOptionsPanel collectionTypeOptions = new CollectionTypeOptionsPanel();
    final QueueTablesSettingsPanel queueTableOptions = new QueueTablesSettingsPanel();
    final JButton saveSettingsButton = new JButton(Messages.getString("schemacompare_save_settings"));
    final JButton loadSettingsButton = new JButton(Messages.getString("schemacompare_load_settings"));
    final JButton compareButton = new JButton(Messages.getString("commonui_compare"));
    /**
     * Built up front but added as a tab only by the first compare.
     */
    final ResultsPanel resultsPanel;

    public CompareContext(Frame owner) {
        super(owner, Messages.getString("schemacompare_title"), false);
        this.owner = owner;
        sourcePanel = new SchemaCompareSourcePanel(owner, this);
        resultsPanel = new ResultsPanel(owner, this);
        optionTabs.add(Messages.getString("schemacompare_tab_source"), sourcePanel);
        optionTabs.add(Messages.getString("schemacompare_tab_tables"), tableOptions);
        optionTabs.add(Messages.getString("schemacompare_tab_indexes"), indexOptions);
        optionTabs.add(Messages.getString("schemacompare_tab_constraints"), constraintOptions);
        optionTabs.add(Messages.getString("schemacompare_tab_triggers"), triggerOptions);
        optionTabs.add(Messages.getString("schemacompare_tab_sequences"), sequenceOptions);
        optionTabs.add(Messages.getString("schemacompare_tab_functions"), functionOptions);
        optionTabs.add(Messages.getString("schemacompare_tab_procedures"), procedureOptions);
        optionTabs.add(Messages.getString("schemacompare_tab_synonyms"), synonymOptions);
        optionTabs.add(Messages.getString("schemacompare_tab_udts"), udtOptions);
        optionTabs.add(Messages.getString("schemacompare_tab_packages"), packageOptions);
        optionTabs.add(Messages.getString("schemacompare_tab_object_types"), objectTypeOptions);
        optionTabs.add(Messages.getString("schemacompare_tab_collection_types"), collectionTypeOptions);
        optionTabs.add(Messages.getString("schemacompare_tab_queue_tables"), queueTableOptions);

        // Each time the constraints tab is selected its sub-tabs are rebuilt for the current
        // source, so a source chosen after the last visit is reflected.
        optionTabs.addChangeListener(e -> {
            if (optionTabs.getSelectedComponent() == constraintOptions) {
                setContainer(sourcePanel.getSourceDatabase());
            }
        });
        saveSettingsButton.addActionListener(e -> saveSettingsFile());
        loadSettingsButton.addActionListener(e -> chooseSettingsFile());
        compareButton.addActionListener(e -> compare());
        JButton close = new JButton(Messages.getString("commonui_close"));
        close.addActionListener(e -> dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(loadSettingsButton);
        buttons.add(saveSettingsButton);
        buttons.add(compareButton);
        buttons.add(close);
        getContentPane().add(optionTabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        Preferences.restoreBounds(this, "schemacomp", 0.8, owner);
    }

    /**
     * Compares the chosen objects of the two sides and shows the results (ResultsPanel), each side's
     * as that side sees them.
     */
    void compare() {
        try {
            // The pages are written to the preferences before anything is compared, and stay
            // written even if the compare then fails.
            saveOptions();
            SchemaCompareSourcePanel p = sourcePanel;
            Container source = p.getSourceDatabase();
            List tables = SchemaComparer.compareTables(p.getTablesToCompare(), p.getSelectedTables());
            // Views are compared only when the source's dialect supports them; otherwise their
            // slot stays null.
            List views = source.getDialect().supportsViews()
                    ? SchemaComparer.compareViews(p.getViewsSource(), p.getSelectedViews()) : null;
            List procedures = SchemaComparer.compareProcedures(p.getProceduresSource(), p.getSelectedProcedures());
            List functions = SchemaComparer.compareFunctions(p.getFunctionsSource(), p.getSelectedFunctions());
            List sequences = SchemaComparer.compareSequences(p.getSequencesSource(), p.getSelectedSequences());
            // the order of the sets: the parameters of ResultTextViewerDialog and SqlGeneratorFactory
            List[] sets = {tables, procedures, functions, views, null, null, null, null, null, null, sequences, null,
                null, null};
            // Two lists per set: the even index takes the source side and the odd index the
            // destination side, so sequences in set 10 land in sides[20] and sides[21]; 14 sets
            // give 28.
            List[] sides = new List[28];
            for (int i = 0; i < sets.length; i++) {
                sides[2 * i] = SchemaObject.onSide(sets[i], true);
                sides[2 * i + 1] = SchemaObject.onSide(sets[i], false);
            }
            // The results tab is added once and reused by later compares.
            if (optionTabs.indexOfComponent(resultsPanel) < 0) {
                optionTabs.add(Messages.getString("schemacompare_tab_results"), resultsPanel);
            }
            optionTabs.setSelectedComponent(resultsPanel);
            validate(); // the results panel places its divider by its height
            // After the two containers and their snapshot selections, the 28 side lists follow in
            // set order, source then destination.
            resultsPanel.setComparison(source, p.getDestDatabase(), p.getSourceSnapshotSelection(),
                    p.getDestSnapshotSelection(), sides[0], sides[1], sides[2], sides[3], sides[4], sides[5], sides[6],
                    sides[7], sides[8], sides[9], sides[10], sides[11], sides[12], sides[13], sides[14], sides[15],
                    sides[16], sides[17], sides[18], sides[19], sides[20], sides[21], sides[22], sides[23], sides[24],
                    sides[25], sides[26], sides[27]);
        } catch (Exception e) {
            // A failure after the results tab is selected leaves that tab showing whatever the
            // panel already held.
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    /** Shows the constraint tabs the connection's engine has (exclusion on PostgreSQL). */
    public void setContainer(Container container) {
        constraintOptions.updateTabs(container);
    }

    /** Writes the option pages' choices to the preferences. */
    public void saveOptions() {
        // Each page has its own save method; loadOptions calls the matching load methods in the
        // same order.
        tableOptions.saveTableSettings();
        indexOptions.saveIndexSettings();
        constraintOptions.saveOptions();
        triggerOptions.saveSettings();
        sequenceOptions.saveSequenceSettings();
        functionOptions.saveFunctionSettings();
        procedureOptions.saveOptions();
        synonymOptions.saveOptions();
        udtOptions.saveUdtSettings();
        packageOptions.saveSettings();
        objectTypeOptions.saveOptions();
        collectionTypeOptions.saveCollectionTypeSettings();
        queueTableOptions.saveSettings();
    }

    /** Fills the option pages from the preferences. */
    public void loadOptions() {
        tableOptions.loadTableSettings();
        indexOptions.loadIndexSettings();
        constraintOptions.loadOptions();
        triggerOptions.loadSettings();
        sequenceOptions.loadSequenceSettings();
        functionOptions.loadFunctionSettings();
        procedureOptions.loadOptions();
        synonymOptions.loadOptions();
        udtOptions.loadUdtSettings();
        packageOptions.loadSettings();
        objectTypeOptions.loadOptions();
        collectionTypeOptions.loadCollectionTypeSettings();
        queueTableOptions.loadSettings();
    }

    /** The compare settings: the window's choices as they stand. */
    public CompareSettings getSettings() {
        // Pages are flushed first because CompareSettings reads only the preferences, never the
        // pages.
        saveOptions();
        return new CompareSettings();
    }

    /** The settings file just saved: the window now stands for it. */
    @Override
    public void settingsSaved(File file) {
        // The title becomes the dialog title, a dash and the file's name.
        setTitle(Messages.getString("schemacompare_title") + " - " + file.getName());
    }

    void saveSettingsFile() {
        try {
            new SaveSettingsDialog(owner, this, this).setVisible(true);
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    private void chooseSettingsFile() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new SettingsFileFilter());
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Only an approved choice loads; cancelling leaves the preferences and pages
            // untouched.
            loadSettings(chooser.getSelectedFile());
        }
    }

    /** Reads a settings file into the preferences and the option pages. */
    public void loadSettings(File file) {
        try (InputStream in = new FileInputStream(file)) {
            Properties settings = new Properties();
            settings.loadFromXML(in);
            // Every key in the file is copied, with or without the prefix, and preferences missing
            // from the file keep their current values.
            for (String key : settings.stringPropertyNames()) {
                Preferences.setString(key, settings.getProperty(key));
            }
            // The pages are refilled only after all properties are copied, so each page sees the
            // loaded values.
            loadOptions();
            export(file);
        } catch (IOException e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    /** The {@code schemacomp_*} preferences, written as an XML properties file. */
    public static class CompareSettings {

        /**
         * Gathers every preference whose key starts with the prefix, whether or not a page owns
         * it.
         */
        public String serialize() throws IOException {
            Properties settings = new Properties();
            for (String key : Preferences.keys()) {
                if (key.startsWith(PREFIX)) {
                    settings.setProperty(key, Preferences.get(key));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Written without a comment and encoded as UTF-8, which the XML header declares.
            settings.storeToXML(out, null, StandardCharsets.UTF_8);
            // Decoded with the same charset, so the string matches the encoding its header names.
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
