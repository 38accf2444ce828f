/*
 * Lets the user pick a server and schema for each side; choosing a source schema lists its tables.
 * compare builds one TableComparison per chosen table that both schemas hold and shows the counts.
 * It then stores the comparisons, the compared names and a ConnectionInfo. The report, sync and
 * save buttons stay disabled until connectionInfo is set by a successful compare, and each acts on
 * those stored results. The dialog is not modal, and its size and position are saved when it is
 * disposed.
 */
package com.talnerel.datacompare;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.FileUtils;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.compare.CompareSession;
import com.talnerel.compare.dialogs.SaveCompareSettingsDialog;
import com.talnerel.datacomp.sync.SyncDialog;
import com.talnerel.datacompare.html.HtmlExportPanel;
import com.talnerel.datacompare.html.HtmlReportWriter;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.panels.SettingsExporter;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainWindow;

/**
 * Tools > Data compare: compares the rows of the tables of a source schema with those of the
 * same names in a destination schema, by primary key, and from the result writes the HTML
 * report, makes the sync script and saves the settings.
 */
public class DataCompareDialog extends JDialog implements SettingsExporter {

    /**
     * Kept so that the save-settings dialog can be shown with the main frame as its parent.
     */
    private final Frame owner;
    final JComboBox<ServerConnection> sourceServerBox = new JComboBox<>();
    final JComboBox<Schema> sourceSchemaBox = new JComboBox<>();
    final JComboBox<ServerConnection> destinationServerBox = new JComboBox<>();
    final JComboBox<Schema> destinationSchemaBox = new JComboBox<>();
    final JList<String> tableList = new JList<>();
    /**
     * One row per compared table: name, then the matching, different, missing and extra counts.
     * compare clears and refills it.
     */
    final DefaultTableModel resultModel = new DefaultTableModel(new Object[] {
            Messages.getString("comparedatadialog_table"), Messages.getString("comparedatadialog_matching"),
            Messages.getString("comparedatadialog_different"), Messages.getString("comparedatadialog_missing"),
            Messages.getString("comparedatadialog_extra")}, 0);
    final JLabel statusLabel = new JLabel(" ");
    final JButton reportButton = new JButton(Messages.getString("comparedatadialog_report_button"));
    final JButton syncButton = new JButton(Messages.getString("comparedatadialog_sync_button"));
    final JButton saveButton = new JButton(Messages.getString("comparedatadialog_save_button"));
    /**
     * compare replaces this whole list; the report and sync actions get copies, so a later compare
     * does not change a list they already hold.
     */
    List<TableComparison> comparisons = new ArrayList<>();
    /**
     * Null until the first successful compare; updateButtons enables the three result buttons only
     * once it is set.
     */
    private ConnectionInfo connectionInfo;
    /**
     * Only the names of tables found on both sides, passed to CompareSession when settings are
     * saved.
     */
    private List<String> comparedTables = new ArrayList<>();

    public DataCompareDialog(Frame owner) {
        super(owner, Messages.getString("comparedatadialog_title"), false);
        this.owner = owner;
        // The same list of connections fills both server boxes, so any server can be the source or
        // the destination.
        List<ServerConnection> servers = new ArrayList<>();
        MainWindow.collectConnections(AppContext.getInstance().getConnectionStore().getRootGroup(), servers);
        for (ServerConnection server : servers) {
            sourceServerBox.addItem(server);
            destinationServerBox.addItem(server);
        }
        // Selections are cleared before any listener is attached, so no schema loading runs while
        // the dialog is built.
        sourceServerBox.setSelectedItem(null);
        destinationServerBox.setSelectedItem(null);
        sourceServerBox.addActionListener(e -> fillSchemas(sourceServerBox, sourceSchemaBox));
        destinationServerBox.addActionListener(e -> fillSchemas(destinationServerBox, destinationSchemaBox));
        // Only the source schema drives the table list. Refilling the source schemas in
        // fillSchemas changes this box's selection, which also reaches fillTables.
        sourceSchemaBox.addActionListener(e -> fillTables());

        JPanel sides = new JPanel(new GridLayout(0, 2, 4, 4));
        sides.add(new JLabel(Messages.getString("comparedatadialog_source")));
        sides.add(new JLabel(Messages.getString("comparedatadialog_destination")));
        sides.add(sourceServerBox);
        sides.add(destinationServerBox);
        sides.add(sourceSchemaBox);
        sides.add(destinationSchemaBox);
        JButton compareButton = new JButton(Messages.getString("comparedatadialog_compare_button"));
        compareButton.addActionListener(e -> compare());
        reportButton.addActionListener(e -> writeReport());
        // The sync dialog gets the connection info and a copy of the current comparisons at the
        // moment of the click.
        syncButton.addActionListener(e -> new SyncDialog(this, connectionInfo, new ArrayList<>(comparisons)).setVisible(true));
        saveButton.addActionListener(e -> saveSettings());
        JScrollPane tables = new JScrollPane(tableList);
        tables.setBorder(BorderFactory.createTitledBorder(Messages.getString("comparedatadialog_tables")));
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, tables, new JScrollPane(new JTable(resultModel)));
        split.setDividerLocation(200);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        for (JButton button : new JButton[] {compareButton, reportButton, syncButton, saveButton}) {
            buttons.add(button);
        }
        JPanel south = new JPanel(new BorderLayout());
        south.add(statusLabel, BorderLayout.CENTER);
        south.add(buttons, BorderLayout.EAST);
        getContentPane().add(sides, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        updateButtons();
        pack();
        // Restores the size and position stored under the key "datacomp_dialog", which dispose
        // saves again.
        AppContext.getInstance().getPreferences().restorePosition(this, "datacomp_dialog", .8, owner);
    }

