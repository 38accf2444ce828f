/*
 * Builds a Swing form for composing a CREATE VIEW statement and runs it on the server behind the
 * container the panel was opened from. The constructor keeps the container and its dialect, then
 * init lays out a server field, optional database and schema pickers, a name field and a SQL area,
 * fills the pickers and preselects the starting node. Choosing a database rebuilds the schema
 * list. getSQL assembles the statement from the current selections, and create flattens its
 * newlines, executes it and reports success.
 */
package com.talnerel.create;

import com.talnerel.codec.Messages;
import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.View;
import com.talnerel.ui.Dialogs;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A panel to allow the user to create a view in a
 * database or schema.
 *
 */
 
public class CreateViewPanel extends CreatorPanel {
    
    private ValidatedTextField viewNameField;
    /**
     * Stays null when the dialect does not support databases, and later code tests for that null
     * before using it.
     */
    private JComboBox databaseCombo = null;
    /**
     * Stays null when the dialect does not support schemas.
     */
    private JComboBox schemaCombo = null;
    private JTextArea sqlTextArea;
    
    /**
     * The container's dialect, which decides which pickers exist and how the view name is
     * prefixed.
     */
    private ServerConnection server;
    private Container node;

    /**
     * init reads server and node, so both must be assigned before it is called.
     */
    public CreateViewPanel(Container container, View view) throws Exception{
        super(view);
        this.server = container.getDialect();
        this.node = container;
        init();
    }
    
    
    protected void init() throws Exception {
        GridBagConstraints c = new GridBagConstraints();
        
        JPanel textPanel = new JPanel(new BorderLayout());
        
        JPanel labelPanel = new JPanel(new GridBagLayout());
        c.weightx = 1.0;
        c.weighty = 0.01;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2,2,2,2);
        c.gridwidth = 1;
        
        // Shows the server name only; it is disabled right after its text is set.
        JTextField serverField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
        labelPanel.add(new JLabel(Messages.getString("createviewdialog_server_field")), c);
        // REMAINDER ends the grid row, so each label and its field share one row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        labelPanel.add(serverField, c);
        serverField.setText(server.getServerName());
        serverField.setEnabled(false);

        if (server.supportsDatabases()) {
            c.gridwidth = 1;
        	databaseCombo = new ItemComboBox();
        	labelPanel.add(new JLabel(Messages.getString("createviewdialog_database_combo")), c);
        	c.gridwidth = GridBagConstraints.REMAINDER;
        	labelPanel.add(databaseCombo, c);
        }
        if (server.supportsSchemas()) {
            c.gridwidth = 1;
        	schemaCombo = new ItemComboBox();
        	labelPanel.add(new JLabel(Messages.getString("createviewdialog_schema_combo")), c);
        	c.gridwidth = GridBagConstraints.REMAINDER;
        	labelPanel.add(schemaCombo, c);
        }

        c.gridwidth = 1;
        viewNameField = new ValidatedTextField(
                                  new BoundedTextDocument(1,255,false));
        labelPanel.add(new JLabel(Messages.getString("createviewdialog_view_field")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        labelPanel.add(viewNameField, c);
        
        sqlTextArea = new JTextArea();
        textPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("createviewdialog_text_field")));
        textPanel.add(new JScrollPane(sqlTextArea), BorderLayout.CENTER);
        
        // Attached before the preselection below, so selecting a database there also fills the
        // schema list.
        if (this.databaseCombo != null) {
        	this.databaseCombo.addActionListener(new ActionListener() {
        		public void actionPerformed(ActionEvent e) {
        			refreshSchemas();
        		}
        	});
        }
        
        setLayout(new GridBagLayout());
        // c still carries gridwidth REMAINDER, stacking the two panels; the 0.01 against 1.0
        // weighty gives nearly all extra height to the SQL area.
        add(labelPanel, c);
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        add(textPanel, c);
        
