/*
 * Edits two per-connection settings: the query editor's default database and whether the schema
 * browser shows the default database in bold. loadSettings fills the combo and checkbox from the
 * connection and runs again whenever that connection connects or disconnects. Each user change
 * calls updateButtonState, which enables Update only while the shown values differ from the saved
 * ones. saveSettings writes both values back and disables the button again.
 */
package com.talnerel.ui.settings;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.ConnectionListener;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.MainApp;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class QueryEditorSettingsPanel  extends BaseSettingsPanel {
    private JButton updateButton;
    private ItemComboBox defaultDatabaseCombo;
    private JCheckBox schemaBrowserCheckBox;
    
    public QueryEditorSettingsPanel(ServerConnection connection) {
        super(connection);
        initComponents();
    }
    
    protected void initComponents() {

        JPanel queryEditorPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        queryEditorPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_query_editor")));

        gridBagConstraints.gridwidth = 1;
        defaultDatabaseCombo = new ItemComboBox();
        queryEditorPanel.add(new JLabel(Messages.get("servercontentpanel_settings_default_database")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        queryEditorPanel.add(defaultDatabaseCombo, gridBagConstraints);

        // A filler row with weighty 1.0 separates the combo row from the description label below
        // it.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;        
        queryEditorPanel.add(new JPanel(), gridBagConstraints);

        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        queryEditorPanel.add(new JLabel(Messages.get("servercontentpanel_settings_default_database_desc")) , gridBagConstraints);

        defaultDatabaseCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateButtonState();
            }
        });

        //Schema Browser panel

        JPanel schemaBrowserPanel = new JPanel(new GridBagLayout());
        // The shared constraints are set back to row values for the second panel, since the filler
        // step above changed them.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        schemaBrowserPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_schema_browser")));

        schemaBrowserCheckBox = new JCheckBox();

        gridBagConstraints.gridwidth = 1;
        schemaBrowserPanel.add(new JLabel(Messages.get("servercontentpanel_settings_schema_browser_bold")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        schemaBrowserPanel.add(schemaBrowserCheckBox, gridBagConstraints);

        schemaBrowserCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateButtonState();
            }
        });

        //update button
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
        updateButton = new JButton(Messages.get("commonui_update"));
        buttonPanel.add(updateButton);
        updateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveSettings();
            }
        });

        setLayout(new GridBagLayout());
        // gridwidth is still REMAINDER from the checkbox row, so each add here takes a row of its
        // own and the panels stack vertically.
        add(queryEditorPanel, gridBagConstraints);
        add(schemaBrowserPanel, gridBagConstraints);
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        add(new JLabel(), gridBagConstraints);
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(buttonPanel, gridBagConstraints);

        AppContext context = AppContext.getInstance();
        // Connections are compared by identity, so events from any other connection are ignored.
        connectionListener = new ConnectionListener() {
            public void beforeConnect(ServerConnection connection) {}
            public void beforeDisconnect(ServerConnection connection) {}
            public void onDisconnect(ServerConnection connection) {
                if (connection == QueryEditorSettingsPanel.this.connection) {
                    loadSettings();
                }
            }
            public void onConnect(ServerConnection connection) {
                if (connection == QueryEditorSettingsPanel.this.connection) {
                    loadSettings();
                }
            }

        };

        context.addConnectionListener(connectionListener);

        loadSettings();
    }


    /**
     * The default entry is saved as an empty string and a Database as its name. Any other
     * selection, such as the not-connected entry, leaves the saved database unchanged. The bold
     * flag is saved in every case. Once saving finishes, the saved values match the shown ones, so
     * updateButtonState disables Update.
     */
    protected void saveSettings() {
        if (connection != null) {
            Object defaultDatabase = defaultDatabaseCombo.getSelectedItem();
            if (defaultItem.equals(defaultDatabase))
                connection.setSetting("qe_default_database","");
            else if (defaultDatabase instanceof Database) {
                Database db = (Database)defaultDatabase;
                connection.setSetting("qe_default_database", db.getName());
            }
            Boolean selected = schemaBrowserCheckBox.isSelected();
            connection.setSetting("schemabrowser_def_database_bold",selected);
        }
        updateButtonState();
    }


    /**
     * The combo is enabled only when connected. It lists the default entry first, then each
     * database, and selects the one whose name equals the saved value. If listing the databases
     * fails, the failure is logged and the combo keeps the entries added so far. When not
     * connected, the combo holds only the not-connected entry. The checkbox is read from the
     * connection whenever one is set, even while disconnected.
     */
    protected void loadSettings() {
        defaultDatabaseCombo.removeAllItems();
        defaultDatabaseCombo.setEnabled(connection != null && connection.isConnected());
        if (connection != null && connection.isConnected()) {
            String defaultDatabase = connection.getSetting("qe_default_database");
            defaultDatabaseCombo.addItem(defaultItem);
            try {
                List databases =  connection.getDatabases(false);
                for (Iterator i=databases.iterator();i.hasNext();) {
                    Database db = (Database)i.next();
                    defaultDatabaseCombo.addItem(db);
                    if (StringUtils.isEqual(db.getName(), defaultDatabase))
                        defaultDatabaseCombo.setSelectedItem(db);
                }
            } catch (Exception ex) {
                MainApp.getLogger().log(Level.WARNING, "Error getting list of databases ", ex);
            }
        } else {
            defaultDatabaseCombo.addItem(notConnectedItem);
        }

        schemaBrowserCheckBox.setSelected(connection != null && connection.getBooleanSetting("schemabrowser_def_database_bold"));
        updateButtonState();
    }


    /**
     * Brings both sides to strings before comparing. An empty saved value stands for the default
     * entry, and a selected Database stands for its name. For example, with "SALES" saved and the
     * SALES database selected, both sides are "SALES" and the result is false. currentDatabase +
     * "" turns a null selection into "null", which counts as changed.
     */
    private boolean isDefaultDatabaseChanged() {
        if (null == connection)
            return false;

        String savedDatabase = connection.getSetting("qe_default_database");
        Object currentDatabase = defaultDatabaseCombo.getSelectedItem();

        if (StringUtils.isEmpty(savedDatabase))
            savedDatabase = defaultItem;
        
        if (currentDatabase instanceof Database)
            currentDatabase = ((Database)currentDatabase).getName();
        
        return !StringUtils.isEqual(currentDatabase + "", savedDatabase);
    }


    /**
     * The checkbox is compared first. The database is compared only when connected and the
     * checkbox is unchanged, since a disconnected combo holds only the not-connected entry.
     */
    private void updateButtonState() {
        boolean changed = false;
        if (null != connection) {
            changed = schemaBrowserCheckBox.isSelected() != connection.getBooleanSetting("schemabrowser_def_database_bold");
            if (connection.isConnected() && !changed)
                changed = isDefaultDatabaseChanged();
        }

        updateButton.setEnabled(changed);
    }
}
