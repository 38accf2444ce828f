/*
 * Gathers a synonym name and the object it points to, then builds and runs a CREATE SYNONYM
 * statement. The database combo only shows the database the panel was opened with and is disabled.
 * Schemas come from that database, or from the server when there is none. Before create, check
 * requires a name and a target object; the target schema is optional and is added only when given.
 */
package com.talnerel.create;

import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.Messages;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Synonym;
import com.talnerel.ui.Dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SynonymPanel extends CreatorPanel {

    /**
     * May be null; then the schema list comes from the server and the statement runs with a null
     * database.
     */
    private Database database = null;
    private ServerConnection server;
    private ValidatedTextField serverField;
    private JComboBox databaseCombo = null;
    private JComboBox schemaCombo = null;
    private ValidatedTextField nameField = null;
    private JTextField forObjectField = null;
    private JTextField forSchemaField = null;

    public SynonymPanel(ServerConnection server, Database database, Synonym synonym) throws Exception {
        super(synonym);
        this.database = database;
        this.server = server;
        init();
    }

    private Synonym getSynonym() {
        return (Synonym) oldObject;
    }

    @Override
    protected void init() throws Exception {
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        //Synonym settings panel
        JPanel propertiesPanel = new JPanel(new GridBagLayout());
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        propertiesPanel.setBorder(BorderFactory.createTitledBorder("Synonym"));
        //server textbox
        gridBagConstraints.gridwidth = 1;
        // The server field is shown for reference and disabled.
        serverField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
        propertiesPanel.add(new JLabel(Messages.getString("synonympanel_server_field")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        propertiesPanel.add(serverField, gridBagConstraints);
        serverField.setEnabled(false);
        //  database combo
        gridBagConstraints.gridwidth = 1;
        databaseCombo = new ItemComboBox();
        propertiesPanel.add(new JLabel(Messages.getString("commonui_database")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        propertiesPanel.add(databaseCombo, gridBagConstraints);
        gridBagConstraints.gridwidth = 1;
        schemaCombo = new ItemComboBox();
        propertiesPanel.add(new JLabel(Messages.getString("commonui_schema")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        propertiesPanel.add(schemaCombo, gridBagConstraints);
        //name of synonym
        gridBagConstraints.gridwidth = 1;
        nameField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
        propertiesPanel.add(new JLabel(Messages.getString("synonympanel_name_field")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        propertiesPanel.add(nameField, gridBagConstraints);
        //target object panel
        final JPanel passPage = new JPanel(new GridBagLayout());
        passPage.setBorder(BorderFactory.createTitledBorder("Synonym For"));
        gridBagConstraints.gridwidth = 1;
        // Optional; when filled, its trimmed text prefixes the target object in the FOR clause.
        forSchemaField = new JTextField();
        passPage.add(new JLabel(Messages.getString("synonympanel_fordatabaseschema_field")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        passPage.add(forSchemaField, gridBagConstraints);
        gridBagConstraints.gridwidth = 1;
        forObjectField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
        passPage.add(new JLabel(Messages.getString("synonympanel_forobject_field")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        passPage.add(forObjectField, gridBagConstraints);
        this.setLayout(new GridBagLayout());
        // Here both form panels and the filler get weighty 1.0, so the extra height is shared
        // between them.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        this.add(propertiesPanel, gridBagConstraints);
        this.add(passPage, gridBagConstraints);
        this.add(new JPanel(), gridBagConstraints);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weighty = 0.01;
        this.add(new JSeparator(SwingConstants.HORIZONTAL), gridBagConstraints);
        //final load
        loadValues();
    }

    private void loadValues() throws Exception {
        serverField.setText(server.getName());
        final List databases = server.getDatabases(false);
        for (int i = 0; i < databases.size(); i++) {
            final Database db = (Database) databases.get(i);
            databaseCombo.addItem(db);
        }
        // Selection happens only when a database was given, and the combo is disabled at the end,
        // so the user cannot change it.
        if (null != database) {
            databaseCombo.setSelectedItem(database);
        }
        // The schema list is fixed here at construction; it does not follow the disabled database
        // combo.
        final List r = null != database ? database.getSchemas(false) : server.getSchemas(false);
        for (int i = 0; i < r.size(); i++) {
            Schema schema = (Schema) r.get(i);
            schemaCombo.addItem(schema);
        }
        if (getSynonym() != null) {
            this.nameField.setText(getSynonym().getName());
        }
        databaseCombo.setEnabled(false);
    }

    @Override
    public void check() throws Exception {
        // Only the name and target object are required; the target schema may stay empty.
        if (this.nameField.getText() == null || nameField.getText().trim().length() < 1) {
            throw Messages.getException("umessages", "createsynonympanel_noname_exception");
        }
        if (this.forObjectField.getText() == null || forObjectField.getText().trim().length() < 1) {
            throw Messages.getException("umessages", "createsynonympanel_nofor_exception");
        }
    }

    @Override
    public boolean create() throws Exception {
        final String sql = getSQL().replaceAll("\n", " ");
        // Runs against the database the panel was opened with, which may be null.
        server.execute(database, sql);
        Dialogs.showMessage(this, "createsynonympanel_create_successful", "createsynonympanel_create_successful_title");
        return true;
    }

    @Override
    public String getSQL() {
        // Expects a schema to be selected. The synonym name is used as typed, while the target
        // parts are trimmed. Schema S, name Cust and target sales.Customers yield "CREATE SYNONYM
        // S.Cust", then "FOR sales.Customers" on a new line.
        String sql = "CREATE ";
        final Schema schema = (com.talnerel.hsqldb.Schema) schemaCombo.getSelectedItem();
        sql = sql + "SYNONYM ";
        sql = sql + schema.getName() + ".";
        sql = sql + nameField.getText() + "\n";
        sql = sql + "FOR ";
        String f = forSchemaField.getText();
        if (f != null && f.trim().length() > 0) {
            sql = sql + f.trim() + ".";
        }
        sql = sql + forObjectField.getText().trim();
        return sql;
    }
}
