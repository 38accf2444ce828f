/*
 * Shows a table's owner, name, object id and dbspace; only the name can be edited, which turns
 * into a rename. load fills the fields from the Table and CommentInfo. The name field's document
 * listener reports edits to the parent CommentsPropertiesPanel. getSqlStatements builds a rename
 * script through the parent's generator when the entered name differs from the table's name. A
 * connection listener keeps the name field in step when the same Table object is renamed
 * elsewhere.
 */
package com.talnerel.ui.properties.comments;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.ConnectionListener;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.comments.CommentInfo;
import com.talnerel.ui.properties.BasePropertyPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class OwnerNamePanel extends BasePropertyPanel {

   private Table table;

   protected JLabel ownerLabel;
   protected JTextField ownerField;
   protected JTextField nameField;
   protected JTextField objectIdField;
   protected JTextField dbspaceField;

   private CommentInfo info;
   private CommentsPropertiesPanel parent;

   public OwnerNamePanel(final CommentsPropertiesPanel parent) {
      this.parent = parent;
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      // These constraints are shared by every row. weightx 1 stretches the fields across the
      // width, anchor 11 is NORTH and fill 1 is BOTH. Each row is a label with gridwidth 1
      // followed by a field with gridwidth 0, which is REMAINDER and ends the row.
      gridBagConstraints.weightx = 1.0D;
      gridBagConstraints.weighty = 0.01D;
      gridBagConstraints.anchor = 11;
      gridBagConstraints.fill = 1;
      gridBagConstraints.insets = new Insets(2, 2, 2, 2);

      JPanel p = new JPanel(new GridBagLayout());
      p.setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_general")));

      gridBagConstraints.gridwidth = 1;
      ownerField = new JTextField();
      ownerLabel = new JLabel(Messages.getString("commonui_owner"));
      p.add(ownerLabel, gridBagConstraints);
      gridBagConstraints.gridwidth = 0;
      p.add(ownerField, gridBagConstraints);
      // Owner, object id and dbspace are display-only fields; name is the one editable field.
      makeReadOnly(ownerField);

      gridBagConstraints.gridwidth = 1;
      nameField = new JTextField();
      p.add(new JLabel(Messages.getString("commonui_name")), gridBagConstraints);
      gridBagConstraints.gridwidth = 0;
      p.add(nameField, gridBagConstraints);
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
      dbspaceField = new JTextField();
      p.add(new JLabel(Messages.getString("commonui_dbspace_initcap")), gridBagConstraints);
      gridBagConstraints.gridwidth = 0;
      p.add(dbspaceField, gridBagConstraints);
      // Fires only when Enter is pressed in the dbspace field, unlike the document listener on the
      // name field, which fires on every text change.
      dbspaceField.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if (!loading)
               parent.updateButtons();
         }
      });
      makeReadOnly(dbspaceField);

      setLayout(new GridBagLayout());
      add(p, gridBagConstraints);
      // A filler label with weighty 1 takes the spare height, so the group panel, with weighty
      // 0.01, stays at the top.
      gridBagConstraints.weighty = 1.0D;
      gridBagConstraints.gridwidth = 0;
      add(new JLabel("  "), gridBagConstraints);

      AppContext.getInstance().addConnectionListener(new ConnectionListener() {
         // The identity check limits updates to the table currently loaded. Because loading is
         // false here, setText fires updateButtons. The field then equals the table's name, so
         // this field produces no rename SQL.
         public void objectChanged(Table changed) {
           if(changed == OwnerNamePanel.this.table)
             nameField.setText(changed.getObjectName());
         }
      });
   }

   public void load(Table table, CommentInfo info) {
      // loading is true only while the fields are filled, so their document events do not reach
      // updateButtons.
      loading = true;
      this.table = table;
      this.info = info;

      ownerField.setText(table.getSchema().getName());
      nameField.setText(table.getObjectName());

      objectIdField.setText(info.getObjectId());
      dbspaceField.setText(info.getDbspace());

      loading = false;
   }

   @Override
   public List getSqlStatements() throws Exception {
      List l = new ArrayList();

      // The field is compared with the live Table name, not the loaded CommentInfo, so once apply
      // calls setObjectName the edit no longer counts as pending.
      if (!StringUtils.isEqual(nameField.getText(), table.getObjectName())) {
         SqlGenerator sqlGenerator = parent.getSqlGenerator();
         StringBuilder sb = new StringBuilder();
         // Only the new name is set on a fresh CommentInfo, which is passed with 8192L, the same
         // value GeneralPropertiesPanel uses for its rename.
         CommentInfo newOptions = new CommentInfo();
         newOptions.setName(nameField.getText());
         sqlGenerator.generateChanges(table.getSchema(), table, sb, 8192L, newOptions);
         l.add(sb.toString());
      }
      return l;
   }

   /**
    * Read by apply after the statements run, to copy the entered name into the Table.
    */
   public String getEnteredName() {
      return nameField.getText();
   }

}
