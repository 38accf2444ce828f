/*
 * Shows a table's tablespace and its read-only storage figures, and produces an ALTER statement
 * when a different tablespace is chosen. populate stores the snapshot and fills the tablespace
 * choices through fillTablespaces. A selection change makes the owning panel refresh its buttons.
 * collectStatements applies the same partitioned and no-tablespace conditions as fillTablespaces
 * before comparing the selection with the snapshot.
 */
package com.talnerel.ui.tableproperty;

import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.Tablespace;
import com.talnerel.hsqldb.properties.TableProperties;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StoragePanel extends BasePropertyPanel {

    private TablePropertyPanel parent;
    private Table table;
    /**
     * Snapshot from populate; it decides which tablespace choices are offered and is the baseline
     * for the comparison.
     */
    private TableProperties original;
    protected JComboBox tablespaceBox;
    protected JTextField pctFreeField;
    protected JTextField pctUsedField;
    protected JTextField initTransField;
    protected JTextField maxTransField;   
    
    public StoragePanel(TablePropertyPanel parent) {
        super();
        this.parent = parent;
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 0.01;
        c.anchor = GridBagConstraints.NORTH;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(2, 2, 2, 2);

        JPanel storagePanel = new JPanel(new GridBagLayout());
        storagePanel.setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_storage")));

        c.gridwidth = 1;
        tablespaceBox = new JComboBox();
        storagePanel.add(new JLabel(Messages.get("commonui_tablespace")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        storagePanel.add(tablespaceBox, c);        
        // Selection changes refresh the owner's buttons. The many adds and selections made inside
        // fillTablespaces do not, because populate holds loading true around them.
        tablespaceBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (false == loading) {
                    parent.refreshButtons();
                }
            }
        });


        c.gridwidth = 1;
        pctFreeField = new JTextField();
        storagePanel.add(new JLabel(Messages.get("oracletableproperty_pctfree")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        storagePanel.add(pctFreeField, c);
        // The percentage and transaction figures are display-only. makeReadOnly is applied to
        // each, and none of them takes part in collectStatements.
        makeReadOnly(pctFreeField);

        c.gridwidth = 1;
        pctUsedField = new JTextField();
        storagePanel.add(new JLabel(Messages.get("oracletableproperty_pctused")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        storagePanel.add(pctUsedField, c);
        makeReadOnly(pctUsedField);

        c.gridwidth = 1;
        initTransField = new JTextField();
        storagePanel.add(new JLabel(Messages.get("oracletableproperty_initrans")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        storagePanel.add(initTransField, c);
        makeReadOnly(initTransField);

        c.gridwidth = 1;
        maxTransField = new JTextField();
        storagePanel.add(new JLabel(Messages.get("oracletableproperty_maxtrans")), c);
        c.gridwidth = GridBagConstraints.REMAINDER;
        storagePanel.add(maxTransField, c);
        makeReadOnly(maxTransField);

        this.setLayout(new GridBagLayout());
        this.add(storagePanel, c);
        
        c.weighty = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        this.add(new JLabel("  "), c);       
    }

    public void populate(Table table, TableProperties props) {
        // The loading flag covers fillTablespaces as well as the text fields, because filling the
        // combo box fires its action listener.
        loading = true;
        this.table = table;
        this.original = props;
        
        fillTablespaces();
        
        pctFreeField.setText(original.getPctFree());
        pctUsedField.setText(original.getPctUsed());
        initTransField.setText(original.getIniTrans());
        maxTransField.setText(original.getMaxTrans());

        loading = false;
    }
    
    private void fillTablespaces() {
        try {
            tablespaceBox.removeAllItems();
            // With no stored tablespace the box is left empty and disabled. The early return skips
            // the enable check at the end.
            if (StringUtils.isEmpty(original.getTablespace())) {
                tablespaceBox.setEnabled(false);
                return;
            }
            
            // A partitioned table gets no items at all, so the box ends up empty and, by the check
            // below, disabled.
            if (original.getPartitioned().isNo()) {
                for (Tablespace tablespace : (List<Tablespace>)table.getDatabase().getTablespaces(false)) {
                    tablespaceBox.addItem(tablespace.getName());
                }    
                // Selecting the stored name makes the initial selection equal the snapshot, so
                // collectStatements sees no change until the user picks another entry.
                tablespaceBox.setSelectedItem(original.getTablespace());
            }
        } catch (Exception e) {
            // If listing fails, the stored tablespace is added so the box still shows the current
            // value.
            tablespaceBox.addItem(original.getTablespace());
        }
        // The box is editable only when there is a real choice. For example, three listed
        // tablespaces enable it, while a single fallback entry leaves it disabled.
        tablespaceBox.setEnabled(tablespaceBox.getItemCount() > 1);
    }

    @Override
    public List collectStatements() throws Exception {
        List list = new ArrayList();
        
        // These are the cases where fillTablespaces leaves the box empty. Returning here means
        // getSelectedItem is only used when the box has been filled.
        if (original.getPartitioned().isYes() || StringUtils.isEmpty(original.getTablespace())) {
            return list;
        }

        // TABLESPACE
        if (!StringUtils.isEqual(original.getTablespace(), tablespaceBox.getSelectedItem().toString())) {
            SqlGenerator generator = parent.getGenerator();                          
            StringBuilder sb = new StringBuilder();            
            TableProperties props = new TableProperties();
            props.setTablespace(tablespaceBox.getSelectedItem().toString());
            // The TableProperties passed here holds only the new tablespace name, together with
            // the value 4096L.
            generator.appendAlter(table.getSchema(), table, sb, 4096L, props);
            list.add(sb.toString());
        }    
        
        return list;
    }
}
