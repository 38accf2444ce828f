/*
 * Shows a table's schema, name, dates, logging, compression, partitioning, row count, freelists
 * and buffer pool, and turns edits to three of them into ALTER statements. TablePropertyPanel
 * calls populate with a properties snapshot. After that, changes to the name field, logging box or
 * compression box make the owner refresh its buttons. collectStatements compares those three
 * controls with the snapshot and the Table, and emits one statement for each difference. A
 * connection listener also keeps the name field in step when the same Table object reports a
 * change elsewhere.
 */
package com.talnerel.ui.tableproperty;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.ConnectionListener;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.enums.TableCompression;
import com.talnerel.enums.TableLogging;
import com.talnerel.enums.TablePartitioned;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.properties.TableProperties;
import com.talnerel.ui.widgets.RowCountPanel;
import com.talnerel.ui.property.BasePropertyPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GeneralPanel extends BasePropertyPanel {

    /**
     * Table last passed to populate; collectStatements and the connection listener both read it.
     */
    private Table table;
    protected JTextField schemaField;
    protected JTextField nameField;
    protected JTextField createdField;
    protected JTextField modifiedField;
    protected JComboBox loggingBox;
    protected JComboBox compressionBox;
    protected JComboBox partitionBox;
    protected JTextField freelistsField;
    protected JTextField freelistGroupsField;
    protected JTextField bufferPoolsField;
    protected RowCountPanel rowCountPanel;         

    /**
     * Snapshot from populate; the logging and compression boxes are compared against it.
     */
    private TableProperties original;
    private TablePropertyPanel parent;

    public GeneralPanel(JFrame frame, TablePropertyPanel propertyPanel) {
        super();
        this.parent = propertyPanel;
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 0.01;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);

        JPanel generalPanel = new JPanel(new GridBagLayout());
        generalPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_general")));

        // Each row uses the same pattern: the label takes one cell, then gridwidth REMAINDER makes
        // the control end the row.
        c.gridwidth = 1;
        schemaField = new JTextField();
        generalPanel.add(new JLabel(Messages.get("commonui_schema")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        generalPanel.add(schemaField, c);
        // Schema, dates, freelists and buffer pool go through makeReadOnly. Only the name, logging
        // and compression controls have listeners, and only they feed collectStatements.
        makeReadOnly(schemaField);


        c.gridwidth = 1;
        nameField = new JTextField();
        generalPanel.add(new JLabel(Messages.get("commonui_name")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        generalPanel.add(nameField, c);        
        // Typing in the name field triggers a button refresh, except while populate sets the text
        // with loading raised.
        nameField.getDocument().addDocumentListener(
                new DocumentListener() {
                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        if (false == loading) {
                            parent.refreshButtons();
                        }
                    }

                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        if (false == loading) {
                            parent.refreshButtons();
                        }
                    }

                    @Override
                    public void changedUpdate(DocumentEvent e) {
                        if (false == loading) {
                            parent.refreshButtons();
                        }
                    }
                });

        c.gridwidth = 1;
        createdField = new JTextField();
        generalPanel.add(new JLabel(Messages.get("commonui_created")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        generalPanel.add(createdField, c);
        makeReadOnly(createdField);

        c.gridwidth = 1;
        modifiedField = new JTextField();
        generalPanel.add(new JLabel(Messages.get("commonui_modified")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        generalPanel.add(modifiedField, c);
        makeReadOnly(modifiedField);

        c.gridwidth = 1;
        loggingBox = new JComboBox();
        generalPanel.add(new JLabel(Messages.get("oracletableproperty_logging")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        generalPanel.add(loggingBox, c);
        loggingBox.addItem(TableLogging.YES);
        loggingBox.addItem(TableLogging.NO);
        // A selection change refreshes the owner's buttons. Setting the selection in populate does
        // not, because loading is true then.
        loggingBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (false == loading) {
                    parent.refreshButtons();
                }
            }
        });


        c.gridwidth = 1;
        compressionBox = new JComboBox();
        generalPanel.add(new JLabel(Messages.get("oracletableproperty_compressed")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        generalPanel.add(compressionBox, c);
        compressionBox.addItem(TableCompression.YES);
        compressionBox.addItem(TableCompression.NO);
        compressionBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (false == loading) {
                    parent.refreshButtons();
                }
            }
        });


        c.gridwidth = 1;
        partitionBox = new JComboBox();
        generalPanel.add(new JLabel(Messages.get("oracletableproperty_partitioned")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        generalPanel.add(partitionBox, c);
        // The partition box has both values but is disabled and has no listener. It only displays
        // the stored setting and never produces a statement.
        partitionBox.addItem(TablePartitioned.YES);
        partitionBox.addItem(TablePartitioned.NO);
        partitionBox.setEnabled(false);

        c.gridwidth = 1;
        // The table field has not been assigned yet at this point; populate later gives the
        // row-count panel its table through setTable.
        rowCountPanel = new RowCountPanel(frame, table);
        generalPanel.add(new JLabel(Messages.get("commonui_row_count")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        generalPanel.add(rowCountPanel, c);

        JPanel freelistsPanel = new JPanel(new GridBagLayout());
        freelistsPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("oracletableproperty_freelists")));

        c.gridwidth = 1;
        freelistsField = new JTextField();
        freelistsPanel.add(new JLabel(Messages.get("oracletableproperty_freelists")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        freelistsPanel.add(freelistsField, c);
        makeReadOnly(freelistsField);

        c.gridwidth = 1;
        freelistGroupsField = new JTextField();
        freelistsPanel.add(new JLabel(Messages.get("oracletableproperty_freelistgroups")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        freelistsPanel.add(freelistGroupsField, c);
        makeReadOnly(freelistGroupsField);

        JPanel bufferPoolsPanel = new JPanel(new GridBagLayout());
        bufferPoolsPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("oracletableproperty_bufferpools")));

        c.gridwidth = 1;
        bufferPoolsField = new JTextField();
        bufferPoolsPanel.add(new JLabel(Messages.get("oracletableproperty_bufferpools")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        bufferPoolsPanel.add(bufferPoolsField, c);
        makeReadOnly(bufferPoolsField);
        
        // The constraints object is reused. Its gridwidth is still REMAINDER here, so each of the
        // three section panels sits on its own row with the small weighty of 0.01.
        this.setLayout(new GridBagLayout());
        this.add(generalPanel, c);
        this.add(freelistsPanel, c);
        this.add(bufferPoolsPanel, c);

        // The empty filler label takes weighty 1.0, so it absorbs the leftover vertical space and
        // keeps the sections packed at the top.
        c.weighty = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        this.add(new JLabel("  "), c);
        
        
        // The listener reads the table field when the event arrives, so it follows whichever table
        // was populated last. It matches by object identity, not by name.
        AppContext.getInstance().addListener(new ConnectionListener() {
            @Override
            public void tableChanged(Table changedTable) {
                if (changedTable == table) {
                    nameField.setText(changedTable.getName());
                }
            }
        });
        
    }

    public void populate(Table table, TableProperties object) {
        // Raising loading stops the listeners from refreshing buttons while the fields are filled;
        // the owner refreshes once after all panels load.
        loading = true;
        this.table = table;
        this.original = object;

        schemaField.setText(table.getSchema().getName());
        nameField.setText(table.getName());

        // Concatenating with an empty string turns whatever the getters return into text for the
        // read-only fields.
        createdField.setText(original.getCreated() + "");
        modifiedField.setText(original.getModified() + "");

        loggingBox.setSelectedItem(original.getLogging());
        partitionBox.setSelectedItem(original.getPartitioned());
        rowCountPanel.setTable(table);
        compressionBox.setSelectedItem(original.getCompression());        
        freelistGroupsField.setText(original.getFreelistGroups());
        freelistsField.setText(original.getFreelists());
        bufferPoolsField.setText(original.getBufferPool());
        
        // Compression can be edited only when the database major version is at least 10. For
        // example, a version of 9 disables the box, and its selection then stays equal to the
        // snapshot.
        compressionBox.setEnabled(table.getDatabase().getMajorVersion() >= 10);
        loading = false;
    }

    @Override
    public List collectStatements() throws Exception {
        // The three checks are independent and run in this order: logging, compression, rename.
        // Each one adds at most one statement, and each passes its own value to appendAlter with a
        // TableProperties holding only the changed setting.
        List list = new ArrayList();

        // LOGGING
        if (!loggingBox.getSelectedItem().equals(original.getLogging())) {
            SqlGenerator generator = parent.getGenerator();
            StringBuilder sb = new StringBuilder();
            TableProperties props = new TableProperties();
            props.setLogging((TableLogging) loggingBox.getSelectedItem());
            generator.appendAlter(table.getSchema(), table, sb, 1024L, props);
            list.add(sb.toString());
        }

        // COMPRESS
        if (!compressionBox.getSelectedItem().equals(original.getCompression())) {
            SqlGenerator generator = parent.getGenerator();
            StringBuilder sb = new StringBuilder();
            TableProperties props = new TableProperties();
            props.setCompression((TableCompression) compressionBox.getSelectedItem());
            generator.appendAlter(table.getSchema(), table, sb, 2048L, props);
            list.add(sb.toString());
        }

        // RENAME
        if (!StringUtils.isEqual(nameField.getText(), table.getName())) {
            SqlGenerator generator = parent.getGenerator();
            StringBuilder sb = new StringBuilder();
            TableProperties props = new TableProperties();
            // The field is rewritten in upper case before it is used, so typing orders_old yields
            // ORDERS_OLD both in the statement and in the field that getTableName later reads.
            nameField.setText(nameField.getText().toUpperCase());
            props.setName(nameField.getText());
            generator.appendAlter(table.getSchema(), table, sb, 8192L, props);
            list.add(sb.toString());
        }

        return list;
    }

    /**
     * TablePropertyPanel.apply reads this after executing the statements to decide whether to
     * rename the Table object.
     */
    public String getTableName() {
        return nameField.getText();
    } 
}
