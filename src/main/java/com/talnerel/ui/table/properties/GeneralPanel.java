/*
 * Shows a table's schema, name, creation and modification times, engine, character set and
 * collation, and turns edits to the name, engine, charset or collation into DDL statements. The
 * owning TablePropertiesPanel calls load, which fills every control while the inherited loading
 * flag suppresses change events. After that, each editable control reports edits through
 * owner.updateButtons, and choosing a charset rebuilds the collation list. buildStatements
 * compares the controls against the loaded TableOptions and the Table name. A connection listener
 * keeps the name field in step when the same Table object is reported changed.
 */
package com.talnerel.ui.table.properties;

import com.talnerel.ddl.SqlGenerator;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.ConnectionListener;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.hsqldb.info.TableOptions;
import com.talnerel.hsqldb.Table;
import com.talnerel.ui.table.BasePropertyPanel;
import com.talnerel.ui.MainApp;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GeneralPanel extends BasePropertyPanel {

    /**
     * Set by load and read by buildStatements, updateCollations and the connection listener; null
     * until load runs.
     */
    private Table table;
    protected JLabel databaseLabel;
    protected JTextField databaseField;
    protected JTextField nameField;
    protected JTextField createdField;
    protected JTextField modifiedField;
    protected JComboBox engineBox;
    protected JComboBox charsetBox;
    protected JComboBox collationBox;
    /**
     * The options as loaded, which buildStatements compares the combo boxes against and which
     * supply the fallback values when a list cannot be read.
     */
    private TableOptions tableInfo;
    private TablePropertiesPanel owner;

    public GeneralPanel(TablePropertiesPanel owner) {
        this.owner = owner;
        // One constraints object is reused for every add, so each setting stays in force until it
        // is changed. gridwidth 1 places a label and REMAINDER ends the row after its field,
        // giving one label-field pair per row.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0;
        // The small vertical weight lets the filler label added at the end take almost all extra
        // height, which keeps the form at the top.
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        //状态
        JPanel statusPanel = new JPanel(new GridBagLayout());
        statusPanel.setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_general")));

        //库
        gridBagConstraints.gridwidth = 1;
        // The schema, created and modified fields get no listener, so editing them never enables
        // the buttons, and buildStatements ignores them.
        databaseField = new JTextField();
        databaseLabel = new JLabel(Messages.get("commonui_database"));
        statusPanel.add(databaseLabel, gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        statusPanel.add(databaseField, gridBagConstraints);
        BasePropertyPanel.styleField(databaseField);

        //名称
        gridBagConstraints.gridwidth = 1;
        nameField = new JTextField();
        statusPanel.add(new JLabel(Messages.get("commonui_name")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        statusPanel.add(nameField, gridBagConstraints);
        // Of the text fields, only name edits reach updateButtons; events raised during load are
        // skipped through the loading flag.
        nameField.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                if (!loading) {
                    GeneralPanel.this.owner.updateButtons();
                }
            }

            public void removeUpdate(DocumentEvent e) {
                if (!loading) {
                    GeneralPanel.this.owner.updateButtons();
                }
            }

            public void changedUpdate(DocumentEvent e) {
                if (!loading) {
                    GeneralPanel.this.owner.updateButtons();
                }
            }
        });

        //创建
        gridBagConstraints.gridwidth = 1;
        createdField = new JTextField();
        statusPanel.add(new JLabel(Messages.get("commonui_created")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        statusPanel.add(createdField, gridBagConstraints);
        BasePropertyPanel.styleField(createdField);

        //修改
        gridBagConstraints.gridwidth = 1;
        modifiedField = new JTextField();
        statusPanel.add(new JLabel(Messages.get("commonui_modified")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        statusPanel.add(modifiedField, gridBagConstraints);
        BasePropertyPanel.styleField(modifiedField);
        //引擎类型

        gridBagConstraints.gridwidth = 1;
        engineBox = new JComboBox();
        statusPanel.add(new JLabel(Messages.get("commonui_engine")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        statusPanel.add(engineBox, gridBagConstraints);
        engineBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!loading) {
                    GeneralPanel.this.owner.updateButtons();
                }
            }
        });
        //编码
        gridBagConstraints.gridwidth = 1;
        charsetBox = new JComboBox();
        statusPanel.add(new JLabel(Messages.get("commonui_charset")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        statusPanel.add(charsetBox, gridBagConstraints);
        // Rebuilds the collation choices before the buttons are refreshed, so the collation box
        // follows the newly chosen charset.
        charsetBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!loading) {
                    GeneralPanel.this.updateCollations();
                    GeneralPanel.this.owner.updateButtons();
                }
            }
        });

        gridBagConstraints.gridwidth = 1;
        collationBox = new JComboBox();
        statusPanel.add(new JLabel(Messages.get("commonui_collation")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        statusPanel.add(collationBox, gridBagConstraints);
        collationBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (!loading) {
                    GeneralPanel.this.owner.updateButtons();
                }
            }
        });
        //整体布局
        setLayout(new GridBagLayout());
        // Added with the gridwidth REMAINDER and weighty 0.01 left over from the last row. The
        // weighty 1.0 filler label below then absorbs the remaining height.
        add(statusPanel, gridBagConstraints);
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        add(new JLabel("  "), gridBagConstraints);

        // Registered on the shared AppContext, and the identity check reacts only to the exact
        // Table object loaded here. Outside load the flag is false, so the name change this makes
        // also calls updateButtons.
        AppContext.instance().addListener(new ConnectionListener() {

            @Override
            public void onTableChanged(Table newTable) {
                if (newTable == GeneralPanel.this.table) {
                    GeneralPanel.this.nameField.setText(newTable.getName());
                }
            }
        });
    }

    //显示表状态信息
    public void load(Table table, TableOptions tableInfo) {
        // Every control change below happens while loading is true, so neither the combo boxes'
        // action events nor the name field's document events reach updateButtons.
        loading = true;
        this.table = table;
        this.tableInfo = tableInfo;
        this.databaseField.setText(table.getDatabase().getSchema().getName());
        nameField.setText(table.getName());
        // A null timestamp shows as an empty field; any other value is shown through its string
        // form.
        if (null == tableInfo.getCreated()) {
            createdField.setText("");
        } else {
            createdField.setText(tableInfo.getCreated() + "");
        }
        if (null == tableInfo.getModified()) {
            modifiedField.setText("");
        } else {
            modifiedField.setText(tableInfo.getModified() + "");
        }
        try {
            // The current engine is appended if the table's list lacks it, so setSelectedItem can
            // select it. On any failure the box holds only the current engine, and nothing is
            // logged.
            List list = table.getEngines(false);
            if (!list.contains(tableInfo.getEngine())) {
                list.add(tableInfo.getEngine());
            }
            this.engineBox.removeAllItems();
            for (String e : (List<String>) list) {
                this.engineBox.addItem(e);
            }
            this.engineBox.setSelectedItem(tableInfo.getEngine());
        } catch (Exception e) {
            this.engineBox.removeAllItems();
            this.engineBox.addItem(tableInfo.getEngine());
        }
        try {
            // Follows the same pattern as the engines, except that failures are logged as SEVERE
            // before falling back to the current charset alone.
            List list = table.getCharsets(false);
            if (!list.contains(tableInfo.getCharset())) {
                list.add(tableInfo.getCharset());
            }
            this.charsetBox.removeAllItems();
            for (String e : (List<String>) list) {
                this.charsetBox.addItem(e);
            }
            this.charsetBox.setSelectedItem(tableInfo.getCharset());
        } catch (Exception e) {
            MainApp.instance().log(Level.SEVERE, "Exception", e);
            this.charsetBox.removeAllItems();
            this.charsetBox.addItem(tableInfo.getCharset());
        }
        try {
            Map<String, List<String>> map = table.getCollations(false);
            collationBox.removeAllItems();
            // The full list for the charset is offered only when it contains the current
            // collation; otherwise the box holds just that collation. Example: a charset list [a,
            // b] with collation a gives [a, b] with a selected, while collation c gives only [c].
            if (map.containsKey(tableInfo.getCharset()) && map.get(tableInfo.getCharset()).contains(tableInfo.getCollation())) {
                for (String str : map.get(tableInfo.getCharset())) {
                    collationBox.addItem(str);
                }
            } else {
                collationBox.addItem(tableInfo.getCollation());
            }
            collationBox.setSelectedItem(tableInfo.getCollation());
        } catch (Exception e) {
            MainApp.instance().log(Level.SEVERE, "Exception", e);
            this.collationBox.removeAllItems();
            this.collationBox.addItem(tableInfo.getCollation());
        }
        loading = false;
    }

    /**
     * Loads the choices for the selected charset from getCollations(false). If the charset has no
     * entry, looping over null throws, and that or any lookup failure leaves only the loaded
     * collation.
     */
    private void updateCollations() {
        this.collationBox.removeAllItems();
        try {
            String selected = (String) this.charsetBox.getSelectedItem();
            Map<String, List<String>> map = table.getCollations(false);
            for (String e : (List<String>) map.get(selected)) {
                this.collationBox.addItem(e);
            }
        } catch (Exception e) {
            this.collationBox.removeAllItems();
            this.collationBox.addItem(tableInfo.getCollation());
        }
    }

    /**
     * Produces up to three statements in a fixed order: engine, then charset with collation, then
     * rename. Each comes from fresh TableOptions holding only its own values, with its own
     * constant passed to the generator. Charset and collation share one statement, so changing
     * only the collation still sends the charset too.
     */
    @Override
    public List buildStatements() throws Exception {
        List list = new ArrayList();
        if (!StringUtils.same(engineBox.getSelectedItem().toString(), tableInfo.getEngine())) {
            SqlGenerator generator = this.owner.getGenerator();
            StringBuilder sqlBuffer = new StringBuilder();
            TableOptions tableOptions = new TableOptions();
            tableOptions.setEngine(engineBox.getSelectedItem().toString());
            generator.generate(table.getDatabase(), table, sqlBuffer, 16384L, tableOptions);
            list.add(sqlBuffer.toString());
        }
        if (!StringUtils.same(collationBox.getSelectedItem().toString(), tableInfo.getCollation()) || !StringUtils.same(charsetBox.getSelectedItem().toString(), tableInfo.getCharset())) {
            SqlGenerator generator = this.owner.getGenerator();
            StringBuilder sqlBuffer = new StringBuilder();
            TableOptions tableOptions = new TableOptions();
            tableOptions.setCollation(collationBox.getSelectedItem().toString());
            tableOptions.setCharset(charsetBox.getSelectedItem().toString());
            generator.generate(table.getDatabase(), table, sqlBuffer, 65536L, tableOptions);
            list.add(sqlBuffer.toString());
        }
        // Compared with the Table's current name. TablePropertiesPanel makes the same comparison
        // after executing the statements, to decide whether to call rename.
        if (!StringUtils.same(nameField.getText(), table.getName())) {
            SqlGenerator generator = this.owner.getGenerator();
            StringBuilder sqlBuffer = new StringBuilder();
            TableOptions tableOptions = new TableOptions();
            tableOptions.setName(nameField.getText());
            generator.generate(table.getDatabase(), table, sqlBuffer, 8192L, tableOptions);
            list.add(sqlBuffer.toString());
        }
        return list;
    }

    /**
     * Returns the edited, possibly unsaved text rather than the Table's stored name.
     */
    public String getTableName() {
        return nameField.getText();
    }
}
