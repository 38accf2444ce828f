/*
 * Creation panel for servers that lay out a database as files. It collects a database name and two
 * FileGroupFilePanel lists, one for primary data files and one for transaction log files. It
 * builds a bracketed CREATE DATABASE ... ON PRIMARY ... LOG ON script from them. The panel is also
 * the DatabaseNameProvider handed to both lists, which read the typed name through
 * getDatabaseName.
 */
package com.talnerel.createdb;

import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.Messages;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.create.DatabaseNameProvider;
import com.talnerel.create.FileGroupFilePanel;
import com.talnerel.create.FileSpecScript;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.Dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class CreateDatabaseFilesPanel extends CreateDatabaseBasePanel implements DatabaseNameProvider{
    private ValidatedTextField databaseField;
    private FileGroupFilePanel dataFilesPanel;
    private FileGroupFilePanel logFilesPanel;

    public CreateDatabaseFilesPanel(ServerConnection conn, Database options) throws Exception {
        super(conn, options);

        GridBagConstraints gbc = new GridBagConstraints();
        JPanel namePanel = new JPanel(new GridBagLayout());
        namePanel.setBorder(BorderFactory.createTitledBorder("Database"));

        gbc.weightx = 1.0;
        gbc.weighty = 0.01;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);

        gbc.gridwidth = 1;
        // Display-only field: it holds the connection's server name and is disabled below.
        ValidatedTextField serverField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
        namePanel.add(new JLabel(Messages.getString("createtabledialog_columnpanel_server_field")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        namePanel.add(serverField, gbc);
        serverField.setText(this.connection.getServerName());
        serverField.setEnabled(false);

        gbc.gridwidth = 1;
        databaseField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
        namePanel.add(new JLabel(Messages.getString("createdatabasedialog_database_field")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        namePanel.add(databaseField, gbc);

        // Both lists get this panel as their name provider, so they see whatever name is currently
        // typed.
        this.dataFilesPanel = new FileGroupFilePanel(this, this.connection, "Filegroup Files (PRIMARY)", false);
        this.logFilesPanel =  new FileGroupFilePanel(this, this.connection, "Transaction Log Files", true);

        setLayout(new GridBagLayout());
        gbc.weighty = 0.01;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(namePanel, gbc);

        // The file lists get weighty 1.0 and share the extra height, while the name box and the
        // separator keep 0.01.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(dataFilesPanel, gbc);
        add(logFilesPanel, gbc);


        gbc.weighty = 0.01;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(new JSeparator(JSeparator.HORIZONTAL), gbc);
    }

    @Override
    public int getPreferredHeight(){
        return 520;
    }

    @Override
    public int getPreferredWidth(){
        return 600;
    }

    @Override
    public boolean execute() throws Exception {
        // Newlines become spaces so the script is sent as one line; for example "CREATE DATABASE
        // [Sales]\nON PRIMARY\n..." becomes "CREATE DATABASE [Sales] ON PRIMARY ...".
        String script = this.getScript().replaceAll(NEWLINE, " ");
        this.connection.executeStatement((Database)null, script);
        Dialogs.showMessage(this, "createdatabasepanel_create_successful", "createdatabasepanel_create_successful_title");
        return true;
    }

    @Override
    public String getScript() {
        StringBuilder builder = new StringBuilder();
        // The typed name goes between square brackets exactly as entered; "Sales" gives CREATE
        // DATABASE [Sales].
        builder.append("CREATE DATABASE [").append(this.databaseField.getText()).append("]").append(NEWLINE);
        builder.append("ON PRIMARY\n");
        builder.append(FileSpecScript.build(this.dataFilesPanel));
        builder.append("LOG ON ").append(NEWLINE);
        builder.append(FileSpecScript.build(this.logFilesPanel));
        return builder.toString();
    }

    @Override
    public void validateInput() throws Exception{
        // Checks run in order (name, data files, log files) and the first failure throws. A file
        // error is prefixed with a localized label naming which list failed, followed by that
        // list's own message.
        if(this.databaseField.getText() == null || this.databaseField.getText().trim().length() < 1) {
            throw Messages.createException("umessages", "createdatabasepanel_nodatabasename_exception");
        }

        try{
            this.dataFilesPanel.checkFiles();
        }catch(Exception e){
            throw new Exception(Messages.getString("createdatabasedialog_datafiles_error") + " " + e.getMessage());
        }  try{
            this.logFilesPanel.checkFiles();
        }catch(Exception e){
            throw new Exception(Messages.getString("createdatabasedialog_logfiles_error") + " " + e.getMessage());
        }
    }

    @Override
    public String getDatabaseName(){
        return this.databaseField.getText();
    }

}
