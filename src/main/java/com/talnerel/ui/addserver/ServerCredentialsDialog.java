/*
 * Builds a smaller form for an Oracle connection identified only by a service name, with name,
 * service name, user, password, connect-as and persist fields and no host, port, SID or TNS input.
 * The persist combo enables and disables the user and password fields as in
 * ServerConnectionDialog. createServer checks the name and service name and builds a new
 * ServerConnection with a null connection type. loadServer fills the form from the connection kept
 * in the server field, which hasChanges and saveServer then compare against and update.
 */
package com.talnerel.ui.addserver;

import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.panels.ConnectAsComboBox;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.enums.ConnectAs;
import com.talnerel.hsqldb.ConnectionContext;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.ComboItemRenderer;
import com.talnerel.ui.Dialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;

public class ServerCredentialsDialog extends ServerPanelBase {
   
   protected ValidatedTextField nameField;
   protected ServerConnection server;
   protected JPasswordField passwordField;
   protected ValidatedTextField serviceNameField;
   protected ConnectAsComboBox connectAsField;
   protected ValidatedTextField userField;
   /**
    * Holds the Integer items 2, 1 and 3, read back as the persist value.
    */
   protected JComboBox persistField;

   public ServerCredentialsDialog(Frame parentFrame, ConnectionContext ctx, boolean enableAllFields) {
      super(parentFrame, ctx, enableAllFields);

      GridBagConstraints gc = new GridBagConstraints();
      this.setLayout(new GridBagLayout());

      nameField = new ValidatedTextField(new BoundedTextDocument(1,255,false));
      nameField.setText(Messages.get("addserverconnectiondialog_def_name"));
      nameField.setToolTipText(Messages.get("addserverconnectiondialog_name_field_tooltip"));
      gc.weightx = 1;
      gc.weighty = 0.01;
      gc.anchor = GridBagConstraints.NORTH;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets = new Insets(2,2,2,2);

      gc.gridwidth = 1;
      this.add(new JLabel(Messages.get("addserverconnectiondialog_name_field")),gc);
      gc.gridwidth = GridBagConstraints.REMAINDER;
      this.add(nameField,gc);

      // Its label is added inline and not kept, since nothing in this panel hides or shows fields.
      serviceNameField = new ValidatedTextField(new BoundedTextDocument(0,255,true));
      gc.gridwidth = 1;
      this.add(new JLabel(Messages.get("addserverconnectiondialog_servicename_field")),gc);
      gc.gridwidth = GridBagConstraints.REMAINDER;
      this.add(serviceNameField,gc);

      userField = new ValidatedTextField(new BoundedTextDocument(0,255,false));
      userField.setText(Messages.get("addserverconnectiondialog_def_user"));
      gc.gridwidth = 1;
      this.add(new JLabel(Messages.get("addserverconnectiondialog_user_field")),gc);
      gc.gridwidth = GridBagConstraints.REMAINDER;
      this.add(userField,gc);

      passwordField = new JPasswordField();
      passwordField.setText(Messages.get("addserverconnectiondialog_def_password"));
      gc.gridwidth = 1;
      this.add(new JLabel(Messages.get("addserverconnectiondialog_password_field")),gc);
      gc.gridwidth = GridBagConstraints.REMAINDER;
      this.add(passwordField,gc);

      connectAsField = new ConnectAsComboBox();
      gc.gridwidth = 1;
      this.add(new JLabel(Messages.get("addserverconnectiondialog_connect_as_field")),gc);
      gc.gridwidth = GridBagConstraints.REMAINDER;
      this.add(connectAsField,gc);

      persistField = new ItemComboBox();
      persistField.setRenderer(new ComboItemRenderer());
      persistField.setToolTipText(Messages.get("addserverconnectiondialog_persist_combo_tooltip"));
      persistField.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            updatePersistFields();
         }
      });
      gc.gridwidth = 1;
      this.add(new JLabel(Messages.get("servercontentpanel_persist_field")),gc);
      gc.gridwidth = GridBagConstraints.REMAINDER;
      this.add(persistField,gc);
      // Listed as 2, 1, 3, so 2 comes first in the combo.
      persistField.removeAllItems();
      persistField.addItem(2);
      persistField.addItem(1);
      persistField.addItem(3);

   }

   /**
    * Enables the user field unless persist option 3 is selected and the password field only for option 2.
    */
   protected void updatePersistFields() {

      Integer newVal = (Integer)persistField.getSelectedItem();
      // As in ServerConnectionDialog: 2 enables both fields, 1 only the user field, 3 and null
      // neither.
      userField.setEnabled(newVal != null && newVal != 3);
      passwordField.setEnabled(newVal != null && newVal == 2);

   }

   @Override
   public void loadServer(ServerConnection server) {

      this.server = server;

      // The persist combo's selection changes only when a connection is given; with null it keeps
      // whatever was selected before. Its enabled state is not touched here or in
      // setFieldsEditable.
      nameField.setEditable(server != null);
      serviceNameField.setEditable(server != null);
      userField.setEditable(server != null);
      passwordField.setEditable(server != null);
      connectAsField.setEnabled(server != null);

      nameField.setText(server == null ? "" : server.getName());
      serviceNameField.setText(server == null ? "" : server.getServiceName());
      userField.setText(server == null ? "" : server.getUser());
      passwordField.setText(server == null ? "" : server.getPassword());
      connectAsField.setConnectAs(server == null ? null : server.getConnectAs());
      if (server != null) {
         persistField.setSelectedItem(server.getPersist());
      }

   }

   @Override
   public void setFieldsEditable() {

      // Fields become editable only for a loaded connection that is not read-only.
      boolean enable = server != null
            && ! server.isReadOnly();

      nameField.setEditable(enable);
      serviceNameField.setEditable(enable);
      passwordField.setEditable(enable);
      userField.setEditable(enable);
      connectAsField.setEnabled(enable);

   }

   @Override
   public boolean hasChanges() {

      // Every field is compared with no visibility or mode guards, and the first difference
      // returns true. Persist is not part of the comparison.
      if (false == StringUtils.areEqual(nameField.getText(),server.getName())) {
         return true;
      }

      if (false == StringUtils.areEqual(serviceNameField.getText(),server.getServiceName())) {
         return true;
      }

      // A stored connect-as of null counts as unchanged.
      if (null != server.getConnectAs()
            && false == server.getConnectAs().equals(connectAsField.getConnectAs())) {
         return true;
      }
      
      if (false == StringUtils.areEqual(userField.getText(),server.getUser())) {
         return true;
      }

      if (false == StringUtils.areEqual(passwordField.getText(),server.getPassword())) {
         return true;
      }

      return false;

   }

   @Override
   public ServerConnection createServer(List pwd,Boolean changeKey, Integer bufferSize, boolean persConn,long timeStamp) 
         throws Exception {

      // Host, port, SID, TNS text, dataUrl, dbaseName and execUrl stay empty, and the connection
      // type passed is null, so the service name is the only naming value. persConn plays no part,
      // so user and password may be blank.
      String port = "";
      String sid = "";
      String serviceName = StringUtils.trim(serviceNameField.getText());
      String tnsNames = "";
      String dbaseName = "";
      String execUrl = "";
      String dataUrl = "";
      String name = nameField.getText();
      String host = "";
      String user = userField.getText();
      String password = new String(passwordField.getPassword());
      Integer persist = (Integer)persistField.getSelectedItem();
      ConnectAs connectAs = connectAsField.getConnectAs();

      if (name == null || name.trim().length() < 1 || ! nameField.isValid()) {
         Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_name"),
                     "addserverconnectiondialog_fill_all_fields");
         return null;
      }

      // The service name was trimmed above, so a value made only of spaces is rejected.
      if (StringUtils.isEmpty(serviceName)) {
         Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_servicename"),
               "addserverconnectiondialog_fill_all_fields");
         return null;
      }

      ServerConnection sconn = new ServerConnection(null,
            ServerConnectionDialog.generateId(),
            name, user, dbaseName,execUrl,
            password, host, port,
            dataUrl, sid, serviceName, tnsNames, null, 0,
            changeKey, bufferSize, persist, timeStamp, null,
            dbaseName,connectAs,null);
      sconn.setPasswords(pwd);
      return sconn;
      
   }

   @Override
   public boolean saveServer(boolean warn) {

      // The SID and TNS text are written as empty strings so only the service name identifies the
      // connection; host, port and connection type keep their stored values.
      String port = "";
      String sid = "";
      String serviceName = StringUtils.trim(serviceNameField.getText());
      String name = nameField.getText();
      String user = userField.getText();
      String password = new String(passwordField.getPassword());
      Integer persist = (Integer)persistField.getSelectedItem();
      ConnectAs connectAs = connectAsField.getConnectAs();

      if (name == null || name.trim().length() < 1 || ! nameField.isValid()) {
         Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_name"),
                     "addserverconnectiondialog_fill_all_fields");
         return false;
      }

      if (StringUtils.isEmpty(serviceName)) {
         Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_servicename"),
               "addserverconnectiondialog_fill_all_fields");
         return false;
      }
         
      // If any setter throws, an error dialog shows and false is returned, while the setters that
      // already ran keep their new values.
      try {

         server.setName(name);
         server.setSid(sid);
         server.setServiceName(serviceName); 
         server.setTnsNames("");
         server.setUser(user);
         server.setPassword(password);
         server.setPersist(persist);
         server.setConnectAs(connectAs);

         if (warn) {
            Dialogs.showInfo(this, "servercontenetpanel_server_updated","servercontenetpanel_server_updated_title");
         }

         return true;

      } catch (Exception ex) {
         Dialogs.showError(this, ex, "servercontenetpanel_error_updating_server");
      }

      return false;

   }

}
