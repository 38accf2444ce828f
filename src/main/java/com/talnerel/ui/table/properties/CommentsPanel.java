/*
 * Edits a table's comment in a scrollable text area and turns an edited comment into DDL. The
 * owning TablePropertiesPanel calls load first, which stores the table and its options. After
 * that, typing asks the owner to refresh its buttons. buildStatements compares the text with the
 * stored comment and produces at most one statement from the owner's generator.
 */
package com.talnerel.ui.table.properties;

import com.talnerel.ddl.SqlGenerator;
import com.talnerel.codec.ButtonStyles;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.hsqldb.info.TableOptions;
import com.talnerel.hsqldb.Table;
import com.talnerel.ui.table.BasePropertyPanel;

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
    private TableOptions tableInfo;
    private TablePropertiesPanel owner;
    private JTextArea commentsArea;

    public CommentsPanel(TablePropertiesPanel owner) {
        this.owner = owner;
        commentsArea = new JTextArea();
        // All three document events go to the owner's updateButtons. The inherited loading flag
        // stops the setText call in load from reaching it.
        commentsArea.getDocument().addDocumentListener(new DocumentListener() {

            public void insertUpdate(DocumentEvent e) {
                if (!loading) {
                    CommentsPanel.this.owner.updateButtons();
                }
            }

            public void removeUpdate(DocumentEvent e) {
                if (!loading) {
                    CommentsPanel.this.owner.updateButtons();
                }
            }

            public void changedUpdate(DocumentEvent e) {
                if (!loading) {
                    CommentsPanel.this.owner.updateButtons();
                }
            }
        });
        ButtonStyles.styleText(commentsArea);
        this.setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_comments")));
        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(commentsArea), BorderLayout.CENTER);
    }

    //显示表备注
    public void load(Table table, TableOptions tableInfo) {
        // Raised around setText so that replacing the text does not count as a user edit.
        this.loading = true;
        this.table = table;
        this.tableInfo = tableInfo;
        commentsArea.setText(tableInfo.getComment());
        this.loading = false;
    }

    /**
     * Returns an empty list when the text matches the loaded comment. Otherwise it returns one
     * statement, built from fresh TableOptions that carry only the new comment. load must have run
     * first, since table and tableInfo are read here.
     */
    public List buildStatements() throws Exception {
        List list = new ArrayList();
        if (!StringUtils.same(tableInfo.getComment(), commentsArea.getText())) {
            SqlGenerator generator = this.owner.getGenerator();
            StringBuilder sqlBuffer = new StringBuilder();
            TableOptions tableOptions = new TableOptions();
            tableOptions.setComment(commentsArea.getText());
            generator.generate(table.getDatabase(), table, sqlBuffer, 1L, tableOptions);
            list.add(sqlBuffer.toString());
        }
        return list;
    }
}
