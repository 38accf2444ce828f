/*
 * Provides a four-tab Swing panel for browsing the operators, jobs, alerts and error logs of one
 * server connection. The constructor builds the tabs. setServer must be called before any data
 * loads, because refreshSelectedTab passes the stored server to whichever tab is showing.
 * Switching tabs reloads the newly selected tab through a change listener. setServer also adds or
 * removes the error log tab according to the connection's role check, then selects and reloads a
 * tab.
 */
package com.talnerel.agent;

import com.talnerel.codec.Messages;
import com.talnerel.panels.IconFactory;
import com.talnerel.panels.TabbedPane;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.OwnerWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SqlServerAgentPanel extends JPanel
{
   /**
    * Tab titles come from the message bundle, and selectTab matches against these same localized
    * strings, so callers must pass one of these fields as the key.
    */
   public static String       jobsKey = Messages.getString("commonui_jobs");     
   public static String       operatorsKey = Messages.getString("commonui_operators");      
   public static String       alertsKey = Messages.getString("commonui_alerts");      
   public static String       errorLogsKey = Messages.getString("commonui_error_logs");      
   
   private OperatorsPanel     operatorsPanel;
   private AlertsPanel        alertsPanel;
   private JobsListPanel      jobsPanel;
   private LogsPanel          logsPanel;
   private TabbedPane         tabs;
   private OwnerWindow        owner;
   private ServerConnection   server;

   public SqlServerAgentPanel(OwnerWindow o)    
   {
      try
      {
         // The owner must be stored before createTabs runs, because createTabs hands it to each
         // sub-panel.
         owner = o;
         createTabs();
      } catch (Exception e)
      {
         // A failure while building the tabs is logged rather than thrown, so construction returns
         // with whatever was built.
         MainApp.getLogger().log(Level.SEVERE, "Exception", e);
      }
   }
   
   /**
    * Builds the operators, jobs, alerts and error log tabs.
    */
   protected void createTabs()
   {
      ImageIcon reloadIcon = IconFactory.getReloadIcon();
      ImageIcon newIcon = IconFactory.getNewIcon();
      ImageIcon properties = IconFactory.getDeleteIcon();
      ImageIcon deleteIcon = IconFactory.getRemoveIcon();

      operatorsPanel = new OperatorsPanel(owner, newIcon, deleteIcon, reloadIcon, properties);
      alertsPanel = new AlertsPanel(owner, newIcon, deleteIcon, reloadIcon, properties);
      jobsPanel = new JobsListPanel(owner, newIcon, deleteIcon, reloadIcon, properties);
      logsPanel = new LogsPanel(owner, reloadIcon, deleteIcon);

      tabs = new TabbedPane();
      tabs.add(operatorsKey, operatorsPanel);      
      tabs.add(jobsKey, jobsPanel);      
      tabs.add(alertsKey, alertsPanel);      
      tabs.add(errorLogsKey, logsPanel);      
      
      // The listener is registered after the four tabs are added, so adding them triggers no load
      // while the server is still unset.
      tabs.addChangeListener(new ChangeListener() 
                             { public void stateChanged(ChangeEvent evt) { refreshSelectedTab();}
                             });      
      setLayout(new BorderLayout());
      add(tabs);
   }
   
   protected void refreshSelectedTab() 
   { 
     Component selection = tabs.getSelectedComponent(); 
     // Holds the message key for the tab being loaded so the error dialog names the right kind of
     // data; it stays empty if no known tab is selected.
     String errorMessage = "";
     try 
     {
       // The wait cursor is reset in the finally block, so it is cleared even when loading throws.
       setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)); 
       if (selection == operatorsPanel) { errorMessage = "sqlserveragentcontentpanel_error_loading_operators"; operatorsPanel.loadOperators(server);}
       else if (selection == jobsPanel) { errorMessage = "sqlserveragentcontentpanel_error_loading_jobs"; jobsPanel.setGroup(server);}
       else if (selection == logsPanel) { errorMessage = "sqlserveragentcontentpanel_error_loading_logs"; logsPanel.loadLogs(server); }
       else if (selection == alertsPanel) { errorMessage = "sqlserveragentcontentpanel_error_loading_alerts"; alertsPanel.loadAlerts(server);}
     }
     catch (Exception e) {  Dialogs.showError(this, e, errorMessage);} 
     finally 
     { setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)); }
   }
 
   private void selectTab(String key)
   {
      // A key that matches none of the four titles leaves the current selection unchanged.
      if (operatorsKey.equals(key))
         tabs.setSelectedIndex(tabs.indexOfComponent(operatorsPanel));
      else if (alertsKey.equals(key))
         tabs.setSelectedIndex(tabs.indexOfComponent(alertsPanel));
      else if (jobsKey.equals(key))
         tabs.setSelectedIndex(tabs.indexOfComponent(jobsPanel));
      else if (errorLogsKey.equals(key))
         tabs.setSelectedIndex(tabs.indexOfComponent(logsPanel));
   }
   
   /**
    * Sets the server that this panel is working with. If the same server is
    * set again, only the given tab is selected. Otherwise the error log tab is
    * shown or hidden depending on the server role, the given tab is selected
    * and the selected tab is reloaded.
    * @param s the server to load data from
    * @param tabSelection key of the tab to select
    */
   public void setServer(ServerConnection s, String tabSelection)
   {
      // This is an identity comparison, so a different connection object reloads even if it points
      // at the same server.
      if (server == s)
      {
         selectTab(tabSelection);
         return; // already set to this server
      }
      server = s;
      int logsTabIndex = tabs.indexOfComponent(logsPanel);
      boolean isSysadmin = s.hasRole(97);
      // An index below zero means the logs tab is absent; it is appended back as the last tab only
      // when the role check passes, and a present tab is removed when the check fails.
      if (logsTabIndex < 0)
      {
         if (isSysadmin)
            tabs.add(errorLogsKey, logsPanel);         
      }
      else
      {
         if (false == isSysadmin)
            tabs.remove(logsTabIndex);
      }      
      selectTab(tabSelection);
      // The tab is reloaded explicitly so it shows the new server's data even when the selection
      // did not change.
      refreshSelectedTab();
   }
}