        // Fills the database picker when it exists, otherwise the schema picker.
        loadDatabaseItems();
        // preselect the node the panel was opened for
        if (server.usesDatabaseAndSchemaPrefix() && 
              (this.node instanceof Schema) && this.node != null) {
            Schema schema = (Schema)this.node;
            databaseCombo.setSelectedItem(schema.getDatabase());
            schemaCombo.setSelectedItem(schema);
        } else if (this.databaseCombo != null) {
            // A schema node selects its owning database; any other node is selected as it is.
            this.databaseCombo.setSelectedItem(this.node instanceof Schema ? ((Schema)this.node).getDatabase() : this.node);
        } else if (this.schemaCombo != null) {
            this.schemaCombo.setSelectedItem(this.node);
        }
        // On these servers a schema named dbo, if listed, replaces any schema chosen above.
        if (server.isSqlServer() || server.isSybase()) {
            selectSchemaByName("dbo");
        }
    }

    /**
     * Compares names case-insensitively and selects the first match; with no match the selection
     * is left unchanged.
     */
    private void selectSchemaByName(String name) {
        for (int i = 0; i < this.schemaCombo.getItemCount(); i++) {
            Object item = this.schemaCombo.getItemAt(i);
            if ((item != null) && (item instanceof Schema)) {
                Schema schema = (Schema)item;
                if (name.equalsIgnoreCase(schema.getName())) {
                    schemaCombo.setSelectedItem(item);
                    return;
                }       
            }
        }
    }
    
    /**
     * Clears and refills the schema list from the selected database; any exception is swallowed,
     * which can leave the list empty or unchanged.
     */
    private void refreshSchemas() {
        if (!server.supportsSchemas()) return;
        try {
            Database db = (Database)this.databaseCombo.getSelectedItem();
            Iterator schemas = db.getSchemas(false).iterator();
            this.schemaCombo.removeAllItems();
            while (schemas.hasNext())
                this.schemaCombo.addItem(schemas.next());
        }catch (Exception e) {
            // ignore this error
        }
    }
    
    /**
     * Loads databases when the dialect supports them, otherwise every schema on the server.
     */
    private void loadDatabaseItems() throws Exception {
        List items = null;
        
        if (server.supportsDatabases())
        	items = server.getDatabases(false);
        else
        	items = server.getAllSchemas(false);
        	
        Iterator i = items.iterator();
        
        // as it could be database or schema items, we do an
        // inspection!
        if (this.databaseCombo != null) {
            while(i.hasNext()) {
                this.databaseCombo.addItem(i.next());
            }
        } else if (this.schemaCombo != null) {
            while(i.hasNext()) {
                Object next = i.next();
                this.schemaCombo.addItem(next);
            }
        }
    }
    
    /**
     * Runs against the database chosen in the picker, else with no database for a schema node,
     * else on the node cast to a Database; errors propagate, and true is returned only after the
     * success message.
     */
    public boolean create() throws Exception {
        String ddl = getSQL();
        // Newlines become spaces, so "CREATE VIEW s.v\nAS\nSELECT 1" runs as "CREATE VIEW s.v AS
        // SELECT 1".
        ddl = ddl.replaceAll("\n", " ");
        // execute the statement
        if (databaseCombo != null && databaseCombo.getSelectedItem() instanceof Database) {
            node.getDialect().execute((Database)databaseCombo.getSelectedItem(), ddl);
        } else if (node instanceof Schema) {
            node.getDialect().execute(null, ddl);
        } else {
            node.getDialect().execute((Database)node, ddl);
        }
        Dialogs.showMessage(this, "createviewpanel_create_successful", "commonui_success");
        return true;
    }
    
    /**
     * The view name is always quoted by the dialect; the prefix comes from the first matching
     * rule: a quoted schema, then unquoted database.schema, then an unquoted schema, else none.
     */
    public String getSQL() {
        String name = "";
        String stripped = server.quoteIdentifier(viewNameField.getText());
        
        if (server.quotesSchemaPrefix()) {
        	name = server.quoteIdentifier(schemaCombo.getSelectedItem().toString()) + ".";
        }else if (server.usesDatabaseAndSchemaPrefix()) {
        	name = databaseCombo.getSelectedItem().toString() + "." + 
                   schemaCombo.getSelectedItem().toString() + ".";
        }else if (server.supportsSchemas()) {
            name = schemaCombo.getSelectedItem().toString() + ".";
        }
            
        // For schema dbo, name v1 and body SELECT 1 this gives "CREATE VIEW dbo." plus the quoted
        // v1, then "\nAS\nSELECT 1".
        String ddl = "CREATE VIEW " + name + stripped + "\n";
        ddl += "AS\n";
        ddl += sqlTextArea.getText();
        return ddl;
    }
}
