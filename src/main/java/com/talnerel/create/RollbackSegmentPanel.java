/*
 * Builds a Swing form for defining a rollback segment, turns the form's values into SQL DDL and
 * runs that DDL on a server connection. The constructor stores the server and calls init, which
 * lays out a general grid and an extents grid, fills the tablespace list from the server and sets
 * the enabled state of the maximum-extents field. check() throws on the first invalid input, and
 * create() does not call it itself. create() runs the CREATE statement and then, if Online is
 * chosen, an ALTER ... ONLINE statement. getSQL() joins the same two strings for display.
 */
package com.talnerel.create;

import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.Messages;
import com.talnerel.codec.NumericRangeDocument;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.panels.AlternateRadioButton;
import com.talnerel.panels.DefaultRadioButton;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.hsqldb.Connection;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Tablespace;
import com.talnerel.ui.Dialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

/**
 * A panel to allow the user to create a rollback segment.
 *
 */
 
public class RollbackSegmentPanel extends CreatorPanel {
    /**
     * Source of the server name and tablespace list, and target of the DDL in create().
     */
    private ServerConnection server;
    
    /**
     * Set only by loadTablespaces when listing tablespaces fails: the localized text, a newline,
     * then the exception message.
     */
    private String errorMessage = null;
    
    private ValidatedTextField serverField;
    private ValidatedTextField nameField;
    private JComboBox tablespaceCombo;
    /**
     * When selected, create() runs a second statement to bring the segment online.
     */
    private JRadioButton onlineRadio = null;
    /**
     * When selected, the CREATE statement gets the PUBLIC keyword.
     */
    private JRadioButton publicRadio = null;

    private ValidatedTextField initialField;
    /**
     * Holds "K" or "M", appended straight after the number with no space, e.g. "INITIAL 64K".
     */
    private JComboBox initialUnitCombo = null;
    private ValidatedTextField nextField;
    private JComboBox nextUnitCombo = null;
    private ValidatedTextField optimalField;
    private JComboBox optimalUnitCombo = null;
    /**
     * Built with range arguments 2 to Integer.MAX_VALUE, unlike the other numeric fields, which
     * start at 1.
     */
    private ValidatedTextField minExtentsField;
    private JRadioButton unlimitedRadio = null;
    private JRadioButton limitRadio = null;
    /**
     * Enabled only while limitRadio is selected; see updateMaxExtentsEnabled.
     */
    private ValidatedTextField maxExtentsField;
    
    /**
     * super(con) must come first, and server must be assigned before init() because
     * loadTablespaces reads it.
     */
    public RollbackSegmentPanel(ServerConnection server, Connection con) throws Exception{
        super(con);
        
        this.server = server;
        init();
    }

    /**
     * One GridBagConstraints object is reused for every add, so each setting carries over to later
     * components until changed; gridwidth REMAINDER ends the current row.
     */
    protected void init() throws Exception {
        GridBagConstraints c = new GridBagConstraints();
        
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBorder(BorderFactory.createTitledBorder("Rollback Segment"));
        c.weightx = 1.0;
        c.weighty = 0.01;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2,2,2,2);
        c.gridwidth = 1;
        
