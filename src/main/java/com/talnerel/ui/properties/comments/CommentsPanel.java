/*
 * Edits a table's comment text and turns a changed comment into one SQL statement. load fills the
 * text area from the loaded CommentInfo. The document listener reports each later edit to the
 * owning CommentsPropertiesPanel so it can update its buttons. getSqlStatements compares the text
 * with the loaded comment and asks the parent's SqlGenerator for the change script.
 */
package com.talnerel.ui.properties.comments;

import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.comments.CommentInfo;
import com.talnerel.ui.properties.BasePropertyPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CommentsPanel extends BasePropertyPanel {

   private Table table;
   private CommentInfo commentInfo;

   private CommentsPropertiesPanel parent;
   private JTextArea commentArea;

   public CommentsPanel(final CommentsPropertiesPanel parent) {
      this.parent = parent;
      commentArea = new JTextArea();
      // The inherited loading flag keeps the setText in load from counting as a user edit, so
      // loading does not call updateButtons partway through.
      commentArea.getDocument().addDocumentListener(new DocumentListener() {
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
      ButtonStyles.applyStyle(commentArea);
      setBorder(BorderFactory.createTitledBorder(Messages.getString("commonui_comments")));

      setLayout(new BorderLayout());
      add(new JScrollPane(commentArea), BorderLayout.CENTER);
   }

   public void load(Table table, CommentInfo commentInfo) {
      // loading is true only around setText, so the document events that setText raises are
      // ignored.
      loading = true;
      this.table = table;
      this.commentInfo = commentInfo;

      commentArea.setText(commentInfo.getComment());

      loading = false;
   }

   @Override
   public List getSqlStatements() throws Exception {
      List l = new ArrayList();

      // Only a changed comment produces SQL. An unchanged comment returns an empty list, so
      // collectSql adds nothing for this tab.
      if (!StringUtils.isEqual(commentInfo.getComment(), commentArea.getText())) {
         SqlGenerator sqlGenerator = this.parent.getSqlGenerator();
         StringBuilder sb = new StringBuilder();
         // A fresh CommentInfo carrying only the new comment is passed with the value 1L. The
         // owner panel passes 8192L for its rename instead.
         CommentInfo options = new CommentInfo();
         options.setComment(commentArea.getText());
         sqlGenerator.generateChanges(table.getSchema(), table, sb, 1L, options);
         l.add(sb.toString());
      }
      return l;
   }

}
