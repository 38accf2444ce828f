/*
 * Lets the user pick a connection, then one of its schemas, then objects of that schema, and each
 * choice refills the next one. Picking a connection refills the schema box through loadSchemas,
 * and a change of schema refills the object list through loadObjects, which then selects every
 * entry. The connection list is gathered once, from the stored connection groups, when the panel
 * is built. Later, getSelectedObjects filters the selection by kind and, when asked, appends the
 * tables' triggers, while getSelectedContainer gives the chosen schema itself.
 */
package com.talnerel.schemascript;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.DatabaseElement;
import com.talnerel.hsqldb.Function;
import com.talnerel.hsqldb.Procedure;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.Sequence;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.View;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainWindow;

/**
 * The first step of the schema scripting: the connection, the schema and its objects to script
 * (tables, views, functions, procedures and sequences).
 */
public class ObjectPanel extends JPanel {

	/**
	 * Parent window for the error dialogs raised while schemas or objects load.
	 */
	private final Frame owner;
	/**
	 * Package-visible, like the other widgets, so code in the same package can reach them
	 * directly.
	 */
	final JComboBox<ServerConnection> connectionBox = new JComboBox<>();
	final JComboBox<Schema> schemaBox = new JComboBox<>();
	/**
	 * Backing model of objectList: it holds tables, views, functions, procedures and sequences in
	 * that order, and its size sets the select-all range.
	 */
	final DefaultListModel<DatabaseElement> objects = new DefaultListModel<>();
	final JList<DatabaseElement> objectList = new JList<>(objects);

	public ObjectPanel(Frame owner) {
		super(new BorderLayout(5, 5));
		this.owner = owner;
		List<ServerConnection> connections = new ArrayList<>();
		// Walks the connection tree from its root group and fills the list with the connections it
		// finds.
		MainWindow.collectConnections(AppContext.getInstance().getConnectionStore().getRootGroup(), connections);
		for (ServerConnection connection : connections) {
			connectionBox.addItem(connection);
		}
		// Starts with nothing chosen, and the listener is added only afterwards, so no schema
		// loading happens until the user picks a connection.
		connectionBox.setSelectedItem(null);
		connectionBox.addActionListener(e -> loadSchemas());
		schemaBox.addActionListener(e -> loadObjects());

		JPanel choices = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.insets = new Insets(2, 2, 2, 2);
		gc.anchor = GridBagConstraints.WEST;
		choices.add(new JLabel(Messages.getString("schemascriptingdialog_connection")), gc);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		choices.add(connectionBox, gc);
		gc.fill = GridBagConstraints.NONE;
		gc.weightx = 0;
		gc.gridwidth = 1;
		choices.add(new JLabel(Messages.getString("schemascriptingdialog_schema")), gc);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.weightx = 1.0;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		choices.add(schemaBox, gc);

		JPanel objectsPanel = new JPanel(new BorderLayout());
		objectsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("schemascriptingdialog_objects")));
		objectsPanel.add(new JScrollPane(objectList), BorderLayout.CENTER);
		JButton selectAll = new JButton(Messages.getString("schemascriptingdialog_select_all"));
		// Selects indices 0 through size-1, so with three objects it selects 0 to 2, the whole
		// list.
		selectAll.addActionListener(e -> objectList.setSelectionInterval(0, objects.size() - 1));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(selectAll);
		objectsPanel.add(buttons, BorderLayout.SOUTH);
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(choices, BorderLayout.NORTH);
		add(objectsPanel, BorderLayout.CENTER);
	}

	/** Lists the schemas of each database of the chosen connection, connecting it. */
	private void loadSchemas() {
		// Emptied first so that schemas of an earlier connection never mix with the new ones.
		schemaBox.removeAllItems();
		ServerConnection connection = (ServerConnection) connectionBox.getSelectedItem();
		try {
			// Each database's schemas are appended in turn, so the schemas of all databases share
			// one box; a failure stops the listing and keeps the schemas added so far.
			for (Object database : connection.getDatabases(false)) {
				for (Object schema : ((Database) database).getSchemas(false)) {
					schemaBox.addItem((Schema) schema);
				}
			}
		} catch (Exception e) {
			Dialogs.showError(owner, e, "commonui_error");
		}
	}

	/** Lists the objects of the chosen schema, all selected. */
	private void loadObjects() {
		objects.clear();
		Schema schema = (Schema) schemaBox.getSelectedItem();
		// The selection is null when the schema box is empty or has nothing selected; the object
		// list is then left empty.
		if (schema == null) {
			return;
		}
		try {
			// Kinds are gathered in this fixed order, so the list shows every table before every
			// view, and so on down to sequences.
			for (List kind : List.of(schema.getTables(false), schema.getViews(false), schema.getFunctions(false),
					schema.getProcedures(false), schema.getSequences(false))) {
				for (Object object : kind) {
					objects.addElement((DatabaseElement) object);
				}
			}
		} catch (Exception e) {
			Dialogs.showError(owner, e, "commonui_error");
		}
		// This runs even after a failure, so objects read before the error stay listed and
		// selected.
		objectList.setSelectionInterval(0, objects.size() - 1);
	}

	/**
	 * Gives the chosen schema, or null when none is selected.
	 */
	public Container getSelectedContainer() {
		return (Schema) schemaBox.getSelectedItem();
	}

	/**
	 * The selected objects of the kinds asked for, in the order listed, and when sorted the tables'
	 * triggers last (the dialog scripts them on their own then). Kinds that the model does not read
	 * (queues, rules, defaults, synonyms, links, types, packages, temporary tables) are never listed;
	 * the dialog sorts by dependencies itself.
	 */
	public List<DatabaseElement> getSelectedObjects(boolean tables, boolean views, boolean functions,
			boolean procedures, boolean sequences, boolean queues, boolean queueTables, boolean rules,
			boolean defaults, boolean synonyms, boolean links, boolean collectionTypes, boolean udts,
			boolean packages, boolean objectTypes, boolean temporaryTables, boolean sorted) throws Exception {
		List<DatabaseElement> selected = new ArrayList<>();
		List<DatabaseElement> triggers = new ArrayList<>();
		// Walks the selection in list order, so the result keeps that order, apart from the
		// triggers appended at the end.
		for (DatabaseElement element : objectList.getSelectedValuesList()) {
			// Uses the flag that matches the element's kind, testing View before Table so a view
			// follows the views flag; a selected sequence with sequences false is dropped, and an
			// element of none of these kinds is never kept.
			if (element instanceof View ? views : element instanceof Table ? tables
					: element instanceof Function ? functions : element instanceof Procedure ? procedures
					: element instanceof Sequence && sequences) {
				selected.add(element);
				// Only tables that are not views contribute triggers, and only when sorted is
				// true.
				if (sorted && element instanceof Table && !(element instanceof View)) {
					triggers.addAll(((Table) element).getTriggers(false));
				}
			}
		}
		// Triggers go after every selected object: with sorted true and tables T1 and T2 and view
		// V selected, the result is T1, T2, V, then T1's triggers, then T2's.
		selected.addAll(triggers);
		return selected;
	}
}