        serverField = new ValidatedTextField(new BoundedTextDocument(1, 255, false));
        mainPanel.add(new JLabel(Messages.getString("sequencepanel_server_field")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(serverField, c);
        // Read-only display, filled with the server name by loadTablespaces.
        serverField.setEnabled(false);
        
        c.gridwidth = 1;
        nameField = new ValidatedTextField(
                                  new BoundedTextDocument(1,255,false));
        mainPanel.add(new JLabel(Messages.getString("createrollbacksegmentpanel_name_field")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(nameField, c);
        c.gridwidth = 1;

        tablespaceCombo = new ItemComboBox();
        mainPanel.add(new JLabel(Messages.getString("createrollbacksegmentpanel_tablespace_combo")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(tablespaceCombo, c);

        // status online/offline
        ButtonGroup bg = new ButtonGroup();
        onlineRadio = new JRadioButton("Online");
        bg.add(onlineRadio);
        JRadioButton offlineRadio = new JRadioButton("Offline");
        bg.add(offlineRadio);
        c.gridwidth = 1;
        mainPanel.add(new JLabel("Status"), c);
        mainPanel.add(onlineRadio, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(offlineRadio, c);
        // Online is the default, so create() issues the ONLINE statement unless Offline is picked.
        onlineRadio.setSelected(true);

        // public/private
        bg = new ButtonGroup();
        publicRadio = new DefaultRadioButton();
        bg.add(publicRadio);
        AlternateRadioButton privateRadio = new AlternateRadioButton();
        bg.add(privateRadio);
        c.gridwidth = 1;
        mainPanel.add(new JLabel("Public"), c);
        mainPanel.add(publicRadio, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainPanel.add(privateRadio, c);
        // Public is the default, so the statement reads CREATE PUBLIC ROLLBACK SEGMENT unless the
        // other button is chosen.
        publicRadio.setSelected(true);

        // extents panel
        JPanel extentsPanel = new JPanel(new GridBagLayout());
        extentsPanel.setBorder(BorderFactory.createTitledBorder("Extents"));

        // initial
        c.gridwidth = 1;
        extentsPanel.add(new JLabel("Initial"), c);
        c.gridwidth = 2;
        // An empty label spanning two columns acts as a spacer between the row label and its input
        // field.
        extentsPanel.add(new JLabel("  "), c);
        c.gridwidth = 1;
        c.weightx = 1;
        initialField = new ValidatedTextField(new NumericRangeDocument(1, Integer.MAX_VALUE, true));
        extentsPanel.add(initialField, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        initialUnitCombo = new ItemComboBox();
        initialUnitCombo.addItem("K");
        initialUnitCombo.addItem("M");
        c.weightx = 0.01;
        // The unit combo gets almost no extra width and no stretching; the next row has to reset
        // fill and weightx because c is shared.
        c.fill = GridBagConstraints.NONE;
        extentsPanel.add(initialUnitCombo, c);
        
        // next
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridwidth = 1;
        extentsPanel.add(new JLabel("Next"), c);
        c.gridwidth = 2;
        extentsPanel.add(new JLabel("  "), c);
        c.gridwidth = 1;
        c.weightx = 1;
        nextField = new ValidatedTextField(new NumericRangeDocument(1, Integer.MAX_VALUE, true));
        extentsPanel.add(nextField, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        nextUnitCombo = new ItemComboBox();
        nextUnitCombo.addItem("K");
        nextUnitCombo.addItem("M");
        c.weightx = 0.01;
        c.fill = GridBagConstraints.NONE;
        extentsPanel.add(nextUnitCombo, c);

        // optimal
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridwidth = 1;
        extentsPanel.add(new JLabel("Optimal"), c);
        c.gridwidth = 2;
        extentsPanel.add(new JLabel("  "), c);
        c.gridwidth = 1;
        c.weightx = 1;
        optimalField = new ValidatedTextField(new NumericRangeDocument(1, Integer.MAX_VALUE, true));
        extentsPanel.add(optimalField, c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        optimalUnitCombo = new ItemComboBox();
        optimalUnitCombo.addItem("K");
        optimalUnitCombo.addItem("M");
        c.weightx = 0.01;
        c.fill = GridBagConstraints.NONE;
        extentsPanel.add(optimalUnitCombo, c);
        
        // min. extents
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.gridwidth = 1;
        extentsPanel.add(new JLabel("Minimum Number"), c);
        c.gridwidth = 2;
        extentsPanel.add(new JLabel("  "), c);
        c.gridwidth = 1;
        c.weightx = 1;
        minExtentsField = new ValidatedTextField(new NumericRangeDocument(2, Integer.MAX_VALUE, true));
        // This row has no unit combo, so the field itself ends the row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        extentsPanel.add(minExtentsField, c);
        
        // max. extents
        bg = new ButtonGroup();
        unlimitedRadio = new JRadioButton(Messages.getString("commonui_unlimited"));
        bg.add(unlimitedRadio);
        limitRadio = new JRadioButton("Limit");
        bg.add(limitRadio);
        c.gridwidth = 1;
        extentsPanel.add(new JLabel("Maximum Number"), c);
        // The two radio buttons take little width so the limit field gets most of it.
        c.weightx = 0.01;
        extentsPanel.add(unlimitedRadio, c);
        extentsPanel.add(limitRadio, c);
        c.weightx = 1;
        maxExtentsField = new ValidatedTextField(new NumericRangeDocument(1, Integer.MAX_VALUE, true));
        c.gridwidth = GridBagConstraints.REMAINDER;
        extentsPanel.add(maxExtentsField, c);
        // Unlimited is the default, so the call at the end of init leaves maxExtentsField
        // disabled.
        unlimitedRadio.setSelected(true);
        // Both buttons need a listener: choosing one deselects the other, and the deselected
        // button fires no action event.
        unlimitedRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateMaxExtentsEnabled();
            }
        });
        limitRadio.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateMaxExtentsEnabled();
            }
        });
        
        // c still has gridwidth REMAINDER from the max-extents row, so mainPanel, extentsPanel and
        // the separator each fill a whole row and stack vertically.
        setLayout(new GridBagLayout());
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 0.1;
        add(mainPanel, c);
        add(extentsPanel, c);
        c.weighty = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        
        c.weighty = 0.01;
        add(new JSeparator(SwingConstants.HORIZONTAL), c);
        
        loadTablespaces();
        updateMaxExtentsEnabled();
    }
    
    /**
     * Called on each radio click and once at the end of init, so the field state always matches
     * the selected button.
     */
    private void updateMaxExtentsEnabled() {
        maxExtentsField.setEnabled(limitRadio.isSelected());
    }
    
    private void loadTablespaces() throws Exception {
        // This call is outside the try, so a failure here propagates out of init and the
        // constructor.
        serverField.setText(server.getServerName());
        try {
            // Tablespaces come from getTablespaces(false), and their names are added to the combo
            // in iteration order.
            Iterator i = server.getTablespaces(false).iterator();
            while(i.hasNext()) {
                Tablespace tablespace = (Tablespace)i.next();
                // A null entry becomes an empty string, so the list keeps one item per element.
                tablespaceCombo.addItem(tablespace == null ? "" : tablespace.getTablespaceName());
            }
        }catch (Exception e) {
            errorMessage = 
                Messages.getString("createrollbacksegment_errorloadingtablespaces") +
                "\n"+e.getMessage();
        }
    }
    
    /**
     * Checks run in order, and only the first failure is thrown. A name made only of whitespace
     * counts as missing. The tablespace choice is not checked.
     */
    public void check() throws Exception {
        if (nameField.getText() == null || nameField.getText().trim().length() < 1)
            throw Messages.createException("umessages", "createrollbacksegmentpanel_noname_exception");
        if (!initialField.isValid())
            throw Messages.createException("umessages", "createrollbacksegmentpanel_initial_invalid_exception");
        if (!nextField.isValid())
            throw Messages.createException("umessages", "createrollbacksegmentpanel_next_invalid_exception");
        if (!optimalField.isValid())
            throw Messages.createException("umessages", "createrollbacksegmentpanel_optimal_invalid_exception");
        if (!minExtentsField.isValid())
            throw Messages.createException("umessages", "createrollbacksegmentpanel_min_invalid_exception");
        // The maximum is validated only when Limit is chosen, since Unlimited ignores the field.
        if (!unlimitedRadio.isSelected() && !maxExtentsField.isValid())
            throw Messages.createException("umessages", "createrollbacksegmentpanel_max_invalid_exception");
    }
    
    public boolean create() throws Exception {
        String ddl = buildCreateSql();
        // Newlines that buildCreateSql adds for readability are replaced with spaces, so the
        // statement runs as one line.
        ddl = ddl.replaceAll("\n", " ");
        // The segment must exist before it can be altered, so this runs first; if it throws, no
        // ALTER runs, no dialog appears and true is not returned.
        server.execute(null, ddl);

        if (onlineRadio.isSelected()) {
            String ddl2 = buildOnlineSql();
            ddl2 = ddl2.replaceAll("\n", " ");
            server.execute(null, ddl2);
        }
        
        Dialogs.showMessage(this, "createrollbacksegmentpanel_create_successful",
                        "createrollbacksegmentpanel_create_successful_title");
        return true;
    }
    
    /**
     * buildCreateSql ends with "\n", so the ONLINE statement starts on its own line; when Offline
     * is chosen the second part is empty.
     */
    public String getSQL() {
        return buildCreateSql() + buildOnlineSql();
    }
    
    /**
     * Example: Public, name RBS1, tablespace USERS, initial 64 with K, next and optimal blank,
     * minimum 2, Unlimited gives "CREATE PUBLIC ROLLBACK SEGMENT RBS1\nTABLESPACE USERS\nSTORAGE
     * (INITIAL 64K MINEXTENTS 2 MAXEXTENTS UNLIMITED)\n". The name is inserted without trimming.
     */
    public String buildCreateSql() {
        String publicStr = "";
        if (publicRadio.isSelected())
            publicStr = "PUBLIC ";
        String ddl = "CREATE " + publicStr + "ROLLBACK SEGMENT " + nameField.getText()+"\n";
        ddl += "TABLESPACE " + tablespaceCombo.getSelectedItem() + "\n";
        ddl += "STORAGE (";
        // Each storage clause is added only when its field holds non-blank text, and each clause
        // ends with a trailing space.
        if (initialField.getText() != null && 
            initialField.getText().trim().length() > 0)
          ddl += "INITIAL " + initialField.getText().trim() + initialUnitCombo.getSelectedItem() + " ";
        if (nextField.getText() != null && 
            nextField.getText().trim().length() > 0)
          ddl += "NEXT " + nextField.getText().trim() + nextUnitCombo.getSelectedItem() + " ";
        if (optimalField.getText() != null && 
            optimalField.getText().trim().length() > 0)
          ddl += "OPTIMAL " + optimalField.getText().trim() + optimalUnitCombo.getSelectedItem() + " ";
        if (minExtentsField.getText() != null && 
            minExtentsField.getText().trim().length() > 0)
          ddl += "MINEXTENTS " + minExtentsField.getText().trim() + " ";

        // Unlimited always adds a MAXEXTENTS clause; with Limit and a blank field, no MAXEXTENTS
        // clause is added.
        if (unlimitedRadio.isSelected()) {
            ddl += "MAXEXTENTS UNLIMITED";
        }  else if (maxExtentsField.getText() != null && 
          maxExtentsField.getText().trim().length() > 0) {
            ddl += "MAXEXTENTS " + maxExtentsField.getText().trim();
        }
        // Removes the trailing space left by the last optional clause when no MAXEXTENTS follows.
        // For example, Limit with a blank maximum and only INITIAL 64K gives "STORAGE (INITIAL
        // 64K)"; with every field blank it gives "STORAGE ()".
        ddl = ddl.trim();
        ddl = ddl + ")"+"\n";
        return ddl;
    }

    /**
     * Returns a statement with no trailing newline, or an empty string when Offline is chosen, so
     * getSQL can append it directly.
     */
    public String buildOnlineSql() {
        if (onlineRadio.isSelected()) {
            return "ALTER ROLLBACK SEGMENT " + nameField.getText() + " ONLINE";
        } else {
            return "";
        }
    }
    
}
