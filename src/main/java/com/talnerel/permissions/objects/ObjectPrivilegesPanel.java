/*
 * Shows a user's privileges on database objects in seven tabs (tables, views, sequences,
 * functions, stored procedures, packages and object types) and gathers their rows and scripts.
 * setUser either loads every tab at once, or clears them all and lets loadSelectedTab fill only
 * the visible tab. loadSelectedTab also runs whenever the tab selection changes. Tables, views and
 * sequences receive the user's raw grant list. The four routine tabs instead receive TriStateRow
 * lists from the row builders, which merge every object of that kind across all schemas with the
 * grants that name it. The current user is shared state: the row builders read it, so it must be
 * assigned before they run.
 */
package com.talnerel.permissions.objects;

import com.talnerel.permissions.AbstractPrivilegesPanel;
import com.talnerel.codec.CollectionTypeMatcher;
import com.talnerel.codec.Messages;
import com.talnerel.panels.TabbedPane;
import com.talnerel.hsqldb.DatabaseGrant;
import com.talnerel.hsqldb.DatabaseUser;
import com.talnerel.hsqldb.DbPackage;
import com.talnerel.hsqldb.Function;
import com.talnerel.hsqldb.ObjectType;
import com.talnerel.hsqldb.Procedure;
import com.talnerel.hsqldb.Schema;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ObjectPrivilegesPanel extends AbstractPrivilegesPanel {
   /**
    * Null until setUser is called. While it is null, loadSelectedTab does nothing and getAllRows
    * and getScripts return empty lists.
    */
   private DatabaseUser user;
   private ObjectContext context;
   private TablesPanel tablesTab;
   private TablesPanel viewsTab;
   private SequencesPanel sequencesTab;
   private RoutinesPanel functionsTab;
   private RoutinesPanel storedProceduresTab;
   private RoutinesPanel packagesTab;
   private RoutinesPanel objectTypesTab;
   private TabbedPane tabs;
   /**
    * Read only when the tabs are built in buildLayout, so changing these flags later has no effect
    * on the existing tabs.
    */
   private boolean showSystemObjects;
   private boolean readOnly;

   /**
    * Builds all tabs at once, but nothing is loaded until setUser supplies a user.
    */
   public ObjectPrivilegesPanel(ObjectContext context, boolean readOnly, boolean showSystemObjects) {
      this.context = context;
      this.readOnly = readOnly;
      this.showSystemObjects = showSystemObjects;
      buildLayout();
   }

   private void buildLayout() {
      this.tabs = new TabbedPane();

      // The same panel class serves both the tables and views tabs; only the second argument
      // differs, true here and false for views.
      this.tablesTab = new TablesPanel(this.context, true, this.readOnly, this.showSystemObjects);
      this.viewsTab = new TablesPanel(this.context, false, this.readOnly, this.showSystemObjects);
      this.sequencesTab = new SequencesPanel(this.context, this.readOnly);
      // The four routine tabs are the same class and differ only in the localized string passed
      // here and in the rows later given to load.
      this.functionsTab = new RoutinesPanel(this.context, Messages.get("commonui_function"), this.readOnly);
      this.storedProceduresTab = new RoutinesPanel(this.context, Messages.get("commonui_storedprocedure"), this.readOnly);
      this.objectTypesTab = new RoutinesPanel(this.context, Messages.get("commonui_object_type"), this.readOnly);
      this.packagesTab = new RoutinesPanel(this.context, Messages.get("commonui_package"), this.readOnly);

      // Tab order here puts packages before object types, which differs from the construction
      // order and from the order getAllRows and getScripts concatenate.
      this.tabs.add(Messages.get("commonui_tables"), this.tablesTab);
      this.tabs.add(Messages.get("commonui_views"), this.viewsTab);
      this.tabs.add(Messages.get("commonui_sequences"), this.sequencesTab);
      this.tabs.add(Messages.get("commonui_functions"), this.functionsTab);
      this.tabs.add(Messages.get("commonui_storedprocedures"), this.storedProceduresTab);
      this.tabs.add(Messages.get("commonui_packages"), this.packagesTab);
      this.tabs.add(Messages.get("commonui_object_types"), this.objectTypesTab);

      setLayout(new BorderLayout());
      add(this.tabs, BorderLayout.CENTER);

      // Every tab switch loads the newly selected tab. After a non-reloading setUser, a tab's data
      // is therefore fetched only when it is first shown.
      this.tabs.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent e) {
            ObjectPrivilegesPanel.this.loadSelectedTab();
         }
      });
   }

   /**
    * Loads only the visible tab, with reload false, and fetches the user's grants again on every
    * call. A selected component that matches no tab field loads nothing.
    */
   protected void loadSelectedTab() {
      Component selectedComponent = this.tabs.getSelectedComponent();

      if (null == this.user) {
         return;
      }
      try {
         // Cursor type 3 is WAIT_CURSOR. The finally block restores DEFAULT_CURSOR (0) on every
         // path, including the return from the catch block.
         setCursor(Cursor.getPredefinedCursor(3));

         List grants = this.user.getGrants(false);

         if (selectedComponent == this.tablesTab) {
            this.tablesTab.load(this.user, grants, false);
         } else if (selectedComponent == this.viewsTab) {
            this.viewsTab.load(this.user, grants, false);
         } else if (selectedComponent == this.sequencesTab) {
            this.sequencesTab.load(this.user, grants, false);
         } else if (selectedComponent == this.functionsTab) {
            // Routine tabs get rows built from the grants rather than the grant list itself.
            this.functionsTab.load(this.user, functionRows(grants), false);
         } else if (selectedComponent == this.storedProceduresTab) {
            this.storedProceduresTab.load(this.user, storedProcedureRows(grants), false);
         } else if (selectedComponent == this.objectTypesTab) {
            this.objectTypesTab.load(this.user, objectTypeRows(grants), false);
         } else if (selectedComponent == this.packagesTab) {
            this.packagesTab.load(this.user, packageRows(grants), false);
         }
      } catch (Exception ex) {
         MainApp.getInstance().log(Level.SEVERE, "Error changing tab selection", ex);
         Dialogs.showError(this, ex, "commonui_error");
         return;
      } finally {
         setCursor(Cursor.getPredefinedCursor(0));
      }
   }

   /**
    * The same user without reload is a no-op. With reload, every tab is loaded eagerly with reload
    * true. Otherwise every tab is cleared and only the selected one is refilled by
    * loadSelectedTab.
    */
   public void setUser(DatabaseUser user, boolean reload) throws Exception {
      if ((this.user == user) && (!reload)) {
         return;
      }
      // Assigned before the row builders run, because they read this.user rather than the
      // parameter.
      this.user = user;

      if (reload) {
         // One grant list is fetched here and shared by all seven tabs.
         List grants = user.getGrants(false);
         this.tablesTab.load(user, grants, true);
         this.viewsTab.load(user, grants, true);
         this.sequencesTab.load(user, grants, true);
         this.functionsTab.load(user, functionRows(grants), true);
         this.storedProceduresTab.load(user, storedProcedureRows(grants), true);
         this.objectTypesTab.load(user, objectTypeRows(grants), true);
         this.packagesTab.load(user, packageRows(grants), true);
      } else {
         // Clearing passes null grants to the table, view and sequence tabs, but an empty list to
         // the routine tabs.
         this.tablesTab.load(null, null, false);
         this.viewsTab.load(null, null, false);
         this.sequencesTab.load(null, null, false);
         this.functionsTab.load(null, new ArrayList(), false);
         this.storedProceduresTab.load(null, new ArrayList(), false);
         this.objectTypesTab.load(null, new ArrayList(), false);
         this.packagesTab.load(null, new ArrayList(), false);
      }
      // Runs in both branches, so after a reload the visible tab is loaded a second time with
      // reload false.
      loadSelectedTab();
   }

   /**
    * Builds one TriStateRow per package. First, every package in every schema is seeded with both
    * states DESELECTED; then each grant whose name matches a package in the grant's schema updates
    * that package's row. Example: a direct, granted grant on package P sets P's selection to
    * SELECTED, and an inherited grant that is not granted sets P's grant option to INDETERMINATE.
    */
   List packageRows(List grants) throws Exception {
      Map rowMap = new HashMap();

      for (Iterator i = this.user.getDatabase().getSchemas(false).iterator(); i.hasNext();) {
         Schema schema = (Schema)i.next();

         for (Iterator j = schema.getPackages(false).iterator(); j.hasNext();) {
            com.talnerel.hsqldb.DbPackage p = (com.talnerel.hsqldb.DbPackage)j.next();

            rowMap.put(p, new TriStateRow(p, CollectionTypeMatcher.DESELECTED, CollectionTypeMatcher.DESELECTED));
         }
      }

      // Grants are not filtered by kind. Any grant whose name resolves to a package in its own
      // schema is applied, and all others are skipped.
      for (Iterator i = grants.iterator(); i.hasNext();) {
         DatabaseGrant g = (DatabaseGrant)i.next();

         Schema schema = g.getSchema();

         TriStateRow row = null;

         com.talnerel.hsqldb.DbPackage object = schema.findPackage(g.getName());

         if (object == null) {
            continue;
         }
         // A package found by name but missing from the seeded map still gets a fresh row, so the
         // result can include objects not listed by getSchemas.
         if (rowMap.containsKey(object))
            row = (TriStateRow)rowMap.get(object);
         else {
            row = new TriStateRow(object, CollectionTypeMatcher.DESELECTED, CollectionTypeMatcher.DESELECTED);
         }

         // Direct grants set the selection state and inherited grants set the grant-option state;
         // a grant that is neither leaves the row as it was. When several grants hit one object,
         // the last one processed wins for each state.
         if (g.isDirect()) {
            row.setSelection(g.isGranted() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
         }
         else if (g.isInherited()) {
            row.setGrantOption(g.isGranted() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
         }
         // Put back unconditionally, which also adds rows created in the else branch.
         rowMap.put(object, row);
      }
      // The order follows HashMap iteration, so the row order is unspecified.
      return new ArrayList(rowMap.values());
   }

   /**
    * Same merge as packageRows, applied to stored procedures: every procedure is seeded
    * DESELECTED, then grants whose name findProcedure resolves in the grant's schema are applied.
    */
   List storedProcedureRows(List grants) throws Exception {
      Map rowMap = new HashMap();

      for (Iterator i = this.user.getDatabase().getSchemas(false).iterator(); i.hasNext();) {
         Schema schema = (Schema)i.next();

         for (Iterator j = schema.getProcedures(false).iterator(); j.hasNext();) {
            com.talnerel.hsqldb.Procedure p = (com.talnerel.hsqldb.Procedure)j.next();

            rowMap.put(p, new TriStateRow(p, CollectionTypeMatcher.DESELECTED, CollectionTypeMatcher.DESELECTED));
         }
      }

      for (Iterator i = grants.iterator(); i.hasNext();) {
         DatabaseGrant g = (DatabaseGrant)i.next();

         Schema schema = g.getSchema();

         TriStateRow row = null;

         com.talnerel.hsqldb.Procedure object = schema.findProcedure(g.getName());

         if (object == null) {
            continue;
         }
         if (rowMap.containsKey(object))
            row = (TriStateRow)rowMap.get(object);
         else {
            row = new TriStateRow(object, CollectionTypeMatcher.DESELECTED, CollectionTypeMatcher.DESELECTED);
         }

         if (g.isDirect()) {
            row.setSelection(g.isGranted() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
         }
         else if (g.isInherited()) {
            row.setGrantOption(g.isGranted() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
         }
         rowMap.put(object, row);
      }
      return new ArrayList(rowMap.values());
   }

   /**
    * Same merge as packageRows for object types, using findObjectType for the name lookup.
    */
   List objectTypeRows(List grants) throws Exception {
      Map rowMap = new HashMap();

      for (Iterator i = this.user.getDatabase().getSchemas(false).iterator(); i.hasNext();) {
         Schema schema = (Schema)i.next();

         for (Iterator j = schema.getObjectTypes(false).iterator(); j.hasNext();) {
            ObjectType p = (ObjectType)j.next();

            rowMap.put(p, new TriStateRow(p, CollectionTypeMatcher.DESELECTED, CollectionTypeMatcher.DESELECTED));
         }
      }

      for (Iterator i = grants.iterator(); i.hasNext();) {
         DatabaseGrant g = (DatabaseGrant)i.next();

         Schema schema = g.getSchema();

         TriStateRow row = null;

         ObjectType object = schema.findObjectType(g.getName());

         if (object == null) {
            continue;
         }
         if (rowMap.containsKey(object))
            row = (TriStateRow)rowMap.get(object);
         else {
            row = new TriStateRow(object, CollectionTypeMatcher.DESELECTED, CollectionTypeMatcher.DESELECTED);
         }

         if (g.isDirect()) {
            row.setSelection(g.isGranted() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
         }
         else if (g.isInherited()) {
            row.setGrantOption(g.isGranted() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
         }
         rowMap.put(object, row);
      }
      return new ArrayList(rowMap.values());
   }

   /**
    * Same merge as packageRows for functions, using findFunction for the name lookup.
    */
   List functionRows(List grants) throws Exception {
      Map rowMap = new HashMap();

      for (Iterator i = this.user.getDatabase().getSchemas(false).iterator(); i.hasNext();) {
         Schema schema = (Schema)i.next();

         for (Iterator j = schema.getFunctions(false).iterator(); j.hasNext();) {
            Function p = (Function)j.next();

            rowMap.put(p, new TriStateRow(p, CollectionTypeMatcher.DESELECTED, CollectionTypeMatcher.DESELECTED));
         }
      }

      for (Iterator i = grants.iterator(); i.hasNext();) {
         DatabaseGrant g = (DatabaseGrant)i.next();

         Schema schema = g.getSchema();

         TriStateRow row = null;

         Function object = schema.findFunction(g.getName());

         if (object == null) {
            continue;
         }
         if (rowMap.containsKey(object))
            row = (TriStateRow)rowMap.get(object);
         else {
            row = new TriStateRow(object, CollectionTypeMatcher.DESELECTED, CollectionTypeMatcher.DESELECTED);
         }

         if (g.isDirect()) {
            row.setSelection(g.isGranted() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
         }
         else if (g.isInherited()) {
            row.setGrantOption(g.isGranted() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
         }
         rowMap.put(object, row);
      }
      return new ArrayList(rowMap.values());
   }

   @Override
   public List getAllRows() throws Exception {
      List rows = new ArrayList();

      if (null == this.user) {
         return rows;
      }
      rows.addAll(this.tablesTab.getRows());
      rows.addAll(this.viewsTab.getRows());
      rows.addAll(this.sequencesTab.getRows());
      rows.addAll(this.functionsTab.getRows());
      rows.addAll(this.storedProceduresTab.getRows());
      rows.addAll(this.objectTypesTab.getRows());
      rows.addAll(this.packagesTab.getRows());
      return rows;
   }

   /**
    * Collects each tab's scripts in the same order as getAllRows, so table statements always
    * precede view statements and so on. The list is empty when no user is set.
    */
   public List getScripts() throws Exception {
      List scripts = new ArrayList();

      if (null == this.user) {
         return scripts;
      }
      scripts.addAll(this.tablesTab.getScripts());
      scripts.addAll(this.viewsTab.getScripts());
      scripts.addAll(this.sequencesTab.getScripts());
      scripts.addAll(this.functionsTab.getScripts());
      scripts.addAll(this.storedProceduresTab.getScripts());
      scripts.addAll(this.objectTypesTab.getScripts());
      scripts.addAll(this.packagesTab.getScripts());
      return scripts;
   }
}