    /**
     * The box is cleared first; when reading the schemas fails, the error is shown and the box
     * keeps whatever was added before the failure.
     */
    private void fillSchemas(JComboBox<ServerConnection> serverBox, JComboBox<Schema> schemaBox) {
        schemaBox.removeAllItems();
        ServerConnection server = (ServerConnection) serverBox.getSelectedItem();
        try {
            for (Object schema : server.getAllSchemas(false)) {
                schemaBox.addItem((Schema) schema);
            }
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    /**
     * A null schema gives an empty list. On an error, the names read so far are still shown.
     */
    private void fillTables() {
        List<String> names = new ArrayList<>();
        Schema schema = (Schema) sourceSchemaBox.getSelectedItem();
        try {
            if (schema != null) {
                for (Object table : schema.getTables(false)) {
                    names.add(((Table) table).getName());
                }
            }
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
        tableList.setListData(names.toArray(new String[0]));
    }

    /**
     * Compares the chosen tables (all when none is chosen) that both schemas hold; a table the
     * destination lacks is an error when the advanced settings say so.
     */
    void compare() {
        Schema source = (Schema) sourceSchemaBox.getSelectedItem();
        Schema destination = (Schema) destinationSchemaBox.getSelectedItem();
        // Both schemas are needed before anything is compared; otherwise a message is shown and
        // the earlier results stay.
        if (source == null || destination == null) {
            Dialogs.showMessage(this, "comparedatadialog_choose_sides", "comparedatadialog_title");
            return;
        }
        // An empty selection means every table listed for the source schema.
        List<String> names = new ArrayList<>(tableList.getSelectedValuesList());
        if (names.isEmpty()) {
            for (int i = 0; i < tableList.getModel().getSize(); i++) {
                names.add(tableList.getModel().getElementAt(i));
            }
        }
        List<TableComparison> results = new ArrayList<>();
        List<String> compared = new ArrayList<>();
        try {
            for (String name : names) {
                Table sourceTable = source.getTable(name);
                Table destinationTable = destination.getTable(name);
                // A table that only the destination holds is skipped without notice.
                if (sourceTable != null && destinationTable != null) {
                    results.add(new TableComparison(sourceTable, destinationTable));
                    compared.add(name);
                } else if (sourceTable != null && Preferences.getBoolean("datacomp_missing_table_error")) {
                    throw new Exception(Messages.format("comparedatadialog_missing_table", name));
                }
            }
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
            return;
        }
        comparisons = results;
        comparedTables = compared;
        // The schemas themselves are the two sides passed to the report, sync and save actions.
        connectionInfo = new ConnectionInfo(source, destination);
        resultModel.setRowCount(0);
        int matching = 0;
        for (TableComparison comparison : results) {
            resultModel.addRow(new Object[] {comparison.getEntry().getTable().getName(), comparison.getMatchCount(),
                    comparison.getMismatchCount(), comparison.getMissingCount(), comparison.getExtraCount()});
            // Counts the tables that match fully. For 5 compared tables of which 3 match, the
            // status gets 5 and 2.
            matching += comparison.isMatching() ? 1 : 0;
        }
        statusLabel.setText(Messages.format("comparedatadialog_status", results.size(), results.size() - matching));
        updateButtons();
    }

    /**
     * All three actions need a finished compare, so they share one condition.
     */
    private void updateButtons() {
        reportButton.setEnabled(connectionInfo != null);
        syncButton.setEnabled(connectionInfo != null);
        saveButton.setEnabled(connectionInfo != null);
    }

    /** Asks the HTML options, then writes the report to the file they name. */
    private void writeReport() {
        // The panel asks for the HTML options; apply must run before getOutputFile so that the
        // chosen file name is in effect.
        HtmlExportPanel panel = new HtmlExportPanel(false);
        if (JOptionPane.showConfirmDialog(this, panel, Messages.getString("comparedatadialog_report_title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        try {
            panel.apply();
            File file = new File(panel.getOutputFile());
            // The file is prepared before it is opened. The UTF-8 stream is closed by the try
            // block before the success message is shown.
            FileUtils.prepareFile(file);
            try (PrintStream out = new PrintStream(new FileOutputStream(file), false, "UTF-8")) {
                new HtmlReportWriter(out, new ArrayList<>(comparisons), AppContext.getInstance().getPreferences(),
                        connectionInfo, file).writeReport();
            }
            Dialogs.showMessage(this, "comparedatadialog_report_written", "comparedatadialog_title", file.getPath());
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    /**
     * This dialog is passed as the SettingsExporter; settingsSaved implements it and shows the
     * saved path in the status line.
     */
    private void saveSettings() {
        try {
            new SaveCompareSettingsDialog(owner, new CompareSession(connectionInfo, comparedTables),
                    connectionInfo.getServer(), this).setVisible(true);
        } catch (Exception e) {
            Dialogs.showError(this, e, "commonui_error");
        }
    }

    @Override
    public void settingsSaved(File file) {
        // Shows the path of the saved settings file in the status label.
        statusLabel.setText(Messages.format("comparedatadialog_settings_saved", file.getPath()));
    }

    @Override
    public void dispose() {
        // The position is saved under the same key that the constructor restores from, before the
        // window is disposed.
        AppContext.getInstance().getPreferences().savePosition("datacomp_dialog", this);
        super.dispose();
    }
}
