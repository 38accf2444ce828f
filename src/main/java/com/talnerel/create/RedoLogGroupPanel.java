/*
 * Builds a Swing form for adding a redo log group. The form has a read-only server name, a numeric
 * group id, a size with a K or M unit, and a member list held in RedoMemberPanel. init lays out
 * the form and finishes by filling in the server name from the connection. check rejects an empty
 * or invalid size or id, then hands member validation to the member panel. getSQL builds an ALTER
 * DATABASE ADD LOGFILE GROUP statement from the field values, and create flattens its newlines and
 * runs it on the connection.
 */
package com.talnerel.create;

import com.talnerel.codec.Messages;
import com.talnerel.codec.BoundedNumberDocument;
import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.ObjectGroup;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.panels.ItemComboBox;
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
import javax.swing.SwingConstants;

/**
 * Panel for creating a redo log group.
 */
public class RedoLogGroupPanel
    extends CreatorPanel {
    /** Connection */
    private ServerConnection database;
    private ValidatedTextField serverField;
    private ValidatedTextField redoGroupIdField;
    private ValidatedTextField sizeField;
    private RedoMemberPanel fileList;
    private JComboBox sizeUnitCombo;

    /**
     * Creates a new <code>RedoLogGroupPanel</code> instance.
     * @param database the server connection
     * @param oldGroup the existing group, if any
     * @throws Exception
     */
    public RedoLogGroupPanel(final ServerConnection database,
                             final ObjectGroup oldGroup) throws Exception {
        super(oldGroup);
        // The connection must be stored before init runs, because init ends with fillServerField,
        // which reads this field.
        this.database = database;
        init();
    }

    /** Inits the GUI */
    @Override
    protected void init() throws Exception {
        GridBagConstraints constraints = new GridBagConstraints();
        JPanel groupPanel = new JPanel(new GridBagLayout());
        groupPanel.setBorder(BorderFactory.createTitledBorder(
                "Redo Log Group"));

        // One constraints object is reused for every add. gridwidth switches between 1 for a label
        // and REMAINDER for the last cell, so each label and its field form one row.
        constraints.weightx=1;
        constraints.weighty=0.01;
        constraints.anchor=GridBagConstraints.NORTH;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.insets=new Insets(2,2,2,2);
        constraints.gridwidth=1;
        //server
        serverField=new ValidatedTextField(new BoundedTextDocument(
                1,255,false));
        groupPanel.add(new JLabel(Messages.getString("sequencepanel_server_field")),constraints);
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        //just for align.
        groupPanel.add(serverField,constraints);
        // The server name is only shown here, so the field is disabled for editing.
        serverField.setEnabled(false);
        constraints.gridwidth=1;
        //group id
        redoGroupIdField=new ValidatedTextField(new BoundedNumberDocument(1,
                255,false));
        groupPanel.add(new JLabel(Messages.getString("redogrouppanel_id_field")),constraints);
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        //just for align.
        groupPanel.add(redoGroupIdField,constraints);
        redoGroupIdField.setEnabled(true);
        constraints.gridwidth=1;
        //size
        sizeField=new ValidatedTextField(new BoundedNumberDocument(1,
                Integer.MAX_VALUE,false));
        sizeUnitCombo=new ItemComboBox();
        groupPanel.add(new JLabel(Messages.getString("redogrouppanel_size_field")),constraints);
        // The size row has three cells: label, number field and unit combo. Only the combo ends
        // the row, and its weightx is lowered to 0.1 so the number field takes most of the width.
        groupPanel.add(sizeField,constraints);
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        //just for align.
        constraints.weightx=0.1;
        groupPanel.add(sizeUnitCombo,constraints);
        constraints.weightx=1;
        //add contents into combo
        sizeUnitCombo.addItem("K");
        // The selected unit is appended right after the size number in getSQL, so 50 with M
        // becomes SIZE 50M.
        sizeUnitCombo.addItem("M");

        fileList = new RedoMemberPanel();

        // gridwidth is still REMAINDER from the size row, so the group panel, member list and
        // separator each take their own row. The weighty values 0.2, 1 and 0.01 give the member
        // list most of the vertical space.
        setLayout(new GridBagLayout());
        constraints.fill=GridBagConstraints.BOTH;
        constraints.weightx=1.;
        constraints.weighty=0.2;
        add(groupPanel, constraints);

        constraints.weighty=1.;
        add(fileList, constraints);

        constraints.fill=GridBagConstraints.HORIZONTAL;
        constraints.weighty=0.01;
        add(new JSeparator(SwingConstants.HORIZONTAL), constraints);

        fillServerField();
    }

    /**
     * Shows the server name.
     * @throws Exception
     */
    private void fillServerField() throws Exception {
        serverField.setText(database.getServerName());
    }

    /**
     * Checks parameters.
     * @throws Exception if some value is wrong
     */
    @Override
    public void check() throws Exception {
        // Blank checks run before number checks, so blank input gets the "no size" or "no id"
        // message rather than the invalid one. Size is checked before id.
        if (sizeField.getText() == null ||
            sizeField.getText().trim().
            length() < 1) {
            throw Messages.createException("umessages",
                                     "createredogrouppanel_nosize_exception");
        }
        if(redoGroupIdField.getText() == null ||
            redoGroupIdField.getText().trim().
            length() < 1) {
            throw Messages.createException("umessages",
                                     "createredogrouppanel_noid_exception");
        }
        if(InputValidator.isInvalidNumber(sizeField.getText())) {
            throw Messages.
                createException("umessages",
                  "createredogrouppanel_invalidsize_exception");
        }
        if(InputValidator.isInvalidNumber(redoGroupIdField.getText())) {
            throw Messages.
                createException("umessages",
                  "createredogrouppanel_invalidid_exception");
        }

        // Members are validated only after both fields have passed.
        fileList.validateMembers();
    }

    /**
     * Creates a new group with specified parameters.
     * @return always <code>true</code>
     * @throws Exception if an error occurs
     */
    @Override
    public boolean create() throws Exception {
        // getSQL puts newlines between its parts, and these are turned into spaces here. For
        // example, id 3, members a.log and b.log, and 50 M give ALTER DATABASE ADD LOGFILE GROUP 3
        // ('a.log','b.log' ) SIZE 50M.
        String sql = getSQL().replaceAll("\n", " ");
        database.execute((Database) null, sql);
        Dialogs.showMessage(this,
                                    "createredogrouppanel_create_successful",
                                    "createredogrouppanel_create_successful_title");
        // A failed statement ends this method with an exception from execute, so false is never
        // returned.
        return true;
    }

    /**
     * Ddl sql
     * @return the statement that adds the group
     */
    @Override
    public String getSQL() {
        String sql =
            "ALTER DATABASE ADD LOGFILE GROUP " +
            redoGroupIdField.getText() +
            "\n";
        sql+="(";
        // With no members the loop adds nothing, and the list becomes ().
        List members = fileList.getMembers();
        for (int i=0;i<members.size();i++) {
            String current = members.get(i).toString();
            // Single quotes are doubled so that a name such as it's becomes the literal 'it''s'.
            sql+="'"+current.replace("'", "''")+"'";
            // A comma goes after every member except the last, which is followed by a newline
            // instead.
            if (i+1<members.size())
               sql+=",";
               else
               sql+="\n";
        }
        sql+=")\n";
        sql+="SIZE "+sizeField.getText()+
            sizeUnitCombo.getSelectedItem();

        return sql ;
    }
}
