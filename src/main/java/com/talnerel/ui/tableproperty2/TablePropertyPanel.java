/*
 * Edits one table's properties through General and Comments tabs plus Show SQL, Reset and Apply
 * buttons. loadTable builds a SqlGenerator for the table's dialect, fetches the properties and
 * gives the same ScriptOptions object to both tabs. The tabs call updateButtons on edits, and all
 * three buttons are enabled only when either tab reports changes. Apply gathers both tabs'
 * statements, runs them, renames the in-memory Table and reloads. Show SQL displays the same
 * gathered statements without running them.
 */
package com.talnerel.ui.tableproperty2;

import com.talnerel.create.SqlViewer;
import com.talnerel.ddl.SqlGenerator;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.ObjectInfo;
import com.talnerel.hsqldb.options.ScriptOptions;
import com.talnerel.panels.TabbedPane;
import com.talnerel.sync.SqlGeneratorFactory;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TablePropertyPanel extends JPanel {
	

	/**
	 * Static, so the titles are looked up once, when the class loads.
	 */
	private static String generalTitle = Messages.get("commonui_general");
	private static String commentsTitle = Messages.get("commonui_comments");
	
	private CommentsPanel commentsPanel;
	private GeneralPanel generalPanel;

	protected JButton applyButton;
	protected JButton sqlButton;
	protected JButton resetButton;
	
	protected Table table;
	/**
	 * Rebuilt on every loadTable. The tabs fetch it through getScriptBuilder inside
	 * createStatements, so it is null until a table has been loaded.
	 */
	protected SqlGenerator scriptBuilder;
	
	public TablePropertyPanel() {
		super();
		TabbedPane tabbedPane = new TabbedPane();
		
		commentsPanel = new CommentsPanel(this);
		generalPanel = new GeneralPanel(this);
		
		tabbedPane.add(generalPanel, generalTitle);
		tabbedPane.add(commentsPanel, commentsTitle);
		
		
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 10, 10));
		sqlButton = new JButton(Messages.get("sqlconfirmdialog_showsqlbutton"));
		buttonsPanel.add(sqlButton);
		sqlButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				showSql();
			}
		});

		resetButton = new JButton(Messages.get("commonui_reset"));
		resetButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				reload();
			}
		});
		buttonsPanel.add(resetButton);

		
		applyButton = new JButton(Messages.get("commonui_apply"));
		applyButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				applyChanges();
			}
		});
		buttonsPanel.add(applyButton);
		

		setLayout(new BorderLayout());
		add(tabbedPane, BorderLayout.CENTER);
		add(buttonsPanel, BorderLayout.SOUTH);
	
	}
	
	SqlGenerator getScriptBuilder() throws Exception {
		return scriptBuilder;
	}
	
	private void createScriptBuilder() throws Exception {
		// The generator is tied to the table's dialect. Only the dialect changes from table to
		// table; the other arguments are fixed.
		scriptBuilder = SqlGeneratorFactory.create(table.getDialect(), true, false, false, "", true, true, false, false, false, false, false, true, true, false, false, "\n");
		if (table.getDatabase().needsDefaultSchema() || table.getDatabase().needsDefaultSchema() 		|| table.getDatabase().supportsDefaultSchema()) {
			// When the database needs or supports a default schema, the generator is given the
			// table's schema name.
			scriptBuilder.setDefaultSchema(table.getSchema().getName());
		}
	}

	public void loadTable(Table t) throws Exception {
		this.table = t;
		createScriptBuilder();

		// The casts below assume the returned ObjectInfo is a ScriptOptions; if it is not, a
		// ClassCastException reaches the caller.
		ObjectInfo tp  = t.getProperties(false);

		generalPanel.loadTable(t, (ScriptOptions)tp);

		commentsPanel.loadComments(t, (ScriptOptions)tp);

		// Called once after both tabs are loaded, because their loading flags suppressed every
		// update during the load.
		updateButtons();
	}

	public boolean hasChanges() {
		// GeneralPanel is asked first. The Comments tab is consulted only when the General tab
		// reports no change.
		return generalPanel.hasChanges() ||commentsPanel.hasChanges();  
	}
	
	/**
	 * Package-private so both tabs can call it. All three buttons always share one enabled state.
	 */
	void updateButtons() {
		boolean changes = hasChanges();
		sqlButton.setEnabled(changes);
		applyButton.setEnabled(changes);
		resetButton.setEnabled(changes);
	}
	
	private void reload() {
		try {
			// Re-reads the properties with true and then rebuilds both tabs, which also discards
			// unapplied edits. The finally block restores the cursor even when loading fails.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			table.getProperties(true);
			loadTable(table);

		} catch (Exception e) {
			Dialogs.showError(this, e, "commonui_error");
			
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		
	}
	
	private void applyChanges() {
		try {
			//ask user confimation
			if (Dialogs.showConfirm(this, "oracletablecontentpanel_update_question", "oracletablecontentpanel_update_question_title", 0) != 0) {
				// Any answer other than 0 ends here, before any statement is built or run.
				return;
			}
			List sql = collectStatements();

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			// Statements ending in " END;" are run unchanged; all others go through
			// SqlGenerator.normalize first. They run in order on the schema's session. If one
			// fails, the loop stops with the earlier statements already run, the error is shown
			// and no reload happens.
			for (String sq : (List<String>) sql) {
				if (sq.trim().toUpperCase().endsWith(" END;") == false) {
					sq = SqlGenerator.normalize(sq);
				}
				table.getDatabase().execute(table.getSchema().getSession(), sq);
			}

			//update table name in model
			if (!StringUtils.isEqual(table.getName(), generalPanel.getTableName())) {
				// Only the in-memory model is renamed, in upper case; for example, name text
				// "orders" becomes ORDERS. The reload that follows then re-reads everything else.
				Table t = table;
				t.setName(generalPanel.getTableName().toUpperCase());
			}

			Dialogs.showMessage(this, "oracletablepropertypanel_update_success", "commonui_success");
			reload();

		} catch (Exception e) {
			Dialogs.showError(this, e, "commonui_error");
			
		} finally {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	
	}
	
	private List collectStatements() throws Exception {
		// Comment statements come before the rename, so they run against the table under its old
		// name.
		List sql = commentsPanel.createStatements();
		sql.addAll(generalPanel.createStatements());
		return sql;
	}
	
	private void showSql() {
		try {
			showSqlDialog();
			
		} catch (Exception e) {
			Dialogs.showError(this, e, "commonui_error");
		}
		
	}
	
	private void showSqlDialog() throws Exception {

		// Joins the statements with a blank line between them and trims the trailing newlines, so
		// A and B display as "A\n\nB". Statements are not normalized here, unlike in applyChanges.
		// With no changes, no dialog is shown.
		List sql = collectStatements();

		StringBuilder sqlTextBuf = new StringBuilder();

		for (String sq : (List<String>) sql) {
			sqlTextBuf.append(sq).append("\n").append("\n");
		}
		if (sqlTextBuf.length() > 0) {
			SqlViewer sqlViewer = new SqlViewer("");
			sqlViewer.setSql(sqlTextBuf.toString().trim());
			sqlViewer.setPreferredSize(new Dimension(650, 450));
			JOptionPane.showMessageDialog(MainWindow.getFrame(), 
					sqlViewer, "SQL", 
					JOptionPane.PLAIN_MESSAGE, null);
		}
		
	}
	
}
