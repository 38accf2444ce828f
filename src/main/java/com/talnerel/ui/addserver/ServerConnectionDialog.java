/*
 * Builds a form panel for entering or editing an Oracle server connection. The panel is laid out
 * on a GridBagLayout, where each label fills one cell and the last component of a row uses
 * REMAINDER to end that row. The connection type combo decides which naming fields are visible:
 * service name, SID or TNS text, with host, port and ping hidden in TNS mode. The persist combo
 * decides which credential fields are enabled. createServer validates the form and builds a new
 * ServerConnection, while loadServer fills the form from the connection kept in the server field;
 * hasChanges and saveServer then compare against and write to that same connection, so loadServer
 * must run first.
 */
package com.talnerel.ui.addserver;

import com.talnerel.codec.BoundedTextDocument;
import com.talnerel.codec.Messages;
import com.talnerel.codec.NumberRangeDocument;
import com.talnerel.codec.StringUtils;
import com.talnerel.codec.ValidatedTextField;
import com.talnerel.panels.ConnectAsComboBox;
import com.talnerel.panels.ConnectionTypeComboBox;
import com.talnerel.panels.ItemComboBox;
import com.talnerel.panels.QuickHelpButton;
import com.talnerel.enums.ConnectAs;
import com.talnerel.enums.ServerConnectionConnectionType;
import com.talnerel.hsqldb.ConnectionContext;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.ComboItemRenderer;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.tasks.PingTask;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ServerConnectionDialog extends ServerPanelBase {

   protected ValidatedTextField nameField;
   protected ValidatedTextField hostField;
   protected JButton pingButton;
   protected JLabel hostLabel;
   protected ValidatedTextField sidField;
   protected JLabel sidLabel;
   protected JTextArea tnsNamesArea;
   protected JScrollPane tnsNamesScroll;
   protected JLabel tnsNamesLabel;
   protected ValidatedTextField portField;
   protected JLabel portLabel;
   protected ValidatedTextField userField;
   protected ValidatedTextField serviceNameField;
   protected JLabel serviceNameLabel;
   protected JPasswordField passwordField;
   protected ConnectAsComboBox connectAsField;
   protected ConnectionTypeComboBox connectionTypeField;
   /**
    * Holds the Integer items 2, 1 and 3; the selected number sets which credential fields are
    * enabled and is stored as the connection's persist value.
    */
   protected JComboBox persistField;

   /**
    * Set only by loadServer; hasChanges and saveServer read and write it directly, so they need a
    * connection to have been loaded.
    */
   protected ServerConnection server;

   /**
    * The server type of the connections that this panel makes: Oracle, whose ways of naming a
    * database (SID, service name, TNS text) it offers.
    */
   public static String generateId() {
      // Both dialogs pass this value as the server type when they build a ServerConnection in
      // createServer.
      return ServerConnection.ORACLE;
   }

   public ServerConnectionDialog(Frame parentFrame, ConnectionContext ctx, boolean enableAllFields) {
      super(parentFrame, ctx, enableAllFields);

      // One constraints object is reused for every add call; GridBagLayout copies it on add, so
      // each component gets the values set just before its own add.
      GridBagConstraints gc = new GridBagConstraints();
      this.setLayout(new GridBagLayout());

      nameField = new ValidatedTextField(new BoundedTextDocument(1,255,false));
      nameField.setText(Messages.get("addserverconnectiondialog_def_name"));
      nameField.setToolTipText(Messages.get("addserverconnectiondialog_name_field_tooltip"));
      gc.weightx = 1;
      // A tiny weighty keeps ordinary rows near their preferred height, so the TNS area, given
      // weighty 1 further down, takes most of the spare vertical space.
      gc.weighty = 0.01;
      gc.anchor = GridBagConstraints.NORTH;
      gc.fill = GridBagConstraints.BOTH;
      gc.insets = new Insets(2,2,2,2);

      gc.gridwidth = 1;
      this.add(new JLabel(Messages.get("addserverconnectiondialog_name_field")),gc);
      // REMAINDER ends the row after this component, so the next add starts a new row with
      // gridwidth set back to 1.
      gc.gridwidth = GridBagConstraints.REMAINDER;
      this.add(nameField,gc);

      connectionTypeField = new ConnectionTypeComboBox();
      gc.gridwidth = 1;
      this.add(new JLabel(Messages.get("addserverconnectiondialog_connection_type")),gc);
      this.add(connectionTypeField,gc);
      gc.gridwidth = GridBagConstraints.REMAINDER;
      // The help button gets little extra width; weightx stays 0.01 for the host label and field
      // added next and is set back to 1 only after the ping button.
      gc.weightx = 0.01;
      this.add(new QuickHelpButton(this, "quickhelp_connectiontype"),gc);

      // Each change of connection type re-runs updateFieldVisibility, so the naming fields shown
      // always match the selected type.
      connectionTypeField.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            updateFieldVisibility();
         }
      });

      pingButton = new JButton(Messages.get("commonui_ping"));
      pingButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent evt) {
            pingHost();
         }
      });

      hostField = new ValidatedTextField(new BoundedTextDocument(1,255,false));
      hostField.setText(Messages.get("addserverconnectiondialog_def_host"));
      hostField.setToolTipText(Messages.get("addserverconnectiondialog_host_field_tooltip"));
      gc.gridwidth = 1;
      hostLabel = new JLabel(Messages.get("addserverconnectiondialog_host_field"));
      this.add(hostLabel,gc);
      this.add(hostField,gc);
      gc.gridwidth = GridBagConstraints.REMAINDER;
      // The ping button keeps its preferred size; fill and weightx go back to BOTH and 1 straight
      // after it for the rows below.
      gc.fill = GridBagConstraints.NONE;
      gc.weightx = 0.1;
      this.add(pingButton,gc);
      gc.weightx = 1;
      gc.fill = GridBagConstraints.BOTH;
      

      portField = new ValidatedTextField(new NumberRangeDocument(1,999999,false));
      portField.setToolTipText(Messages.get("addserverconnectiondialog_port_field_tooltip"));
      // The default port comes from the context defaults and is turned into text by concatenating
      // it with an empty string.
      portField.setText(ctx.getDefaults().getPort() + "");
      gc.gridwidth = 1;
      portLabel = new JLabel(Messages.get("addserverconnectiondialog_port_field"));
      this.add(portLabel,gc);
      gc.gridwidth = GridBagConstraints.REMAINDER;
      this.add(portField,gc);

      tnsNamesArea = new JTextArea(5,30);
      gc.gridwidth = 1;
      tnsNamesLabel = new JLabel(Messages.get("addserverconnectiondialog_tnsnames_field"));
      tnsNamesLabel.setVerticalAlignment(JLabel.TOP);
      this.add(tnsNamesLabel,gc);
      gc.gridwidth = GridBagConstraints.REMAINDER;
      // Only the TNS scroll pane grows vertically; weighty drops back to 0.01 right after it so
      // later rows do not stretch.
      gc.weighty = 1;
      tnsNamesScroll = new JScrollPane(tnsNamesArea);
      this.add(tnsNamesScroll,gc);
      gc.weighty = 0.01;
      tnsNamesArea.setText(Messages.get("addserverconnectiondialog_def_tnsnames"));

      sidField = new ValidatedTextField(new BoundedTextDocument(0,255,true));
      gc.gridwidth = 1;
      sidLabel = new JLabel(Messages.get("addserverconnectiondialog_sid_field"));
      this.add(sidLabel,gc);
      gc.gridwidth = GridBagConstraints.REMAINDER;
      this.add(sidField,gc);
      sidField.setText(ctx.getDefaults().getSid());

      serviceNameField = new ValidatedTextField(new BoundedTextDocument(0,255,true));
      gc.gridwidth = 1;
      serviceNameLabel = new JLabel(Messages.get("addserverconnectiondialog_servicename_field"));
      this.add(serviceNameLabel,gc);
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
      // The items are added as 2, 1, 3, so 2 is listed first; the same numbers are read back as
      // Integer by updatePersistFields, createServer and saveServer.
      persistField.removeAllItems();
      persistField.addItem(2);
      persistField.addItem(1);
      persistField.addItem(3);

      // Runs once at the end of construction so the first view already matches the combo's
      // starting type.
      updateFieldVisibility();

   }

   /**
    * Show/hide components depending on the connection type.
    */
   protected void updateFieldVisibility() {
      
      // Each group's visibility comes from calling equals on a constant, so a null or other
      // non-Oracle type hides all three naming groups while host, port and ping stay visible.
      ServerConnectionConnectionType connType = connectionTypeField.getConnectionType();

      serviceNameField.setVisible(ServerConnectionConnectionType.ORA_SERVICE_NAME.equals(connType));
      serviceNameLabel.setVisible(ServerConnectionConnectionType.ORA_SERVICE_NAME.equals(connType));

      sidLabel.setVisible(ServerConnectionConnectionType.ORA_SID.equals(connType));
      sidField.setVisible(ServerConnectionConnectionType.ORA_SID.equals(connType));

      tnsNamesLabel.setVisible(ServerConnectionConnectionType.ORA_TNSNAMES.equals(connType));
      tnsNamesScroll.setVisible(ServerConnectionConnectionType.ORA_TNSNAMES.equals(connType));

      // Host fields
      boolean isTnsName = ServerConnectionConnectionType.ORA_TNSNAMES.equals(connType);
      // Host, port and the ping button are shown for every type except TNS, because TNS text
      // carries its own address.
      portField.setVisible(!isTnsName);
      portLabel.setVisible(!isTnsName);
      hostField.setVisible(!isTnsName);
      hostLabel.setVisible(!isTnsName);
      pingButton.setVisible(!isTnsName);

   }

   /**
    * Enables the user field unless persist option 3 is selected and the password field only for option 2.
    */
   protected void updatePersistFields() {

      Integer newVal = (Integer)persistField.getSelectedItem();
      // The Integer is unboxed for the comparisons. Option 2 enables both fields, 1 enables only
      // the user field, 3 disables both, and no selection (null) also disables both.
      userField.setEnabled(newVal != null && newVal != 3);
      passwordField.setEnabled(newVal != null && newVal == 2);

   }

   /**
    * Checks host first, then port, and stops at the first one that is empty or invalid with a
    * warning. Only then does it run a PingTask and report the result.
    */
   protected void pingHost() {

      String host = hostField.getText();
      // The port is trimmed before parsing while the host is passed exactly as typed;
      // Integer.parseInt runs only after portField.isValid has passed.
      String portStr = StringUtils.trim(portField.getText());

      // Check host
      if (StringUtils.isEmpty(host) || ! hostField.isValid()) {
         Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_host"),
               "addserverconnectiondialog_fill_all_fields");
         return;
      }

      // Check port
      if (StringUtils.isEmpty(portStr) || ! portField.isValid()) {
         Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_port"),
               "addserverconnectiondialog_fill_all_fields");
         return;
      }

      PingTask task = new PingTask(parentFrame, host, Integer.parseInt(portStr));
      task.execute();
      // The result is read right after execute returns. A cancelled task shows nothing, an
      // UnknownHostException gets a warning naming the host, any other error gets an error dialog,
      // and no error gets a success message.
      if (! task.isCancelled()) {
         Exception error = task.getError();
         if (error instanceof UnknownHostException) {
            Dialogs.showWarning(this,Messages.format("commonui_unknown_host", host),"addserverconnectiondialog_ping_failed");
         } else {
            if (error != null) {
               Dialogs.showError(this, error, "addserverconnectiondialog_ping_failed");
            } else {
               Dialogs.showInfo(this, "addserverconnectiondialog_ping_success", "commonui_success");
            }
         }
      }

   }

   /**
    * These three helpers call equals on the combo's current type, so they expect the combo always
    * to hold a non-null type.
    */
   private boolean isSidMode() {
      return connectionTypeField.getConnectionType().equals(ServerConnectionConnectionType.ORA_SID);
   }

   private boolean isServiceNameMode() {
      return connectionTypeField.getConnectionType().equals(ServerConnectionConnectionType.ORA_SERVICE_NAME);
   }
   
   private boolean isTnsNamesMode() {
      return connectionTypeField.getConnectionType().equals(ServerConnectionConnectionType.ORA_TNSNAMES);
   }

   @Override
   public ServerConnection createServer(List pwd,Boolean changeKey, Integer bufferSize, boolean persConn,long timeStamp)
         throws Exception {

      // port, dbaseName and execUrl are never filled here and reach the constructor as empty
      // strings, while the typed port text is passed separately as portStr.
      String port = "";
      String sid = "";
      String serviceName = "";
      String tnsNames = "";
      String dbaseName = "";
      String execUrl = "";
      String name = nameField.getText();
      String host = hostField.getText();
      String portStr = portField.getText();
      String user = userField.getText();
      String password = new String(passwordField.getPassword());
      Integer persist = (Integer)persistField.getSelectedItem();
      ServerConnectionConnectionType connType = connectionTypeField.getConnectionType();
      ConnectAs connectAs = connectAsField.getConnectAs();

      // Only the value for the chosen type is kept, trimmed; the other two become empty strings,
      // so leftover text in a hidden field is not stored.
      sid = isSidMode() ? StringUtils.trim(sidField.getText()) : "";
      serviceName = isServiceNameMode() ? StringUtils.trim(serviceNameField.getText()) : "";
      tnsNames = isTnsNamesMode() ? StringUtils.trim(tnsNamesArea.getText()) : "";

      // Checks run in a fixed order: name, then the type-specific fields, then user and password.
      // The first failure shows a warning and returns null, so callers get null instead of a
      // connection.
      if (name == null || name.trim().length() < 1 || ! nameField.isValid()) {
         Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_name"),
                     "addserverconnectiondialog_fill_all_fields");
         return null;
      }

      // Host and port are required only for the SID and service-name types. The TNS type needs
      // only TNS text, and any other type skips these checks altogether.
      if (connType.equals(ServerConnectionConnectionType.ORA_SID) 
            || connType.equals(ServerConnectionConnectionType.ORA_SERVICE_NAME) ) {

         if (host == null || host.trim().length() < 1 || ! hostField.isValid()) {
            Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_host"),
                  "addserverconnectiondialog_fill_all_fields");
            return null;
         }
         
         if (portStr == null || portStr.trim().length() < 1 || ! portField.isValid()) {
            Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_port"),
                  "addserverconnectiondialog_fill_all_fields");
            return null;
         }
         
         // sid was trimmed above, so a SID made only of spaces counts as missing; serviceName is
         // checked the same way below.
         if (connType.equals(ServerConnectionConnectionType.ORA_SID) && StringUtils.isEmpty(sid)) {
            Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_sid"),
                  "addserverconnectiondialog_fill_all_fields");
            return null;
         }

         if (connType.equals(ServerConnectionConnectionType.ORA_SERVICE_NAME) && StringUtils.isEmpty(serviceName)) {
            Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_servicename"),
                  "addserverconnectiondialog_fill_all_fields");
            return null;
         }

      } else if (connType.equals(ServerConnectionConnectionType.ORA_TNSNAMES)) {

         // This tests the raw area text rather than the trimmed tnsNames value that is stored.
         if (StringUtils.isEmpty(tnsNamesArea.getText())) {
            Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_tnsnames"),
                  "addserverconnectiondialog_fill_all_fields");
            return null;
         }

      }

      // User and password are required only when persConn is true; with false either may be blank.
      if (persConn && StringUtils.isEmpty(user)) {
         Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_user"),
               "addserverconnectiondialog_fill_all_fields");
         return null;
      }

      if (persConn && StringUtils.isEmpty(password)) {
         Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_password"),
               "addserverconnectiondialog_fill_all_fields");
         return null;
      }

      // changeKey, bufferSize, persist and timeStamp pass straight through, and the connect-as and
      // connection type come from the combos. The pwd list is attached only after construction,
      // through setPasswords.
      ServerConnection sconn = new ServerConnection(null,
            ServerConnectionDialog.generateId(),
            name, user, dbaseName,execUrl,
            password, host, port,
            portStr, sid, serviceName, tnsNames, null, 0,
            changeKey, bufferSize, persist, timeStamp, null,
            dbaseName,connectAs,connType);
      sconn.setPasswords(pwd);
      return sconn;
      
   }

   @Override
   public void loadServer(ServerConnection server) {

      // The connection is stored before the fields are filled, so setFieldsEditable, hasChanges
      // and saveServer see it. Only the text fields and connect-as get their editable state here;
      // the TNS area and the other combos are left to setFieldsEditable.
      this.server = server;

      nameField.setEditable(server != null);
      portField.setEditable(server != null);
      hostField.setEditable(server != null);
      userField.setEditable(server != null);
      connectAsField.setEnabled(server != null);
      passwordField.setEditable(server != null);
      serviceNameField.setEditable(server != null);
      sidField.setEditable(server != null);

      nameField.setText(server == null ? "" : server.getName());
      portField.setText(server == null ? "" : server.getPort());
      hostField.setText(server == null ? "" : server.getHost());
      userField.setText(server == null ? "" : server.getUser());
      passwordField.setText(server == null ? "" : server.getPassword());
      // With no connection the persist combo falls back to 2, the first listed item; otherwise it
      // shows the stored value.
      Integer persistVal = (server == null ? 2 : server.getPersist());
      persistField.setSelectedItem(persistVal);
      connectAsField.setConnectAs(server == null ? null : server.getConnectAs());
      connectionTypeField.setConnectionType(server == null ? null : server.getConnectionType());
      // The SID, service name and TNS texts are all filled whatever the type; visibility alone
      // decides which one the user sees.
      sidField.setText(server == null ? "" : server.getSid());
      serviceNameField.setText(server == null ? "" : server.getServiceName());
      tnsNamesArea.setText(server == null ? "" : server.getTnsNames());

      // Runs last so the shown fields follow the connection type just loaded.
      updateFieldVisibility();
      
   }

   @Override
   public void setFieldsEditable() {

      // Editing is allowed only when a connection is loaded and it is not marked read-only. Unlike
      // loadServer, this also covers the ping button, the TNS area and both combos.
      boolean enable = server != null && ! server.isReadOnly();

      if (null != pingButton) {
         pingButton.setEnabled(enable);
      }
      nameField.setEditable(enable);
      portField.setEditable(enable);
      hostField.setEditable(enable);
      userField.setEditable(enable);
      passwordField.setEditable(enable);
      serviceNameField.setEditable(enable);
      sidField.setEditable(enable);
      tnsNamesArea.setEditable(enable);
      persistField.setEnabled(enable);
      connectAsField.setEnabled(enable);
      connectionTypeField.setEnabled(enable);

   }

   @Override
   public boolean hasChanges() {

      // Compares the form with the loaded connection field by field and returns true at the first
      // difference. Hidden fields are skipped, so in TNS mode host, port and service name are
      // never compared.
      if (false == StringUtils.areEqual(nameField.getText(),server.getName())) {
         return true;
      }

      if (serviceNameField.isVisible()
         && false == StringUtils.areEqual(serviceNameField.getText(),server.getServiceName())) {
         return true;
      }
	  
	  if (userField.isVisible()
         && false == StringUtils.areEqual(userField.getText(),server.getUser())) {
         return true;
      }

      if (passwordField.isVisible()
            && false == StringUtils.areEqual(passwordField.getText(),
                  server.getPassword())) {
         return true;
      }

      if (portField.isVisible() 
            && false == StringUtils.areEqual(portField.getText(),
                  server.getPort())) {
         return true;
      }

      // A stored connect-as of null counts as unchanged, whatever the combo shows.
      if (connectAsField.isVisible()
            && null != server.getConnectAs()
            && false == server.getConnectAs().equals(connectAsField.getConnectAs())) {
         return true;
      }

      if (hostField.isVisible()
            && false == StringUtils.areEqual(hostField.getText(),
                  server.getHost())) {
         return true;
      }

      // SID and TNS text are compared by mode rather than by visibility, and untrimmed, while
      // saveServer stores them trimmed.
      if (isSidMode()
            && false == StringUtils.areEqual(sidField.getText(),
                  server.getSid())) {
         return true;
      }

      if (isTnsNamesMode()
            && false == StringUtils.areEqual(tnsNamesArea.getText(),
                  server.getTnsNames())) {
         return true;
      }

      // a connection stored without a type shows as the SID
      if (connectionTypeField.getConnectionType() != (null == server.getConnectionType()
            || ServerConnectionConnectionType.UNKNOWN == server.getConnectionType()
            ? ServerConnectionConnectionType.ORA_SID : server.getConnectionType())) {
         return true;
      }

      // Compares the stored Integer against the selected item with equals, so the same number
      // counts as unchanged.
      if (persistField.isVisible()
            && ! server.getPersist().equals(persistField.getSelectedItem())) {
         return true;
      }

      return false;

   }

   @Override
   public boolean saveServer(boolean warn) {

      // Only the naming value for the current mode is filled. The other two stay empty and are
      // written to the connection, so switching from SID to service name clears the stored SID.
      String sid = "";
      String serviceName = "";
      String tnsNames = "";
      String name = nameField.getText();
      String host = hostField.getText();
      String port = portField.getText();
      String user = userField.getText();
      String password = new String(passwordField.getPassword());
      Integer persist = (Integer)persistField.getSelectedItem();
      // NORMAL is kept unless the connect-as combo is visible, in which case its value replaces
      // it.
      ConnectAs connectAs = ConnectAs.NORMAL;

      if (isSidMode()) {
         sid = StringUtils.trim(sidField.getText());
      } else if (isServiceNameMode()) {
    	  serviceName = StringUtils.trim(serviceNameField.getText());
      } else if (isTnsNamesMode()) {
    	  tnsNames = StringUtils.trim(tnsNamesArea.getText());
      }

      // Only name, host and port are validated here. Host and port are checked only when visible,
      // so in TNS mode their stale text is still written; SID, service name, user and password are
      // not required.
      if (name == null || name.trim().length() < 1 || ! nameField.isValid()) {
         Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_name"),
                     "addserverconnectiondialog_fill_all_fields");
         return false;
      }

      if (connectAsField.isVisible() && null != connectAsField) {
         connectAs = connectAsField.getConnectAs();
      }

      if (hostField.isVisible()
            && (host == null || host.trim().length() < 1 || ! hostField.isValid())) {
         Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_host"),
               "addserverconnectiondialog_fill_all_fields");
         return false;
      }
      
      if (portField.isVisible()
            && (port == null || port.trim().length() < 1 || ! portField.isValid())) {
         Dialogs.showWarning(this, Messages.get("addserverconnectiondialog_missing_port"),
               "addserverconnectiondialog_fill_all_fields");
         return false;
      }

      // Setters run in this order. If one throws, an error dialog shows and false is returned, but
      // the values set before it stay in the connection.
      try {

         server.setName(name);
         server.setHost(host);
         server.setPort(port);
         server.setSid(sid);
         server.setServiceName(serviceName);
         server.setTnsNames(tnsNames);
         server.setUser(user);
         server.setPassword(password);
         server.setPersist(persist);
         server.setConnectAs(connectAs);
         server.setConnectionType(connectionTypeField.getConnectionType());

         // warn only decides whether a confirmation message appears; the connection is updated
         // either way.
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
