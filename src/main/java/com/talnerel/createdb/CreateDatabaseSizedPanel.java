/*
 * Creation panel for servers that place a database on devices. It offers a name, a data device and
 * a log device, each with a size and a K, M or G unit, plus FOR LOAD and WITH OVERRIDE checkboxes.
 * These become a CREATE DATABASE ... ON device = 'size' LOG ON device = 'size' script. The device
 * choices are loaded once during construction from the connection's device list. execute runs the
 * script as one line and reports success, and validateInput checks the name and both sizes.
 */
package com.talnerel.createdb;

import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.Messages;
import com.talnerel.codec.NumberRangeDocument;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Tablespace;
import com.talnerel.ui.Dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class CreateDatabaseSizedPanel extends CreateDatabaseBasePanel{
    private ValidatedTextField serverField;
    private ValidatedTextField databaseField;

    private JComboBox dataDeviceCombo;
    private ValidatedTextField dataSizeField;
    private JComboBox dataSizeUnitCombo;

    private JComboBox logDeviceCombo;
    private ValidatedTextField logSizeField;
    private JComboBox logSizeUnitCombo;

    private JCheckBox forLoadCheck;
    private JCheckBox overrideCheck;

    public CreateDatabaseSizedPanel(ServerConnection conn, Database options) throws Exception {
        super(conn, options);

        GridBagConstraints gbc = new GridBagConstraints();
        JPanel namePanel = new JPanel(new GridBagLayout());

        gbc.weightx = 1.0;
        gbc.weighty = 0.01;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(2, 2, 2, 2);

        gbc.gridwidth = 1;
        this.serverField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
        namePanel.add(new JLabel(Messages.getString("createtabledialog_columnpanel_server_field")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        namePanel.add(this.serverField, gbc);
        this.serverField.setText(this.connection.getServerName());
        this.serverField.setEnabled(false);

        gbc.gridwidth = 1;
        this.databaseField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
        namePanel.add(new JLabel(Messages.getString("createdatabasedialog_database_field")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        namePanel.add(this.databaseField, gbc);

        // The unit choices are filled here, and "M" is selected once the combo is placed, so the
        // default data clause reads '2M'.
        this.dataSizeUnitCombo = new ItemComboBox();
        this.dataSizeUnitCombo.addItem("K");
        this.dataSizeUnitCombo.addItem("M");
        this.dataSizeUnitCombo.addItem("G");

        gbc.gridwidth = 1;
        this.dataDeviceCombo = new ItemComboBox();
        // The size document is built with the range 1 to Integer.MAX_VALUE, and the field starts
        // at "2".
        this.dataSizeField = new ValidatedTextField(new NumberRangeDocument(1, Integer.MAX_VALUE, false));
        this.dataSizeField.setText("2");
        namePanel.add(new JLabel(Messages.getString("createdatabasedialog_datadevice_combo")), gbc);
        namePanel.add(this.dataDeviceCombo, gbc);
        // Blank label used as a spacer between the device combo and the size label.
        namePanel.add(new JLabel("    "), gbc);
        namePanel.add(new JLabel(Messages.getString("createdatabasedialog_size_field")), gbc);
        namePanel.add(this.dataSizeField, gbc);

        // REMAINDER on the unit combo closes the row, so the device, spacer, size label, size
        // field and unit all sit on one line.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        namePanel.add(this.dataSizeUnitCombo, gbc);
        this.dataSizeUnitCombo.setSelectedItem("M");

        this.logSizeUnitCombo = new ItemComboBox();
        this.logSizeUnitCombo.addItem("K");
        this.logSizeUnitCombo.addItem("M");
        this.logSizeUnitCombo.addItem("G");

        gbc.gridwidth = 1;
        this.logDeviceCombo = new ItemComboBox();
        this.logSizeField = new ValidatedTextField(new NumberRangeDocument(1, Integer.MAX_VALUE, false));
        this.logSizeField.setText("2");
        namePanel.add(new JLabel(Messages.getString("createlogbasedialog_logdevice_combo")), gbc);
        namePanel.add(this.logDeviceCombo, gbc);
        namePanel.add(new JLabel("    "), gbc);
        namePanel.add(new JLabel(Messages.getString("createlogbasedialog_size_field")), gbc);
        namePanel.add(this.logSizeField, gbc);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        namePanel.add(this.logSizeUnitCombo, gbc);
        this.logSizeUnitCombo.setSelectedItem("M");

        gbc.gridwidth = 1;
        this.forLoadCheck = new JCheckBox();
        namePanel.add(new JLabel(Messages.getString("createdatabasedialog_forload_check")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        namePanel.add(this.forLoadCheck, gbc);

        gbc.gridwidth = 1;
        this.overrideCheck = new JCheckBox();
        namePanel.add(new JLabel(Messages.getString("createdatabasedialog_override_check")), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        namePanel.add(this.overrideCheck, gbc);

        // Filler label with weighty 1.0 takes the leftover height and pushes the rows to the top.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        namePanel.add(new JLabel("  "), gbc);

        setLayout(new GridBagLayout());
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(namePanel, gbc);

        gbc.weighty = 0.01;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(new JSeparator(JSeparator.HORIZONTAL), gbc);

        // Must run after both device combos exist, since it adds items to them.
        loadDevices();
    }

    /**
     * Each accepted Tablespace goes into both combos, so data and log may pick the same device.
     * Any exception while listing devices is swallowed, which leaves the combos empty.
     */
    private void loadDevices() {
        try {
            List devices = this.connection.getDevices(false);
            String type = null;
            for (Object o : devices) {
                Tablespace tablespace = (Tablespace) o;
                // A null type is skipped; the value is trimmed and compared ignoring case, so " 0
                // " is accepted.
                type = (String) tablespace.getProperty("cntrltype");
                // only devices of control type 0 are offered
                if(type != null  && type.trim().equalsIgnoreCase("0")){
                    this.dataDeviceCombo.addItem(tablespace);
                    this.logDeviceCombo.addItem(tablespace);
                }
            }
        } catch (Exception e) {

        }
    }


    @Override
    public boolean execute() throws Exception {
        // Newlines become spaces so the whole script is sent as a single line.
        String script = this.getScript().replaceAll(NEWLINE, " ");
        this.connection.executeStatement((Database)null, script);
        Dialogs.showMessage(this, "createdatabasepanel_create_successful", "createdatabasepanel_create_successful_title");
        return true;
    }

    @Override
    public String getScript() {
        StringBuilder builder = new StringBuilder();
        // Unlike the files panel, the name is not bracketed.
        builder.append("CREATE DATABASE ").append(this.databaseField.getText()).append(NEWLINE);
        // The device appears through its string form, with size and unit joined inside quotes;
        // device dev1, size 20 and unit M give "ON dev1 = '20M'".
        builder.append("ON ").append(this.dataDeviceCombo.getSelectedItem()).append(" = '").append(this.dataSizeField.getText()).append(this.dataSizeUnitCombo.getSelectedItem()).append("'").append(NEWLINE);
        builder.append("LOG ON ").append(this.logDeviceCombo.getSelectedItem()).append(" = '").append(this.logSizeField.getText()).append(this.logSizeUnitCombo.getSelectedItem()).append("'").append(NEWLINE);
        // FOR LOAD comes before WITH OVERRIDE, and the last clause gets no trailing newline.
        if(this.forLoadCheck.isSelected()){
            builder.append("FOR LOAD").append(NEWLINE);
        }
        if(this.overrideCheck.isSelected()){
            builder.append("WITH OVERRIDE");
        }
        return builder.toString();
    }

    @Override
    public void validateInput() throws Exception{
        if(this.databaseField.getText() == null || this.databaseField.getText().trim().length() < 1) {
            throw Messages.createException("umessages", "createdatabasepanel_nodatabasename_exception");
        }
        // The size checks run after the name check, data before log, and the first failure throws
        // with its own message key.
        if(!this.dataSizeField.isValid()){
            throw Messages.createException("umessages", "createdatabasepanel_invalid_data_size_exception");
        }
        if(!this.logSizeField.isValid()){
            throw Messages.createException("umessages", "createlogbasepanel_invalid_log_size_exception");
        }
    }

}
