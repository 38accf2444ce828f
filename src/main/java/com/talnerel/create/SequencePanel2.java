/*
 * Gathers the settings for a new sequence: the schema, name, data type, start value and increment.
 * It builds a CREATE SEQUENCE statement from them and runs it on the server that owns the given
 * schema. The constructor calls init, which lays out the form and then loadValues fills it from
 * the server and from any existing sequence. Before create, check rejects an empty name and any
 * start or increment that is not a whole number of at least 1; getSQL inserts the field text as
 * typed.
 */
package com.talnerel.create;

import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.Messages;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.Sequence;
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

public class SequencePanel2 extends CreatorPanel {

    /**
     * The schema the panel opens with; its server supplies the server name, the schema list, the
     * capability checks and the connection used by create.
     */
    private Schema schemaObject;
    private JTextField serverField;
    private JComboBox schemaCombo = null;
    private JComboBox datatypeCombo = null;
    private JTextField nameField = null;
    private JTextField startField = null;
    private JTextField incrementField = null;

    public SequencePanel2(Schema schemaObject, Sequence seq) throws Exception {
        super(seq);
        // Set before init because loadValues reads this schema through its server.
        this.schemaObject = schemaObject;
        init();
    }

    private Sequence getSequence() {
        return (Sequence) oldObject;
    }

