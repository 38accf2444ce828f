package com.talnerel.schemacompare;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;

import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.SettingsFileFilter;
import com.talnerel.diffpanel.FileDiffPanel;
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

    private static final String PREFIX = "schemacomp_";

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
    final JTextArea resultsArea = new JTextArea();
    private List<SchemaObject> comparison;
    final SchemaTree resultsTree = new SchemaTree(new DefaultMutableTreeNode());
    final FileDiffPanel resultsDiff;
    private final CardLayout resultCards = new CardLayout();
    private final JPanel resultPanel = new JPanel(resultCards);
    private final JSplitPane resultsScroll = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(resultsTree),
            resultPanel);

    public CompareContext(Frame owner) {
        super(owner, Messages.getString("schemacompare_title"), false);
        this.owner = owner;
        sourcePanel = new SchemaCompareSourcePanel(owner, this);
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

        optionTabs.addChangeListener(e -> {
            if (optionTabs.getSelectedComponent() == constraintOptions) {
                setContainer(sourcePanel.getSourceDatabase());
            }
        });
        saveSettingsButton.addActionListener(e -> saveSettingsFile());
        loadSettingsButton.addActionListener(e -> chooseSettingsFile());
        compareButton.addActionListener(e -> compare());
        resultsArea.setEditable(false);
        resultsScroll.setResizeWeight(0.6);
        resultsDiff = new FileDiffPanel(this, new ArrayList(), false);
        resultPanel.add(new JScrollPane(resultsArea), "text");
        resultPanel.add(resultsDiff, "diff");
        resultsTree.addTreeSelectionListener(e -> showResult(resultsTree.getSelectedObject()));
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
     * Compares the chosen tables and views of the two sides and shows the results as a tree and as
     * text; a selected table or view shows its DDL side by side.
     */
    void compare() {
        try {
            saveOptions();
            List<SchemaObject> results = new ArrayList<>(
                    SchemaComparer.compareTables(sourcePanel.getTablesToCompare(), sourcePanel.getSelectedTables()));
            List<ViewDef> views = new ArrayList<>();
            if (sourcePanel.getSourceDatabase().getDialect().supportsViews()) {
                views = SchemaComparer.compareViews(sourcePanel.getViewsSource(), sourcePanel.getSelectedViews());
            }
            resultsTree.loadSets(new ArrayList<>(results), views, null, null, null, null, null, null, null, null, null,
                    null, null, null, true, false);
            results.addAll(views);
            comparison = results;
            StringBuilder text = new StringBuilder();
            for (SchemaObject def : comparison) {
                text.append(def.getName()).append(" : ")
                        .append(Messages.getString("schemacompare_result_" + def.getStatus())).append('\n')
                        .append(def.getDetailText()).append('\n');
            }
            resultsArea.setText(text.toString());
            resultCards.show(resultPanel, "text");
            if (optionTabs.indexOfComponent(resultsScroll) < 0) {
                optionTabs.add(Messages.getString("schemacompare_tab_results"), resultsScroll);
            }
            optionTabs.setSelectedComponent(resultsScroll);
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    /** Shows a table's or view's DDL side by side, else the explanation of the result. */
    private void showResult(Object selected) {
        String source = null;
        String dest = null;
        if (selected instanceof TableDef) {
            source = ((TableDef) selected).getSourceText();
            dest = ((TableDef) selected).getDestText();
        } else if (selected instanceof ViewDef) {
            source = ((ViewDef) selected).getSourceText();
            dest = ((ViewDef) selected).getDestText();
        } else if (selected instanceof SchemaObject) {
            resultsArea.setText(((SchemaObject) selected).getDetailText());
        }
        if (source != null) {
            resultsDiff.setContents2(source, dest, Messages.getString("commonui_source"),
                    Messages.getString("commonui_destination"));
        }
        resultCards.show(resultPanel, source != null ? "diff" : "text");
    }

    /** The table and view results of the last Compare. */
    public List<SchemaObject> getComparison() {
        return comparison;
    }

    /** Shows the constraint tabs the connection's engine has (exclusion on PostgreSQL). */
    public void setContainer(Container container) {
        constraintOptions.updateTabs(container);
    }

    /** Writes the option pages' choices to the preferences. */
    public void saveOptions() {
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
        saveOptions();
        return new CompareSettings();
    }

    /** The settings file just saved: the window now stands for it. */
    @Override
    public void settingsSaved(File file) {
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
            loadSettings(chooser.getSelectedFile());
        }
    }

    /** Reads a settings file into the preferences and the option pages. */
    public void loadSettings(File file) {
        try (InputStream in = new FileInputStream(file)) {
            Properties settings = new Properties();
            settings.loadFromXML(in);
            for (String key : settings.stringPropertyNames()) {
                Preferences.setString(key, settings.getProperty(key));
            }
            loadOptions();
            export(file);
        } catch (IOException e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    /** The {@code schemacomp_*} preferences, written as an XML properties file. */
    public static class CompareSettings {

        public String serialize() throws IOException {
            Properties settings = new Properties();
            for (String key : Preferences.keys()) {
                if (key.startsWith(PREFIX)) {
                    settings.setProperty(key, Preferences.get(key));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            settings.storeToXML(out, null, StandardCharsets.UTF_8);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
