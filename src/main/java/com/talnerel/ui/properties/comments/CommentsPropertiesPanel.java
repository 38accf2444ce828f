/*
 * Hosts the General and Comments tabs for one table and runs their edits against the database.
 * load builds a SqlGenerator for the table's database type, loads one CommentInfo and hands that
 * same object to both tabs, which call back updateButtons on each edit. Show SQL, Apply and Reset
 * all work from collectSql, which puts the comment statement before the rename statement. Apply
 * executes those statements on the table's connection, and Reset reloads everything. load must set
 * the table and generator fields before any button or getSqlGenerator call is used.
 */
package com.talnerel.ui.properties.comments;

import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.panels.TabbedPane;
import com.talnerel.create.SqlViewer;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.comments.CommentInfo;
import com.talnerel.sync.SqlGeneratorFactory;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class CommentsPropertiesPanel extends JPanel {

   /**
    * Tab titles are read from the message bundle once, when the class is initialised.
    */
   private static String generalTitle = Messages.getString("commonui_general");
   private static String commentsTitle = Messages.getString("commonui_comments");

   private CommentsPanel commentsPanel;
   private OwnerNamePanel ownerPanel;

   protected JButton showSqlButton;
   protected JButton resetButton;
   protected JButton applyButton;

   protected Table table;
   protected SqlGenerator sqlGenerator;

   public CommentsPropertiesPanel() {
      TabbedPane tabbedPane = new TabbedPane();

      commentsPanel = new CommentsPanel(this);
      ownerPanel = new OwnerNamePanel(this);
      tabbedPane.add(ownerPanel, generalTitle);
      tabbedPane.add(commentsPanel, commentsTitle);

      JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
      showSqlButton = new JButton(Messages.getString("sqlconfirmdialog_showsqlbutton"));
      buttonPanel.add(showSqlButton);
      showSqlButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            showSql();
         }
      });

      resetButton = new JButton(Messages.getString("commonui_reset"));
      resetButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            refresh();
         }
      });
      buttonPanel.add(resetButton);

      applyButton = new JButton(Messages.getString("commonui_apply"));
      applyButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            apply();
         }
      });
      buttonPanel.add(applyButton);

      setLayout(new BorderLayout());
      add(tabbedPane, BorderLayout.CENTER);
      add(buttonPanel, BorderLayout.SOUTH);
   }

   /**
    * Returns the generator built by the latest load. Before any load it is null, so the child
    * panels' getSqlStatements cannot build SQL.
    */
   SqlGenerator getSqlGenerator() throws Exception {
      return sqlGenerator;
   }

   private void createGenerator() throws Exception {
      // The factory flags are passed as they stand. The generator is rebuilt on every load, which
      // includes each refresh.
      sqlGenerator = SqlGeneratorFactory.create(table.getDbType(), true, false, false, "", true, true, false, false, false, false, false, true, true,
              false, false, "\n");
      // When the connection supports users, owners or catalogs, the schema name becomes the
      // generator's default owner.
      if (table.getConnection().supportsUsers() || table.getConnection().supportsOwners() || table.getConnection().supportsCatalogs()) {
         sqlGenerator.setDefaultOwner(table.getSchema().getName());
      }
   }

   public void load(Table table) throws Exception {
      this.table = table;
      createGenerator();

      // One CommentInfo instance is shared by both tabs. It is read here with false, while refresh
      // first calls loadInfo(true).
      CommentInfo info = (CommentInfo) table.loadInfo(false);
      ownerPanel.load(table, info);
      commentsPanel.load(table, info);

      // Needed because the child panels skip updateButtons while loading. This call sets the three
      // buttons from the freshly loaded state.
      updateButtons();
   }

   public boolean isModified() {
      return ownerPanel.isModified() || commentsPanel.isModified();
   }

   /**
    * All three buttons share one state: they are enabled only when either tab reports a
    * modification.
    */
   void updateButtons() {
      boolean enabled = isModified();

      showSqlButton.setEnabled(enabled);
      applyButton.setEnabled(enabled);
      resetButton.setEnabled(enabled);
   }

   /**
    * Reset throws away unsaved edits by reloading the table info and refilling both tabs. Any
    * failure is shown in an error dialog, and finally restores the cursor.
    */
   private void refresh() {
      try {
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
         table.loadInfo(true);
         load(table);
      } catch (Exception e) {
         Dialogs.showError(this, e, "commonui_error");
      } finally {
         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
   }

   private void apply() {
      try {
         int result = Dialogs.showConfirm(this, "oracletablecontentpanel_update_question", "oracletablecontentpanel_update_question_title",
          JOptionPane.YES_NO_OPTION);
         // OK_OPTION and YES_OPTION share the value 0 in JOptionPane, so Yes continues, while No
         // or closing the dialog returns without executing anything.
         if (result != JOptionPane.OK_OPTION)
            return;
         List sqls = collectSql();
         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

         for (Iterator iterator = sqls.iterator(); iterator.hasNext(); ) {
            String sql = (String) iterator.next();
            // A statement that ends in " END;" after trimming and upper-casing is executed as
            // generated. Every other statement goes through SqlGenerator.prepareSql first.
            if (false == sql.trim().toUpperCase().endsWith(" END;"))
               sql = SqlGenerator.prepareSql(sql);
            table.getConnection().execute((Database) null, sql);
         }

         // Keeps the in-memory table name in step with an executed rename before refresh reloads.
         // An unchanged name is left as it is.
         if (!StringUtils.isEqual(table.getObjectName(), ownerPanel.getEnteredName())) {
            table.setObjectName(ownerPanel.getEnteredName());
         }

         Dialogs.showMessage(this, "oracletablepropertypanel_update_success", "commonui_success");
         refresh();
      } catch (Exception e) {
         Dialogs.showError(this, e, "commonui_error");
      } finally {
         setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
   }

   /**
    * commentsPanel returns a new ArrayList, so adding the rename statements to it is allowed, and
    * the comment change always comes first.
    */
   private List collectSql() throws Exception {
      List l = commentsPanel.getSqlStatements();
      l.addAll(ownerPanel.getSqlStatements());
      return l;
   }

   private void showSql() {
      try {
         showSqlDialog();
      } catch (Exception e) {
         Dialogs.showError(this, e, "commonui_error");
      }
   }

   private void showSqlDialog() throws Exception {
      List sqls = collectSql();

      StringBuilder sb = new StringBuilder();
      for (Iterator iterator = sqls.iterator(); iterator.hasNext(); ) {
         String sql = (String) iterator.next();
         sb.append(sql).append("\n").append("\n");
      }
      // No dialog opens when nothing changed. Each statement is followed by a blank line and trim
      // drops the trailing one, so statements A and B become "A\n\nB".
      if (sb.length() > 0) {
         SqlViewer sqlViewer = new SqlViewer("");
         sqlViewer.setSql(sb.toString().trim());
         sqlViewer.setPreferredSize(new Dimension(650, 450));
         JOptionPane.showMessageDialog(MainWindow.getFrame(), sqlViewer, "SQL", JOptionPane.DEFAULT_OPTION, null);
      }
   }
}