    @Override
    protected void init() throws Exception {
        // One constraints object is reused for every cell. Gridwidth 1 places a label, and
        // REMAINDER places its field and ends the row.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        //Sequence settings panel
        JPanel propertiesPanel = new JPanel(new GridBagLayout());
        propertiesPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_sequence")));
        //defaults
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.01;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        //server textbox
        gridBagConstraints.gridwidth = 1;

        serverField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
        propertiesPanel.add(new JLabel(Messages.getString("sequencepanel_server_field")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

        propertiesPanel.add(serverField, gridBagConstraints);
        // Shows the server name for reference only; the user cannot edit it.
        serverField.setEnabled(false);
        //  schema combo
        gridBagConstraints.gridwidth = 1;

        schemaCombo = new ItemComboBox();
        propertiesPanel.add(new JLabel(Messages.getString("sequencepanel_schema_combo")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

        propertiesPanel.add(schemaCombo, gridBagConstraints);
        //name
        gridBagConstraints.gridwidth = 1;

        nameField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
        propertiesPanel.add(new JLabel(Messages.getString("sequencepanel_name_field")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

        propertiesPanel.add(nameField, gridBagConstraints);
        //datatype
        gridBagConstraints.gridwidth = 1;
        datatypeCombo = new ItemComboBox();
        propertiesPanel.add(new JLabel(Messages.getString("sequencepanel_datatype_combo")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

        propertiesPanel.add(datatypeCombo, gridBagConstraints);
        // The only data types offered, and the one selected goes straight into the AS clause.
        datatypeCombo.addItem("INTEGER");
        datatypeCombo.addItem("BIGINT");
        //values panel
        final JPanel passPage = new JPanel(new GridBagLayout());
        passPage.setBorder(BorderFactory.createTitledBorder("Values"));
        gridBagConstraints.gridwidth = 1;
        startField = new JTextField();
        passPage.add(new JLabel(Messages.getString("sequencepanel_start_field")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

        passPage.add(startField, gridBagConstraints);
        // Start and increment both default to 1, the lowest values check accepts.
        startField.setText("1");
        gridBagConstraints.gridwidth = 1;
        incrementField = new JTextField();
        passPage.add(new JLabel(Messages.getString("sequencepanel_increment_field")), gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;

        passPage.add(incrementField, gridBagConstraints);
        incrementField.setText("1");
        //add children to main panel
        this.setLayout(new GridBagLayout());
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.01;
        this.add(propertiesPanel, gridBagConstraints);
        this.add(passPage, gridBagConstraints);
        passPage.add(new JLabel(" "), gridBagConstraints);
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1.0;
        //add empty panel and separator
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // An empty filler with weighty 1.0 takes the extra height, so the two form panels stay at
        // the top.
        this.add(new JPanel(), gridBagConstraints);
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weighty = 0.01;
        this.add(new JSeparator(SwingConstants.HORIZONTAL), gridBagConstraints);
        //final load
        loadValues();
    }

    private void loadValues() throws Exception {
        serverField.setText(schemaObject.getServer().getName());
        // Lists every schema of the server and then selects the schema the panel was opened with.
        List r = schemaObject.getServer().getSchemas(false);
        for (int i = 0; i < r.size(); i++) {
            Schema schema = (Schema) r.get(i);
            schemaCombo.addItem(schema);
        }
        schemaCombo.setSelectedItem(schemaObject);

        // When an existing sequence is given, its name is used to prefill the field.
        if (getSequence() != null) {
            this.nameField.setText(getSequence().getName());
        }
    }

    @Override
    public void check() throws Exception {
        // Blank checks come first, then range checks. The range check parses the raw text, so " 5"
        // with a space fails even though it passed the trimmed blank check. Text that is not a
        // valid int, such as "abc" or "2147483648", also counts as below one.
        if (this.nameField.getText() == null || nameField.getText().trim().length() < 1) {
            throw Messages.getException("umessages", "createsequencepanel_noname_exception");
        }
        if (incrementField.getText() == null || incrementField.getText().trim().length() < 1) {
            throw Messages.getException("umessages", "createsequencepanel_noincrement_exception");
        }
        if (startField.getText() == null || startField.getText().trim().length() < 1) {
            throw Messages.getException("umessages", "createsequencepanel_nostart_exception");
        }
        if (isBelowOne(incrementField.getText())) {
            throw Messages.getException("umessages", "createsequencepanel_invalidincrement_exception");
        }
        if (isBelowOne(startField.getText())) {
            throw Messages.getException("umessages", "createsequencepanel_invalidstart_exception");
        }
    }

    public static boolean isBelowOne(String start) {
        return isBelowMinimum(start, 1);
    }

    /**
     * Returns true when the text does not parse as an int or parses below minValue. The throw
     * inside the try sends low values to the same catch as parse errors. For example, ("0", 1)
     * gives true, ("7", 1) gives false and ("x", 1) gives true.
     */
    public static boolean isBelowMinimum(String start, int minValue) {
        try {
            final int s = Integer.parseInt(start);
            if (s < minValue) {
                throw new Exception("");
            }
            return false;
        } catch (Exception ex) {
            return true;
        }
    }

    @Override
    public boolean create() throws Exception {
        // Newlines become spaces so the statement runs as one line. The message shows only if
        // execute returns, because a failure throws past it.
        final String sql = getSQL().replaceAll("\n", " ");
        // Runs with no database argument, on the server of the original schema.
        schemaObject.getServer().execute(null, sql);
        Dialogs.showMessage(this, "createsequencepanel_create_successful", "createsequencepanel_create_successful_title");
        return true;
    }

    protected boolean canCreateSequences() {
        return schemaObject.getServer().supportsSequences();
    }

    protected boolean isConnected() {
        return schemaObject.getServer().isConnected();
    }

    /**
     * Expects a schema to be selected. With schema PUBLIC, name ORDER_SEQ, INTEGER and the
     * defaults, it yields "CREATE SEQUENCE PUBLIC.ORDER_SEQ", then "AS INTEGER", "START WITH 1"
     * and "INCREMENT BY 1", each on its own indented line.
     */
    @Override
    public String getSQL() {
        String sql = "CREATE SEQUENCE ";
        final Schema schema = (Schema) schemaCombo.getSelectedItem();
        sql = sql + schema.getName() + ".";
        sql = sql + nameField.getText() + "\n";
        sql = sql + "  AS " + datatypeCombo.getSelectedItem() + "\n";
        sql = sql + "  START WITH " + startField.getText() + "\n";
        sql = sql + "  INCREMENT BY " + incrementField.getText() + "\n";
        return sql;
    }
}
