/*
 * Shows a table's server, database, owner, name, object id, creation value and row count; the name
 * is the only editable field. load fills the fields from the Table and a DbObjectOptions. Name
 * edits are reported to the parent ObjectPropertiesPanel through updateButtons. getSqlStatements
 * asks the parent's SqlGenerator for a rename script when the entered name differs from the
 * table's current name. A connection listener refreshes the name field when the loaded Table
 * object is renamed.
 */
package com.talnerel.ui.properties.general2;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.ConnectionListener;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.objects.DbObjectOptions;
import com.talnerel.ui.properties.BasePropertyPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GeneralPropertiesPanel extends BasePropertyPanel {

   /**
    * Set by load and read by both getSqlStatements and the connection listener, so load must run
    * before either one is relied on.
    */
   private Table table;

   protected JTextField serverField;
   protected JTextField databaseField;
   protected JTextField ownerField;
   protected JTextField nameField;

   protected JTextField objectIdField;
   protected JTextField createdField;
   protected JTextField rowCountField;

   private DbObjectOptions options;
   private ObjectPropertiesPanel parent;

   public GeneralPropertiesPanel(final ObjectPropertiesPanel parent) {
      this.parent = parent;
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      // Same layout scheme as OwnerNamePanel: anchor 11 is NORTH and fill 1 is BOTH. gridwidth 1
      // places a label, and gridwidth 0 (REMAINDER) puts its field at the end of the row.
      gridBagConstraints.weightx = 1.0D;
      gridBagConstraints.weighty = 0.01D;
      gridBagConstraints.anchor = 11;
      gridBagConstraints.fill = 1;
      gridBagConstraints.insets = new Insets(2, 2, 2, 2);

      JPanel p = new JPanel(new GridBagLayout());
      p.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));

      gridBagConstraints.gridwidth = 1;
      serverField = new JTextField();
      p.add(new JLabel(Messages.getString("commonui_server")), gridBagConstraints);
      gridBagConstraints.gridwidth = 0;
      p.add(serverField, gridBagConstraints);
      // Every field except name is read-only, so only name edits can produce SQL.
      makeReadOnly(serverField);

      gridBagConstraints.gridwidth = 1;
      databaseField = new JTextField();
      p.add(new JLabel(Messages.getString("commonui_database")), gridBagConstraints);
      gridBagConstraints.gridwidth = 0;
      p.add(databaseField, gridBagConstraints);
      makeReadOnly(databaseField);

      gridBagConstraints.gridwidth = 1;
      ownerField = new JTextField();
      p.add(new JLabel(Messages.getString("commonui_owner")), gridBagConstraints);
      gridBagConstraints.gridwidth = 0;
      p.add(ownerField, gridBagConstraints);
      makeReadOnly(ownerField);

      gridBagConstraints.gridwidth = 1;
      nameField = new JTextField();
      p.add(new JLabel(Messages.getString("commonui_name")), gridBagConstraints);
      gridBagConstraints.gridwidth = 0;
      p.add(nameField, gridBagConstraints);
      // All three document callbacks forward to updateButtons unless load is filling the field, so
      // typing, deleting and pasting each update the parent's buttons.
      nameField.getDocument().addDocumentListener(new DocumentListener() {
         public void insertUpdate(DocumentEvent documentEvent) {
            if (!loading)
               parent.updateButtons();
         }

         public void removeUpdate(DocumentEvent documentEvent) {
            if (!loading)
               parent.updateButtons();
         }

         public void changedUpdate(DocumentEvent documentEvent) {
            if (!loading)
               parent.updateButtons();
         }
      });

      gridBagConstraints.gridwidth = 1;
      objectIdField = new JTextField();
      p.add(new JLabel(Messages.getBundleString("cmessages", "dynamic_prop_sqlserver_object_id")), gridBagConstraints);
      gridBagConstraints.gridwidth = 0;
      p.add(objectIdField, gridBagConstraints);
      makeReadOnly(objectIdField);

      gridBagConstraints.gridwidth = 1;
      createdField = new JTextField();
      p.add(new JLabel(Messages.getString("commonui_created")), gridBagConstraints);
      gridBagConstraints.gridwidth = 0;
      p.add(createdField, gridBagConstraints);
      makeReadOnly(createdField);

      gridBagConstraints.gridwidth = 1;
      rowCountField = new JTextField();
      p.add(new JLabel(Messages.getBundleString("cmessages", "dynamic_prop_sybase_rowcount")), gridBagConstraints);
      gridBagConstraints.gridwidth = 0;
      p.add(rowCountField, gridBagConstraints);
      makeReadOnly(rowCountField);

      setLayout(new GridBagLayout());
      add(p, gridBagConstraints);
      // The filler row takes the extra height, so the fields stay at the top.
      gridBagConstraints.weighty = 1.0D;
      gridBagConstraints.gridwidth = 0;
      add(new JLabel("  "), gridBagConstraints);

      AppContext.getInstance().addConnectionListener(new ConnectionListener() {
         public void objectChanged(Table changed) {
            // Matching by identity ignores renames of other tables. This setText is not inside
            // load, so the listener above calls updateButtons. Afterwards nameField equals the
            // table name, and getSqlStatements returns nothing for it.
            if(changed == GeneralPropertiesPanel.this.table)
              nameField.setText(changed.getObjectName());

         }
      });
   }

   public void load(Table table, DbObjectOptions options) {
      // Stops updateButtons from running while the fields are filled, until the flag is cleared at
      // the end.
      loading = true;
      this.table = table;
      this.options = options;

      // The server name comes from the connection and the database name from the schema's
      // database, so the table must have both attached.
      serverField.setText(table.getConnection().getServerName());
      databaseField.setText(table.getSchema().getDatabase().getName());
      ownerField.setText(table.getSchema().getName());
      nameField.setText(table.getObjectName());

      objectIdField.setText(options.getObjectId());
      createdField.setText(options.getCreated());
      rowCountField.setText(options.getRowCount());

      loading = false;
   }

   @Override
   public List getSqlStatements() throws Exception {
      List l = new ArrayList();

      // Returns an empty list when the name is unchanged. Example: for table ORDERS, a field value
      // of ORDERS_OLD gives one script from generateChanges, and setting the field back to ORDERS
      // gives none.
      if (!StringUtils.isEqual(nameField.getText(), table.getObjectName())) {
         SqlGenerator sqlGenerator = this.parent.getSqlGenerator();
         StringBuilder sb = new StringBuilder();
         // A fresh DbObjectOptions with only the name set is passed with 8192L, like
         // OwnerNamePanel's rename.
         DbObjectOptions o = new DbObjectOptions();
         o.setName(nameField.getText());
         sqlGenerator.generateChanges(table.getSchema(), table, sb, 8192L, o);
         l.add(sb.toString());
      }
      return l;
   }

   /**
    * Gives the parent panel the name field's text exactly as typed.
    */
   public String getEnteredName() {
      return nameField.getText();
   }


}
