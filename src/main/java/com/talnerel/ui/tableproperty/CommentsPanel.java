/*
 * Shows a table's comment in an editable text area and turns an edit into at most one ALTER
 * statement. TablePropertyPanel calls populate with a properties snapshot, edits after that make
 * the owner refresh its buttons, and collectStatements compares the text with the snapshot.
 */
package com.talnerel.ui.tableproperty;

import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.properties.TableProperties;
import com.talnerel.ui.property.BasePropertyPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CommentsPanel extends BasePropertyPanel {

    /**
     * Owning panel; it supplies the SqlGenerator and is told to re-check its buttons after each
     * edit.
     */
    private TablePropertyPanel parent;
    private Table table;
    /**
     * Snapshot stored by populate; collectStatements compares the current text against its
     * comment.
     */
    private TableProperties original;
    private JTextArea commentsArea;

    public CommentsPanel(TablePropertyPanel parent) {
        super();       
        this.parent = parent;

        commentsArea = new JTextArea();                
        // Every kind of document event calls refreshButtons, unless the inherited loading flag
        // shows that populate is filling the text.
        commentsArea.getDocument().addDocumentListener(
                new DocumentListener() {
                    @Override
                    public void insertUpdate(DocumentEvent e) {
                        if (!loading) {
                            parent.refreshButtons();
                        }
                    }

                    @Override
                    public void removeUpdate(DocumentEvent e) {
                        if (!loading) {
                            parent.refreshButtons();
                        }
                    }

                    @Override
                    public void changedUpdate(DocumentEvent e) {
                        if (!loading) {
                            parent.refreshButtons();
                        }
                    }
                });

        ButtonStyles.apply(commentsArea);
        setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_comments")));
        setLayout(new BorderLayout());
        add(new JScrollPane(commentsArea), BorderLayout.CENTER);
    }

    public void populate(Table table, TableProperties props) {
        // Setting loading first keeps the listener quiet during setText; the owner calls
        // refreshButtons itself once all panels are populated.
        this.loading = true;
        this.table = table;
        this.original = props;
        
        commentsArea.setText(props.getComments());
        this.loading = false;
    }

    @Override
    public List collectStatements() throws Exception {
        List list = new ArrayList();
        
        // When the text equals the loaded comment, the list is returned empty.
        if (!StringUtils.isEqual(original.getComments(), commentsArea.getText())) {
            SqlGenerator generator = parent.getGenerator();
            StringBuilder sb = new StringBuilder();
            // The TableProperties passed to appendAlter holds only the new comment and goes with
            // the value 1L.
            TableProperties props = new TableProperties();
            props.setComments(commentsArea.getText());
            generator.appendAlter(table.getSchema(), table, sb, 1L, props);
            list.add(sb.toString());
        }

        return list;
    }
}
