/*
 * Edits one grantee across four tabs (properties, system privileges, database privileges and
 * object privileges) and turns their pending changes into SQL. setGrantee either loads every tab,
 * or clears them and lets onTabChanged fill only the visible tab, as it also does on each tab
 * switch. The Show SQL, Reset and Apply buttons are enabled only while some tab reports changes.
 * Apply executes the collected statements one by one and then reloads; Reset calls reset on the
 * grantee and reloads. In read-only mode the buttons still exist but are not placed on the panel.
 */
package com.talnerel.permissions.usercontent;

import com.talnerel.create.SqlViewer;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.TabbedPane;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.security.Grantee;
import com.talnerel.ui.Checkable;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class UserContentPanel extends JPanel implements Checkable {
   protected UserPropertiesPanel propertiesTab;
   protected SystemPrivsPanel systemPrivsTab;
   protected DatabasePrivsPanel databasePrivsTab;
   protected ObjectPrivsPanel objectPrivsTab;
   private TabbedPane tabs;
   protected JButton applyButton;
   protected JButton showSqlButton;
   protected JButton resetButton;
   /**
    * Null until setGrantee is called; onTabChanged does nothing while it is null.
    */
   protected Grantee grantee = null;
   protected boolean readOnly;
   /**
    * Titles are resolved once, when the class is initialized, and shared by every instance.
    */
   private static final String propertiesTabTitle = Messages.get("usercontentpanel_properties_tab");
   private static final String systemPrivsTabTitle = Messages.get("usercontentpanel_systemprivs_tab");
   private static final String databasePrivsTabTitle = Messages.get("usercontentpanel_databaseprivs_tab");
   private static final String objectPrivsTabTitle = Messages.get("usercontentpanel_objectprivs_tab");

   public UserContentPanel(boolean readOnly) {
      this.readOnly = readOnly;

      this.tabs = new TabbedPane();
      
      this.propertiesTab = new UserPropertiesPanel(this, readOnly);
      this.tabs.add(propertiesTabTitle, this.propertiesTab);
      this.systemPrivsTab = new SystemPrivsPanel(this);
      this.tabs.add(systemPrivsTabTitle, this.systemPrivsTab);
      this.databasePrivsTab = new DatabasePrivsPanel(this);
      this.tabs.add(databasePrivsTabTitle, this.databasePrivsTab);
      this.objectPrivsTab = new ObjectPrivsPanel(this, readOnly);
      this.tabs.add(objectPrivsTabTitle, this.objectPrivsTab);

      // FlowLayout alignment 2 is RIGHT, with 10-pixel horizontal and vertical gaps. The buttons
      // appear in the order Show SQL, Reset, Apply.
      JPanel buttonPanel = new JPanel(new FlowLayout(2, 10, 10));

      this.showSqlButton = new JButton(Messages.get("sqlconfirmdialog_showsqlbutton"));
      buttonPanel.add(this.showSqlButton);
      this.showSqlButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            UserContentPanel.this.onShowSqlClicked();
         }
      });
      this.resetButton = new JButton(Messages.get("commonui_reset"));
      this.resetButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            UserContentPanel.this.resetChanges();
         }
      });
      buttonPanel.add(this.resetButton);

      this.applyButton = new JButton(Messages.get("commonui_apply"));
      this.applyButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            UserContentPanel.this.applyChanges();
         }
      });
      buttonPanel.add(this.applyButton);

      setLayout(new BorderLayout());

      add(this.tabs, BorderLayout.CENTER);
      // The buttons are built even in read-only mode, so updateButtonStates and isShowSqlEnabled
      // can still use them; only their panel is left out.
      if (!readOnly) {
         add(buttonPanel, BorderLayout.SOUTH);
      }
      this.tabs.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent e) {
            UserContentPanel.this.onTabChanged();
         }
      });
   }

   /**
    * Calls reset on the grantee, then reloads all tabs through setGrantee with reload true, which
    * also recomputes the button states.
    */
   private void resetChanges()
   {
      try {
         setCursor(Cursor.getPredefinedCursor(3));
         this.grantee.reset();
         setGrantee(this.grantee, true);
      } catch (Exception ex) {
         Dialogs.showError(this, ex, "commonui_error");
         return;
      } finally {
         setCursor(Cursor.getPredefinedCursor(0));
      }
   }

   /**
    * Asks for confirmation, then runs every collected statement in order against the grantee's
    * database, reports success and reloads through resetChanges. A failing statement stops the
    * loop, and this method does nothing to undo statements already run.
    */
   private void applyChanges() {
      try {
         int answer = Dialogs.confirm(this, "mysqlusercontentpanel_update_question", "mysqlusercontentpanel_update_question_title", 0);

         // Any answer other than 0 cancels before anything is collected or executed; the finally
         // block still resets the cursor.
         if (answer != 0) {
            return;
         }
         List statements = collectStatements();

         setCursor(Cursor.getPredefinedCursor(3));

         for (Iterator i = statements.iterator(); i.hasNext(); ) {
            String sql = (String)i.next();
            // Newlines become spaces, so each statement is sent as a single line. Example:
            // "BEGIN\n  x;\nEND;" becomes "BEGIN   x; END;".
            sql = sql.replaceAll("\n", " ");

            // A statement whose trimmed, uppercased text ends with " END;" is sent as is; all
            // others go through SqlGenerator.terminate. Example: "create procedure p begin ...
            // end;" is left alone, while "GRANT SELECT ON T TO U" is passed to terminate.
            if (false == sql.trim().toUpperCase().endsWith(" END;")) {
               sql = SqlGenerator.terminate(sql);
            }
            this.grantee.getDatabase().execute((Database) null, sql);
         }
         Dialogs.showMessage(this, "mysqlusercontentpanel_update_success", "commonui_success");
         resetChanges();
      } catch (Exception ex) {
         MainApp.getInstance().log(Level.SEVERE, "Exception", ex);
         Dialogs.showError(this, ex, "commonui_error");
         return;
      } finally {
         setCursor(Cursor.getPredefinedCursor(0));
      }
   }

   private void onShowSqlClicked()
   {
      try {
         showSqlDialog();
      } catch (Exception ex) {
         Dialogs.showError(this, ex, "commonui_error");
      }
   }

   /**
    * Gathers statements in tab order (properties, system, database, object) by appending to the
    * list the properties tab returned. An empty username throws after the properties statements
    * are fetched but before the other tabs are asked.
    */
   public List getCreateStatements() throws Exception
   {
      List createStatements = this.propertiesTab.getCreateStatements();

      if (StringUtils.isEmpty(this.propertiesTab.getUsername())) {
         throw new Exception(Messages.get("postgresusercontentpanel_no_username_specified"));
      }
      createStatements.addAll(this.systemPrivsTab.getCreateStatements());

      createStatements.addAll(this.databasePrivsTab.getCreateStatements());

      createStatements.addAll(this.objectPrivsTab.getCreateStatements());
      return createStatements;
   }

   /**
    * Same order as getCreateStatements, but uses each tab's getStatements and has no username
    * check. The result is the properties tab's list with the other tabs' statements appended.
    */
   private List collectStatements() throws Exception {
      List statements = this.propertiesTab.getStatements();
      statements.addAll(this.systemPrivsTab.getStatements());

      statements.addAll(this.databasePrivsTab.getStatements());

      statements.addAll(this.objectPrivsTab.getStatements());
      return statements;
   }

   /**
    * Joins the statements with a blank line between them and trims the trailing newlines; an empty
    * list shows no dialog. The viewer is sized 650 by 450 and shown as a plain message (-1) with
    * no icon, owned by the main window.
    */
   private void showSqlDialog() throws Exception
   {
      List statements = collectStatements();

      StringBuilder sb = new StringBuilder();

      for (Iterator i = statements.iterator(); i.hasNext();) {
         String statement = (String)i.next();
         sb.append(statement).append("\n").append("\n");
      }

      if (sb.length() > 0) {
         SqlViewer panel = new SqlViewer("");
         panel.setSql(sb.toString().trim());
         panel.setPreferredSize(new Dimension(650, 450));
         JOptionPane.showMessageDialog(MainWindow.getInstance(), panel, "SQL", -1, null);
      }
   }

   /**
    * Loads only the selected tab, with reload false. Errors are logged and shown, not rethrown.
    */
   protected void onTabChanged()
   {
      Component selectedComponent = this.tabs.getSelectedComponent();
      String errorTitle = "";
      if (null == this.grantee) {
         return;
      }
      try {
         setCursor(Cursor.getPredefinedCursor(3));

         if (selectedComponent == this.propertiesTab) {
            this.propertiesTab.load(this.grantee, false);
         } else if (selectedComponent == this.systemPrivsTab) {
            this.systemPrivsTab.load(this.grantee, false);
         } else if (selectedComponent == this.databasePrivsTab) {
            this.databasePrivsTab.load(this.grantee, false);
         } else if (selectedComponent == this.objectPrivsTab) {
            this.objectPrivsTab.load(this.grantee, false);
         }
      } catch (Exception ex) {
         MainApp.getInstance().log(Level.SEVERE, "Error changing tab selection", ex);
         Dialogs.showError(this, ex, errorTitle);
         return;
      } finally {
         setCursor(Cursor.getPredefinedCursor(0));
      }
   }

   @Override
   public boolean isShowSqlEnabled()
   {
      return this.showSqlButton.isEnabled();
   }

   void updateButtonStates() {
      // All three buttons share one flag: enabled if any of the four tabs has changes, disabled
      // otherwise.
      boolean modified = (this.propertiesTab.hasChanges()) || (this.systemPrivsTab.hasChanges()) || (this.databasePrivsTab.hasChanges()) || (this.objectPrivsTab.hasChanges());

      this.showSqlButton.setEnabled(modified);
      this.applyButton.setEnabled(modified);
      this.resetButton.setEnabled(modified);
   }

   /**
    * With reloadTab true, each tab loads the grantee eagerly. With false, each tab is cleared with
    * null and only the visible tab is then loaded by onTabChanged. Button states are recomputed
    * last, so they reflect the freshly loaded tabs.
    */
   public void setGrantee(Grantee grantee, boolean reloadTab) throws Exception
   {
      this.grantee = grantee;

      this.propertiesTab.load(reloadTab ? this.grantee : null, reloadTab);
      this.systemPrivsTab.load(reloadTab ? this.grantee : null, reloadTab);
      this.databasePrivsTab.load(reloadTab ? this.grantee : null, reloadTab);
      this.objectPrivsTab.load(reloadTab ? this.grantee : null, reloadTab);

      onTabChanged();

      updateButtonStates();
   }

   protected String getLineTerminator() {
      return "\n";
   }

   protected String getStatementTerminator() {
      return ";";
   }

   /**
    * Identifiers are returned unchanged, with no quoting.
    */
   protected String formatIdentifier(String objectName) {
      return objectName;
   }

   /**
    * Uses String.toUpperCase with the default locale; a null argument throws NullPointerException.
    */
   protected String upperCase(String str) {
      return str.toUpperCase();
   }

   protected String getIndent() {
      return "  ";
   }
}
