/*
 * Builds a Swing form for defining a new database sequence, checks what the user typed, and turns
 * it into a CREATE SEQUENCE statement that is run on the database's server connection. The
 * constructor stores the database and then calls init, which lays out three titled groups of
 * inputs, wires the radio buttons to updateFieldStates and finally calls loadFormValues to fill
 * the server name, the schema list and any name taken from an existing sequence. check is meant to
 * run before create, because getSQL pastes field text into the statement unvalidated. create asks
 * getSQL for the statement, flattens its line breaks and executes it, then shows a success dialog.
 */
package com.talnerel.create;

import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.Messages;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.Sequence;
import com.talnerel.panels.AlternateRadioButton;
import com.talnerel.panels.DefaultRadioButton;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.ui.Dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 *
 * the create sequence panel
 *
 */

public class SequencePanel extends CreatorPanel {
    /**
     * Must be assigned before init runs, since loadFormValues reads the server connection and
     * schema list from it.
     */
    private Database database;
    private JTextField serverField;
    /**
     * Filled from database.getSchemas, and getSQL casts the selected item to Schema, so only
     * Schema objects should be added here.
     */
    private JComboBox schemaCombo = null;
    private JComboBox dataTypeCombo = null;
    private JTextField nameField = null;
    private JTextField startField = null;
    private JTextField incrementField = null;
    /**
     * The min, max and cache inputs each pair two radio buttons in one ButtonGroup; the text field
     * is enabled, validated and written to the SQL only while the no-prefixed button of the pair
     * is selected.
     */
    private JRadioButton minValueRadio = null;
    private JRadioButton noMinRadio = null;
    private JTextField minValueField = null;
    private JRadioButton maxValueRadio = null;
    private JRadioButton noMaxRadio = null;
    private JTextField maxValueField = null;
    /**
     * Unlike the other pairs, the cycle buttons have no text field and no listener; getSQL reads
     * noCycleRadio directly.
     */
    private JRadioButton cycleRadio = null;
    private JRadioButton noCycleRadio = null;
    private JRadioButton cacheRadio = null;
    private JRadioButton noCacheRadio = null;
    private JTextField cacheField = null;

    public SequencePanel(final Database database,
                         final Sequence oldSequence) throws Exception {
        // The superclass keeps the old sequence as oldObject, which may be null when a sequence is
        // created from scratch.
        super(oldSequence);
        this.database = database;

        // Called last so that the database field is already set when loadFormValues runs at the
        // end of init.
        init();
    }

    private Sequence getOldSequence() {
        // Returns null when no old sequence was passed in, which loadFormValues checks before
        // reading its name.
        return (Sequence)oldObject;
    }

