/*
 * Edits a view's comment in a scrollable text area and turns a changed comment into one SQL
 * statement. load copies the comment from the details object while the inherited updating flag is
 * set. The document listener therefore calls PropertyEditorPanel.updateButtons only for user
 * edits. getStatements compares the area with the loaded comment. When they differ, it asks the
 * editor's generator for comment SQL built from a fresh ObjectDetails that holds only the new
 * text.
 */
package com.talnerel.ui.properties.general;

import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.objects.ObjectDetails;
import com.talnerel.hsqldb.View;
import com.talnerel.ui.common.BasePropertyPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CommentsPanel  extends BasePropertyPanel{
    private View view;
    private ObjectDetails details;
    private PropertyEditorPanel editor;

    private JTextArea commentsArea;

    public CommentsPanel(PropertyEditorPanel editor) {
        this.editor = editor;

        commentsArea = new JTextArea();
        // Every kind of document change in the area, not only typing, re-evaluates the editor's
        // buttons unless a load is in progress.
        commentsArea.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                if (!updating)
                    editor.updateButtons();
            }

            public void removeUpdate(DocumentEvent e) {
                if (!updating)
                    editor.updateButtons();
            }

            public void changedUpdate(DocumentEvent e) {
                if (!updating)
                    editor.updateButtons();
            }
        });
        ButtonStyles.styleTextArea(commentsArea);

        setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_comments")));
        setLayout(new BorderLayout());
        add(new JScrollPane(commentsArea), BorderLayout.CENTER);
    }

    public void load(View view,
                ObjectDetails details) {
        // This suppresses the listener while setText replaces the area's contents with the loaded
        // comment.
        updating = true;
        this.view = view;
        this.details = details;

        commentsArea.setText(details.getComments());

        updating = false;
    }

    @Override
    public List getStatements() throws Exception {
        List statements = new ArrayList();

        // The baseline is the details object from the last load, not the database, so it changes
        // only when the editor reloads after apply or reset.
        if (!StringUtils.equal(details.getComments(), commentsArea.getText())) {
            SqlGenerator generator = editor.getGenerator();
            StringBuilder sb = new StringBuilder();
            // A new details object carries just the comment text, so the generator receives no
            // other loaded values.
            ObjectDetails d = new ObjectDetails();
            d.setComments(commentsArea.getText());
            // 4: comments action
            generator.generate(view.getSchema(), view, sb, 4L, d);
            statements.add(sb.toString());
        }
        // A new list is returned on each call, and PropertyEditorPanel.collectStatements appends
        // the rename statements to this same list.
        return statements;
    }
}
