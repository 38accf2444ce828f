/*
 * Provides the Comments tab of the table property editor. loadComments fills the text area from
 * ScriptOptions with the inherited loading flag set, so those edits do not reach the owner. Later
 * user typing calls owner.updateButtons. createStatements compares the text with the loaded
 * comment and, when they differ, asks the owner's SqlGenerator for one alter statement carrying
 * only the new comment.
 */
package com.talnerel.ui.tableproperty2;

import com.talnerel.ddl.SqlGenerator;
import com.talnerel.codec.TextSupport;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.options.ScriptOptions;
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
	
	private ScriptOptions properties;
	
	private TablePropertyPanel owner;

	private JTextArea commentsArea;

	public CommentsPanel(TablePropertyPanel owner) {
		super();
		
		this.owner = owner;
		
		commentsArea = new JTextArea();
		// All three document events take the same route. They are ignored while loading and
		// otherwise make the owner re-evaluate its buttons.
		commentsArea.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent arg0) {
				if (!CommentsPanel.this.loading) {
					CommentsPanel.this.owner.updateButtons();
				}
			}

			@Override
			public void insertUpdate(DocumentEvent arg0) {
				if (!CommentsPanel.this.loading) {
					CommentsPanel.this.owner.updateButtons();
				}

			}

			@Override
			public void removeUpdate(DocumentEvent arg0) {
				if (!CommentsPanel.this.loading) {
					CommentsPanel.this.owner.updateButtons();
				}

			}
		});
		TextSupport.install(commentsArea);
		
		setBorder(BorderFactory.createTitledBorder(Messages.get("commonui_comments")));
		setLayout(new BorderLayout());
		add(new JScrollPane(commentsArea), BorderLayout.CENTER);
	}
	
	/**
	 * Must run before createStatements, because table and properties stay null until this call.
	 */
	public void loadComments(Table t, ScriptOptions properties) {
		loading = true;
		this.table = t;
		this.properties = properties;
		commentsArea.setText(properties.getComments());
		loading = false;
	}

	@Override
	public List createStatements() throws Exception {
		// This must be a fresh mutable list because TablePropertyPanel.collectStatements appends
		// the General tab's statements to it.
		List sql = new ArrayList();
		// Unchanged text produces an empty list. Changed text produces one statement built in a
		// separate ScriptOptions that holds only the comment.
		if (!StringUtils.isEqual(properties.getComments(), commentsArea.getText())) {
			SqlGenerator builder = owner.getScriptBuilder();

			StringBuilder buf = new StringBuilder();
			ScriptOptions o = new ScriptOptions();
			o.setComments(commentsArea.getText());
			builder.appendAlter(table.getSchema(), table, buf, 1L, o);
			sql.add(buf.toString());
			
		}
		return sql;
	}
	
	
}