    @Override
    protected void init() throws Exception {
        // One constraints object is reused for every component; gridwidth 1 places a label or
        // radio button on the current row and REMAINDER puts the field after it and ends the row.
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel schemaPanel = new JPanel(new GridBagLayout());
        schemaPanel.setBorder(BorderFactory.createTitledBorder(
                Messages.getString("commonui_sequence")));

        constraints.weightx=1;
        constraints.weighty=0.01;
        constraints.anchor=GridBagConstraints.NORTH;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.insets=new Insets(2,2,2,2);
        constraints.gridwidth=1;
        //server
        serverField=new ValidatedTextField(new BoundedTextDocument(
                1,255,false));
        schemaPanel.add(new JLabel(Messages.getString("sequencepanel_server_field")),constraints);
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        //just for align.
        schemaPanel.add(serverField,constraints);
        // Disabled so the server name shown by loadFormValues can be seen but not edited.
        serverField.setEnabled(false);
        constraints.gridwidth=1;
        //schema combo
        schemaCombo = new ItemComboBox();
        schemaPanel.add(new JLabel(Messages.getString("sequencepanel_schema_combo")),constraints);
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        //just for align.
        schemaPanel.add(schemaCombo,constraints);
        constraints.gridwidth=1;
        //name
        nameField=new ValidatedTextField(new BoundedTextDocument(
                1,255,false));
        schemaPanel.add(new JLabel(Messages.getString("sequencepanel_name_field")),constraints);
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        //just for align.
        schemaPanel.add(nameField,constraints);
        constraints.gridwidth=1;
        //datatype
        dataTypeCombo = new ItemComboBox();
        schemaPanel.add(new JLabel(Messages.getString("sequencepanel_datatype_combo")),constraints);
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        //just for align.
        schemaPanel.add(dataTypeCombo,constraints);
        // The selected string goes into getSQL verbatim after AS.
        dataTypeCombo.addItem("TINYINT");
        dataTypeCombo.addItem("SMALLINT");
        dataTypeCombo.addItem("INT");
        dataTypeCombo.addItem("BIGINT");
        dataTypeCombo.addItem("DECIMAL");

        JPanel valuePanel = new JPanel(new GridBagLayout());
        valuePanel.setBorder(BorderFactory.createTitledBorder("Values"));
        constraints.gridwidth=1;
        //start
        startField=new JTextField();
        valuePanel.add(new JLabel(Messages.
                getString("sequencepanel_start_field")),constraints);
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        //just for align.
        valuePanel.add(startField,constraints);
        // Start and increment both default to 1, the smallest value isInvalidNumber accepts.
        startField.setText("1");
        constraints.gridwidth=1;
        //increment
        incrementField=new JTextField();
        valuePanel.add(new JLabel(Messages.
                getString("sequencepanel_increment_field")),constraints);
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        //just for align.
        valuePanel.add(incrementField,constraints);
        incrementField.setText("1");
        //min
        ButtonGroup minGroup=new ButtonGroup();
        noMinRadio=new DefaultRadioButton();
        minValueRadio=new AlternateRadioButton();
        minGroup.add(noMinRadio);
        minGroup.add(minValueRadio);
        constraints.gridwidth=1;

        minValueField=new JTextField();
        valuePanel.add(new JLabel(Messages.
                getString("sequencepanel_min_field")),constraints);
        valuePanel.add(minValueRadio,constraints);
        valuePanel.add(noMinRadio,constraints);
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        //just for align.
        valuePanel.add(minValueField,constraints);

        // Selecting minValueRadio first leaves noMinRadio unselected, so the min field starts
        // disabled and getSQL writes NO MINVALUE until the user switches.
        minValueRadio.setSelected(true);
        minValueField.setEnabled(false);
        // Both buttons of a pair get the same listener so the field state is recomputed whichever
        // side is chosen.
        minValueRadio.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                updateFieldStates();
            }
        });
        noMinRadio.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                updateFieldStates();
            }
        });
        //max
        ButtonGroup maxGroup=new ButtonGroup();
        noMaxRadio=new DefaultRadioButton();
        maxValueRadio=new AlternateRadioButton();
        maxGroup.add(noMaxRadio);
        maxGroup.add(maxValueRadio);
        constraints.gridwidth=1;

        maxValueField=new JTextField();
        valuePanel.add(new JLabel(Messages.
                getString("sequencepanel_max_field")),constraints);
        valuePanel.add(maxValueRadio,constraints);
        valuePanel.add(noMaxRadio,constraints);
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        //just for align.
        valuePanel.add(maxValueField,constraints);
        maxValueRadio.setSelected(true);
        maxValueField.setEnabled(false);
        maxValueRadio.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                updateFieldStates();
            }
        });
        noMaxRadio.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                updateFieldStates();
            }
        });
        //parameters panel
        JPanel paramsPanel = new JPanel(new GridBagLayout());
        paramsPanel.setBorder(BorderFactory.createTitledBorder("Parameters"));
        //cycle
        ButtonGroup cyclesGroup=new ButtonGroup();
        noCycleRadio=new DefaultRadioButton();
        cycleRadio=new AlternateRadioButton();
        cyclesGroup.add(noCycleRadio);
        cyclesGroup.add(cycleRadio);
        constraints.gridwidth=1;
        paramsPanel.add(new JLabel(Messages.
                getString("sequencepanel_cycle_field")),constraints);
        paramsPanel.add(cycleRadio,constraints);
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        //just for align.
        paramsPanel.add(noCycleRadio,constraints);
        // With cycleRadio preselected, noCycleRadio is off and getSQL emits NO CYCLE by default.
        cycleRadio.setSelected(true);
        //cache
        ButtonGroup cachesGroup=new ButtonGroup();
        noCacheRadio=new DefaultRadioButton();
        cacheRadio=new AlternateRadioButton();
        cachesGroup.add(noCacheRadio);
        cachesGroup.add(cacheRadio);
        constraints.gridwidth=1;

        cacheField=new JTextField();
        paramsPanel.add(new JLabel(Messages.
                getString("sequencepanel_cache_field")),constraints);
        paramsPanel.add(cacheRadio,constraints);
        paramsPanel.add(noCacheRadio,constraints);
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        //just for align.
        paramsPanel.add(cacheField,constraints);
        // As with min and max, the cache field starts disabled and the statement gets NO CACHE
        // until noCacheRadio is chosen.
        cacheRadio.setSelected(true);
        cacheField.setEnabled(false);
        cacheRadio.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                updateFieldStates();
            }
        });
        noCacheRadio.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                updateFieldStates();
            }
        });

        // gridwidth is still REMAINDER from the cache row, so each group panel, the filler panel
        // and the separator take a full row of their own, stacked top to bottom.
        setLayout(new GridBagLayout());
        constraints.fill=GridBagConstraints.BOTH;
        constraints.weightx=1.;
        constraints.weighty=1.;
        add(schemaPanel,constraints);
        add(valuePanel,constraints);
        add(paramsPanel ,constraints);
        constraints.weighty=1.;
        constraints.fill=GridBagConstraints.BOTH;
        constraints.weightx=1.;
        add(new JPanel(),constraints);
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weighty=0.01;
        // The lower weighty keeps the separator from taking a share of extra height.
        add(new JSeparator(SwingConstants.HORIZONTAL),constraints);

        loadFormValues();
    }
    /**
     * Enables the value fields whose option is selected.
     */
    private void updateFieldStates() {
        // Each field's enabled state mirrors its pair's no-prefixed button, the same condition
        // check and getSQL use to decide whether its value is required.
        cacheField.setEnabled(noCacheRadio.isSelected());
        minValueField.setEnabled(noMinRadio.isSelected());
        maxValueField.setEnabled(noMaxRadio.isSelected());
    }
    /**
     * Load the values
     * @throws Exception
     */
    private void loadFormValues() throws Exception {
        // Shown for reference only, since serverField is disabled and getSQL never reads it.
        serverField.setText(database.getServerConnection().getServerName());

        List schemas = database.getSchemas(false);
        // Adds schemas in list order; an empty list leaves the combo empty, and getSQL would then
        // fail with a NullPointerException on the null selection.
        for(Iterator i=schemas.iterator();i.hasNext();)
            schemaCombo.addItem(i.next());

        // Only the name is copied from an existing sequence; all other inputs keep the defaults
        // set in init.
        if(getOldSequence() != null) {
            nameField.setText(getOldSequence().getName());
        }
    }

    /**
     * Checks parameters.
     * @throws Exception if some value is wrong
     */
    @Override
    public void check() throws Exception {
        //check the name
        if (nameField.getText() == null ||
                nameField.getText().trim().
                length() < 1) {
            // Checks run in a fixed order and the first failure is thrown, so an empty name is
            // reported even if every number is also wrong.
            throw Messages.createException("umessages",
                                     "createsequencepanel_noname_exception");
        }
        // A blank test uses trimmed text, so input of only spaces counts as missing.
        if (incrementField.getText() == null ||
                incrementField.getText().trim().
                length() < 1) {
            throw Messages.
                createException("umessages",
                  "createsequencepanel_noincrement_exception");
        }
        if (startField.getText() == null ||
                startField.getText().trim().
                length() < 1) {
            throw Messages.createException("umessages",
                                     "createsequencepanel_nostart_exception");
        }
        // Min, max and cache are required only when their text fields are in use, matching
        // updateFieldStates.
        if (noMinRadio.isSelected() &&
                 (minValueField.getText() == null ||
                     minValueField.getText().trim().
                     length() < 1)) {
            throw Messages.
                createException("umessages",
                                "createsequencepanel_nomin_exception");

        }
        if (noMaxRadio.isSelected() &&
                (maxValueField.getText() == null ||
                   maxValueField.getText().trim().
                   length() < 1)) {
            throw Messages.
                createException("umessages",
                  "createsequencepanel_nomax_exception");
        }
        if (noCacheRadio.isSelected() &&
                (cacheField.getText() == null ||
                   cacheField.getText().trim().
                   length() < 1)) {
            throw Messages.
                createException("umessages",
                  "createsequencepanel_nocache_exception");

        }
        // Numeric checks come after all presence checks, so a missing value is reported with its
        // own message rather than as an invalid number.
        if (isInvalidNumber(incrementField.getText())) {
            throw Messages.
                createException("umessages",
                  "createsequencepanel_invalidincrement_exception");
        }
        if (isInvalidNumber(startField.getText())) {
            throw Messages.
                createException("umessages",
                  "createsequencepanel_invalidstart_exception");
        }

        // isInvalidNumber applies a floor of 1 here too, so a minimum of 0 or below is rejected.
        if (noMinRadio.isSelected() &&
             isInvalidNumber(minValueField.getText())) {
            throw Messages.
                createException("umessages",
                                                      "createsequencepanel_invalidmin_exception");
        }
        if (noMaxRadio.isSelected() &&
             isInvalidNumber(maxValueField.getText())) {
            throw Messages.
                createException("umessages",
                                                      "createsequencepanel_invalidmax_exception");
        }
        if (noCacheRadio.isSelected() &&
              isInvalidNumber(cacheField.getText())) {
            throw Messages.
                createException("umessages",
                  "createsequencepanel_invalidcache_exception");
        }
    }

    /**
     * The edit value must be an integer of at least 1.
     *
     * @param editValue String
     * @return boolean
     */
    public static boolean isInvalidNumber(final String editValue) {
        // Delegates with a floor of 1, e.g. "5" passes while "0", "-3" and "abc" are all reported
        // invalid.
        return isInvalidNumber(editValue,1);
    }

    /**
     * the edit value must be the numeric type && can not be less then min.
     *
     * @param editValue String
     * @param min int
     * @return boolean
     */
    public static boolean isInvalidNumber(final String editValue,
                                          final int min) {
        // Every failure path ends in the catch: a null or non-numeric string, text that exceeds
        // int range such as "3000000000", or a value below min, which is turned into an exception
        // so it shares that path.
        try {
            // parseInt does not trim, so " 5" with a leading space counts as invalid even though
            // check's blank test accepts it.
            int value = Integer.parseInt(editValue);
            if (value < min) {
                throw new Exception("");
            }
        } catch (Exception ex) {
            // true means invalid; false is returned only for a parsable int that is at least min.
            return true;
        }
        return false;
    }

    /**
     * Creates a new sequence with specified parameters.
     * @return always <code>true</code>
     * @throws Exception if an error occurs
     */
    @Override
    public boolean create() throws Exception {
        // getSQL separates clauses with line breaks; they are replaced by spaces so a single-line
        // statement is sent, and any error from execute propagates before the success dialog is
        // shown.
        String sql = getSQL().replaceAll("\n", " ");
        database.getServerConnection().execute(database,
                                      sql);
        Dialogs.showMessage(this,
                                    "createsequencepanel_create_successful",
                                    "createsequencepanel_create_successful_title");

        return true;
    }

    @Override
    public String getSQL(){
        // Builds the statement by appending one clause per line, e.g. schema PUBLIC, name S1, INT,
        // start 1, increment 1 and all defaults give CREATE SEQUENCE [PUBLIC].[S1] AS INT START
        // WITH 1 INCREMENT BY 1 NO MINVALUE NO MAXVALUE NO CYCLE NO CACHE.
        String sql="CREATE SEQUENCE ";
        Schema chosenSchema = (Schema) schemaCombo.getSelectedItem();
        // Schema and sequence names are wrapped in square brackets, with the name field text
        // inserted as typed.
        sql+="["+chosenSchema.getName()+"].[";

        sql+=nameField.getText()+"]"+"\n";

        sql+=" AS "+dataTypeCombo.getSelectedItem()+"\n";

        sql+=" START WITH "+startField.getText()+"\n";

        sql+=" INCREMENT BY "+incrementField.getText()+"\n";

        // The value is written only when the min field is in use; otherwise the explicit NO
        // MINVALUE clause is emitted, and max and cache follow the same rule.
        if (noMinRadio.isSelected())
            sql+=" MINVALUE "+minValueField.getText()+"\n";
        else
            sql+=" NO MINVALUE "+"\n";

        if (noMaxRadio.isSelected())
            sql+=" MAXVALUE "+maxValueField.getText()+"\n";
        else
            sql+=" NO MAXVALUE "+"\n";

        // Chooses between CYCLE and NO CYCLE by which cycle button is selected; no value field is
        // involved.
        if (noCycleRadio.isSelected())
            sql+=" CYCLE "+"\n";
        else
            sql+=" NO CYCLE "+"\n";

        if (noCacheRadio.isSelected())
            sql+=" CACHE "+cacheField.getText()+"\n";
        else
            sql+=" NO CACHE "+"\n";
        // The returned text still contains line breaks; create strips them before execution.
        return sql;
    }

}
