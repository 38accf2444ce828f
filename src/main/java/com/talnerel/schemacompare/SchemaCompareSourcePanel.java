/*
 * Lets the user choose a source and a destination container, each picked either in a schema tree
 * or on a snapshot tab, and choose which source objects of each kind to compare. buildLayout
 * builds every list and pane once. refreshObjectTabs then refills the lists from the current
 * source container, showing only the kinds that the source dialect supports. The Source methods
 * return what was picked on the source side. The getSelected methods match those picks by name
 * against the destination container and drop any that have no match. applySelection restores an
 * earlier choice from CompareOptions, and every getSelected method needs a destination to be
 * resolvable first.
 */
package com.talnerel.schemacompare;

import com.talnerel.snapshot.CreateSnapshotDialog;
import com.talnerel.snapshot.CompareSource;
import com.talnerel.snapshot.SchemaInfo;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.Messages;
import com.talnerel.panels.SplitPane;
import com.talnerel.panels.TabbedPane;
import com.talnerel.hsqldb.CollectionType;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.DbPackage;
import com.talnerel.hsqldb.Function;
import com.talnerel.hsqldb.ObjectType;
import com.talnerel.hsqldb.Procedure;
import com.talnerel.hsqldb.Queue;
import com.talnerel.hsqldb.QueueTable;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.Sequence;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Synonym;
import com.talnerel.hsqldb.Table;
import com.talnerel.model.TempTable;
import com.talnerel.hsqldb.Udt;
import com.talnerel.hsqldb.View;
import com.talnerel.model.links.DatabaseLink;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Panel that allows selection of <em>source</em> and <em>destination</em>
 * source databases/schemas and objects within those source databases/schemas.
 */
public class SchemaCompareSourcePanel extends JPanel {
	/** Tree of source databases. */
	private SchemaTreePanel    sourceTree;

	/** Tree of destination databases. */
	private SchemaTreePanel    destTree;
	
	/** Source snapshot panel. */
	private SnapshotPanel      sourceSnapshotPanel;
	
	/** Destination snapshot panel. */
	private SnapshotPanel      destSnapshotPanel;
	
	/** Source tabs. */
	private TabbedPane         sourceTabs;
	
	/** Destination tabs. */
	private TabbedPane         destTabs;

	/** Owning frame for dialogs. */
	private Frame              ownerFrame;
	
	/** Tabbed pane and all contained tabs. */
	private TabbedPane objectTabs;
	
	/**
	 * Each of the fourteen object lists below is built once in buildLayout and kept for the life
	 * of the panel; refreshObjectTabs only re-adds it to objectTabs and refills it, so its
	 * all-or-selected state is read back by the matching isXAll, Source and getSelected methods.
	 */
	private ObjectListPanel                tablesPanel;

	/**
	 * Shown, and read at compare time, only when the dialect passes supports(82), the same check
	 * used by getTempTablesSource and getSelectedTempTables.
	 */
	private ObjectListPanel                tempTablesPanel;
	
	/**
	 * Gated by supportsProcedures; on a snapshot source refreshObjectTabs loads it through
	 * getProcedures(false), otherwise through getProcedures(true).
	 */
	private ObjectListPanel                proceduresPanel;

	/**
	 * Gated by supports(2) in refreshObjectTabs, getFunctionsSource and getSelectedFunctions
	 * alike.
	 */
	private ObjectListPanel                functionsPanel;
	
	private ObjectListPanel                udtsPanel;
	
	private ObjectListPanel                sequencesPanel;
	
	/**
	 * Gated by supports(110) here and in both queue getters.
	 */
	private ObjectListPanel                queuesPanel;
	
	/**
	 * Gated by supports(112) here and in both queue table getters.
	 */
	private ObjectListPanel                queueTablesPanel;
	
	/**
	 * Its placeholder text and tab title are reset on every refresh from the dialect, so one list
	 * serves dialects that show aliases as well as synonyms.
	 */
	private ObjectListPanel                synonymsPanel;
	
	/**
	 * Gated by supports(117); the compare-time getters also require LinkSupport.isSupported().
	 */
	private ObjectListPanel                linksPanel;
	
	/**
	 * Gated by supports(11) in refreshObjectTabs and in both package getters.
	 */
	private ObjectListPanel                packagesPanel;
	
	/**
	 * Gated by supports(51); the collection type list below uses supports(50), so the two are
	 * decided separately.
	 */
	private ObjectListPanel                objectTypesPanel;
	
	private ObjectListPanel                collectionTypesPanel;

	/**
	 * Added to objectTabs only when the dialect supports views.
	 */
	private ObjectListPanel                viewsPanel;
	
	/**
	 * Divider position is stored and restored under the key "schemacomp_source" by
	 * saveDividerLocation and buildLayout.
	 */
	private JSplitPane                     splitPane;

	/**
	 * Switches cardPanel between the "empty" label and the "tabbed" object tabs; the names must
	 * match those used in buildLayout and refreshObjectTabs.
	 */
	protected CardLayout                   cardLayout = new CardLayout(0, 0);

	protected JPanel                       cardPanel;

	/**
	 * Passed on to CreateSnapshotDialog when the user creates a snapshot from a tree node.
	 */
	protected CompareContext context;

	/**
	 * Constructor.
	 * 
	 */
	public SchemaCompareSourcePanel(Frame ownerFrame, CompareContext a_context) {
	  	// ownerFrame must be set before buildLayout runs, because the trees, snapshot panels and
	  	// lists built there all receive it as their owner.
	  	this.ownerFrame = ownerFrame;
	  	this.context = a_context;
		buildLayout();
	}
	
	/**
	 * Initialize and populate components.
	 * 
	 * @param options compare options
	 */
	public void applySelection(CompareOptions options) {
		// The source dialect is read once and passed to every list below; the destination dialect
		// plays no part in restoring list selections.
		ServerConnection  dialect = options.source().getDialect();
		
		// If snapshot ...
	     if (options.source().getDialect().isSnapshot()) {
	     	// A snapshot dialect is cast to CompareSource to get the file and label; index 1 is
	     	// the snapshot tab because buildLayout adds the tree tab first and the snapshot tab
	     	// second.
	     	CompareSource sd = (CompareSource)options.source().getDialect();
	     	this.sourceSnapshotPanel.setSnapshot(sd.getSnapshotFile(), options.source(), sd.getSnapshotLabel());
	     	this.sourceTabs.setSelectedIndex(1);
	     }
	     
	     // Otherwise, assume it's a real database
	     else {
	     	// For a live connection the tree receives the whole option source, and index 0 brings
	     	// the tree tab to the front.
	     	this.sourceTree.setContainer(options.source());
	     	this.sourceTabs.setSelectedIndex(0);
	     }

	     // If snapshot ...
	     if (options.dest().getDialect().isSnapshot()) {
	     	// The same two cases for the destination; changing destTabs only moves the view,
	     	// because refreshOnChange ignores destination changes.
	     	CompareSource sd = (CompareSource)options.dest().getDialect();
	     	this.destSnapshotPanel.setSnapshot(sd.getSnapshotFile(), options.dest(), sd.getSnapshotLabel());
	     	this.destTabs.setSelectedIndex(1);
	     }
	     
	     // Otherwise, assume it's a real database
	     else {
	     	this.destTree.setContainer(options.dest());
	     	this.destTabs.setSelectedIndex(0);
	     }

	     // Apply the options to the panels
		tablesPanel.setSelection(options.tablesAll(), options.tables(),
				                     dialect);
		// Each list, starting with tables just above, gets its "all" flag and its saved name list;
		// a kind the current dialect does not show still gets its selection, so it is ready if its
		// tab appears later.
		tempTablesPanel.setSelection(options.tempTablesAll(), options.tempTables(),
                                     dialect);
		viewsPanel.setSelection(options.viewsAll(), options.views(),
				                    dialect);
		functionsPanel.setSelection(options.functionsAll(), options.functions(),
									dialect);
		udtsPanel.setSelection(options.udtsAll(), options.udts(),
				                    dialect);
		sequencesPanel.setSelection(options.sequencesAll(), options.sequences(),
				                         dialect);
		queuesPanel.setSelection(options.queuesAll(), options.queues(),
				                      dialect);
		queueTablesPanel.setSelection(options.queueTablesAll(), options.queueTables(),
                                  dialect);
		synonymsPanel.setSelection(options.synonymsAll(), options.synonyms(),
                               dialect);
		linksPanel.setSelection(options.linksAll(), options.links(),
                            dialect);
		packagesPanel.setSelection(options.packagesAll(), options.packages(),
                               dialect);
		objectTypesPanel.setSelection(options.objectTypesAll(), options.objectTypes(),
                              dialect);
		collectionTypesPanel.setSelection(options.collectionTypesAll(), options.collectionTypes(),
                                      dialect);
		proceduresPanel.setSelection(options.proceduresAll(), options.procedures(),
				                         dialect);
	}
	
	/**
	 * Save divider location to pref node.
	 * 
	 */
	void saveDividerLocation() {
		// Uses the same key that buildLayout passes to restoreLocation, so the divider position
		// survives between openings of the panel.
		AppContext.getInstance().getSettings().saveLocation("schemacomp_source", splitPane);
	}

	/**
	 * Construct and arrange components.
	 */
	private void buildLayout() {
		// One constraints object is shared by the source and destination panels; only gridwidth
		// changes between the two adds.
		GridBagConstraints                  gbc = new GridBagConstraints();
		
		this.setLayout(new GridBagLayout());

		// Equal weights with BOTH fill make the source and destination boxes split the extra width
		// evenly and grow with the window.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor  = GridBagConstraints.NORTH;
		gbc.fill    = GridBagConstraints.BOTH;
		gbc.insets  = new Insets(2, 2, 2, 2);
		
		JPanel sourcePanel = new JPanel(new BorderLayout());
		JPanel destPanel   = new JPanel(new BorderLayout());
		
		// The popup is offered only when getSourceDatabase resolves, that is, when the snapshot
		// tab is showing or the tree selection is a valid Container; otherwise a right click shows
		// nothing.
		this.sourceTree = new SchemaTreePanel(this.ownerFrame, new DefaultMutableTreeNode()) {
			/**
			 * @see com.talnerel.schemacompare.SchemaTreePanel#buildPopupMenu(java.lang.Object)
			 */
			@Override
			protected JPopupMenu buildPopupMenu(Object a_node) {
				// A null return means no menu is shown for this click.
				if (getSourceDatabase() == null) {
					return null;
				}
				else {
					return createPopupMenu(a_node, true);
				}
			}
		};
		// Mirrors the source tree, but checks getDestDatabase and passes false to createPopupMenu.
		this.destTree = new SchemaTreePanel(this.ownerFrame, new DefaultMutableTreeNode()) {
			/**
			 * @see com.talnerel.schemacompare.SchemaTreePanel#buildPopupMenu(java.lang.Object)
			 */
			@Override
			protected JPopupMenu buildPopupMenu(Object a_node) {
				if (getDestDatabase() == null) {
					return null;
				}
				else {
					return createPopupMenu(a_node, false);
				}
			}
		};
		
		// Only the source tree refreshes the object tabs, because every list shows objects of the
		// source container; the destination tree has no selection listener.
		this.sourceTree.addTreeSelectionListener(new TreeSelectionListener() {
			/**
			 * Refresh the object tabs when the source selection changes.
			 */
			public void valueChanged(TreeSelectionEvent e) {
				refreshObjectTabs();
			}
		});
	    sourcePanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("compareschemadialog_select_source_database_or_schema")));
	    destPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("compareschemadialog_select_destination_database_or_schema")));

	    // Each side keeps the tree at tab index 0 and the snapshot at index 1; applySelection and
	    // the isSnapshotTab checks depend on this order.
	    this.sourceTabs = new TabbedPane();
	    this.destTabs = new TabbedPane();
	    
	    // Both snapshot panels receive this panel as well as the owner frame.
	    this.sourceSnapshotPanel = new SnapshotPanel(this.ownerFrame, this);
	    this.destSnapshotPanel = new SnapshotPanel(this.ownerFrame, this);
	    
	    // The trees are wrapped in scroll panes, while the snapshot panels are added directly.
	    this.sourceTabs.add(Messages.getString("compareschemadialog_database_or_schema"), new JScrollPane(this.sourceTree));
	    this.destTabs.add(Messages.getString("compareschemadialog_database_or_schema"), new JScrollPane(this.destTree));
	    this.sourceTabs.add(Messages.getString("commonui_snapshot"), this.sourceSnapshotPanel);
	    this.destTabs.add(Messages.getString("commonui_snapshot"), this.destSnapshotPanel);

	    sourcePanel.add(this.sourceTabs, BorderLayout.CENTER);
	    destPanel.add(this.destTabs, BorderLayout.CENTER);
	    
	    // Switching the source between tree and snapshot changes what getSourceDatabase returns,
	    // so the object lists are rebuilt.
	    this.sourceTabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				refreshOnChange(true);
			}
	    });
	    // Goes through the same path with false, which refreshOnChange treats as a no-op.
	    this.destTabs.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				refreshOnChange(false);
			}
	    });
	    
	    // Each list gets a localized title and two distinct key strings of its own, so settings
	    // kept under those keys do not mix between object kinds.
	    this.tablesPanel = new ObjectListPanel(this.ownerFrame, Messages.getString("compareschemadialog_sourcepanel_select_tables"),
								 		       "schemacomp_tablename_regex", "schemacomp_table_schema_regex");
	    this.tempTablesPanel = new ObjectListPanel(this.ownerFrame, Messages.getString("compareschemadialog_sourcepanel_select_temp_tables"),
                                                   "schemacomp_temptablename_regex", "schemacomp_temptable_schema_regex");
	    this.proceduresPanel = new ObjectListPanel(this.ownerFrame, Messages.getString("compareschemadialog_sourcepanel_select_procedures"),
                                                   "schemacomp_procedurename_regex", "schemacomp_procedure_schema_regex");
	    this.functionsPanel = new ObjectListPanel(this.ownerFrame, Messages.getString("compareschemadialog_sourcepanel_select_functions"),
											      "schemacomp_functionname_regex", "schemacomp_function_schema_regex");
	    this.udtsPanel = new ObjectListPanel(this.ownerFrame, Messages.getString("compareschemadialog_sourcepanel_select_udts"),
						                     "schemacomp_udtname_regex", "schemacomp_udt_schema_regex");
	    this.sequencesPanel = new ObjectListPanel(this.ownerFrame, Messages.getString("compareschemadialog_sourcepanel_select_sequences"),
                                                  "schemacomp_sequencename_regex", "schemacomp_sequence_schema_regex");
	    this.queuesPanel = new ObjectListPanel(this.ownerFrame, Messages.getString("compareschemadialog_sourcepanel_select_queues"),
                                               "schemacomp_queuename_regex", "schemacomp_queue_schema_regex");
	    this.queueTablesPanel = new ObjectListPanel(this.ownerFrame, Messages.getString("compareschemadialog_sourcepanel_select_queue_tables"),
                                                    "schemacomp_queuetablename_regex", "schemacomp_queuetable_schema_regex");
	    this.synonymsPanel = new ObjectListPanel(this.ownerFrame, Messages.getString("compareschemadialog_sourcepanel_select_synonyms"),
                                                 "schemacomp_synonymname_regex", "schemacomp_synonym_schema_regex");
	    this.linksPanel = new ObjectListPanel(this.ownerFrame, Messages.getString("compareschemadialog_sourcepanel_select_links"),
                                              "schemacomp_linkname_regex", "schemacomp_link_schema_regex");
	    this.packagesPanel = new ObjectListPanel(this.ownerFrame, Messages.getString("compareschemadialog_sourcepanel_select_packages"),
                                                 "schemacomp_packagename_regex", "schemacomp_package_schema_regex");
	    this.objectTypesPanel = new ObjectListPanel(this.ownerFrame, Messages.getString("compareschemadialog_sourcepanel_select_object_types"),
                                                 "schemacomp_objectypename_regex", "schemacomp_objectype_schema_regex");
	    this.collectionTypesPanel = new ObjectListPanel(this.ownerFrame, Messages.getString("compareschemadialog_sourcepanel_select_collection_types"),
                                                 "schemacomp_collectiontypename_regex", "schemacomp_collectiontype_schema_regex");
		this.viewsPanel = new ObjectListPanel(this.ownerFrame, Messages.getString("compareschemadialog_sourcepanel_select_views"),
			                                  "schemacomp_viewname_regex", "schemacomp_view_schema_regex");

		// Starts empty; refreshObjectTabs clears it and adds one tab for each object kind the
		// source dialect supports.
		this.objectTabs = new TabbedPane();
		
		// Shown in place of the tabs whenever no source container can be resolved.
		JLabel emptyPanel = new JLabel(Messages.getString("compareschemadialog_sourcepanel_select_container"), JLabel.CENTER);
				
		// The "empty" card is added first, so it is the one visible until the first refresh with a
		// valid source.
		this.cardPanel = new JPanel(this.cardLayout);
		this.cardPanel.add("empty", emptyPanel);
		this.cardPanel.add("tabbed", this.objectTabs);
		
		// Source and destination sit side by side: the first add uses the default gridwidth of 1,
		// and REMAINDER on the second ends the row.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.add(sourcePanel, gbc);
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(destPanel, gbc);
		
		// Vertical split, with the container pickers on top and the empty-or-tabbed object area
		// below.
		this.splitPane = new SplitPane(JSplitPane.VERTICAL_SPLIT, panel,
				                             this.cardPanel);
		// The stored divider position for "schemacomp_source" is applied, with 350 passed as the
		// third argument.
		AppContext.getInstance().getSettings().restoreLocation("schemacomp_source", splitPane, 350);
		this.splitPane.setDividerSize(3);

		// Replaces the GridBagLayout set at the start; the constraints above apply only to the
		// inner panel, and this panel ends up holding just the split pane.
		this.setLayout(new BorderLayout());
		this.add(splitPane, BorderLayout.CENTER);
	}
	
	/**
	 * Create popup menu if user right-clicks on an object.
	 * 
	 * @param a_node node containing object to display (Container, Procedure, Table, etc.)
	 * 
	 * @return popup menu
	 */
	private JPopupMenu createPopupMenu(final Object a_node, boolean source) {
	    // One menu item whose label depends on whether the clicked node is a Schema; its action
	    // opens the snapshot dialog for that node.
	    JPopupMenu       popup = new JPopupMenu();
	    JMenuItem        item;
	    
	    if (a_node instanceof Schema) {
	       item = new JMenuItem(Messages.getString("compareschemadialog_sourcepanel_create_snapshot_schema"));
	    }
	    else {
	       item = new JMenuItem(Messages.getString("compareschemadialog_sourcepanel_create_snapshot_database"));
	    }
	    
	    item.addActionListener(new ActionListener() {
			 public void actionPerformed(ActionEvent e) {
			    // The node is cast to Container only when the item is clicked, so callers must
			    // pass Container nodes or the click throws ClassCastException.
			    createSnapshot((Container)a_node);
			 }
	    });
	    
	    popup.add(item);
	    
		return popup;
	}
	
	/**
	 * Determine if source snapshot tab is selected.
	 * 
	 * @return <code>true</code> if snapshot tab is selected; otherwise,
	 *         <code>false</code>
	 */
	private boolean isSourceSnapshotTab() {
		// Compares the selected tab's component with the snapshot panel itself; a tree tab holds a
		// JScrollPane, so it yields false.
		return this.sourceTabs.getSelectedComponent().equals(this.sourceSnapshotPanel);
	}
	
	/**
	 * Determine if destination snapshot tab is selected.
	 * 
	 * @return <code>true</code> if snapshot tab is selected; otherwise,
	 *         <code>false</code>
	 */
	private boolean isDestSnapshotTab() {
		// Same test for the destination tabs.
		return this.destTabs.getSelectedComponent().equals(this.destSnapshotPanel);
	}
    
	/**
	 * Create a snapshot for the given source (database, schema, snapshot).
	 * 
	 * @param a_container container object
	 */
	private void createSnapshot(Container a_container) {
		CreateSnapshotDialog  dlg;
		
		// The dialog gets the shared compare context and the clicked container, then is shown at
		// once.
		dlg = new CreateSnapshotDialog(this.ownerFrame, this.context, a_container);
		
		dlg.setVisible(true);
	}

	/**
	 * Refresh the lists.
	 * 
	 * @param a_source <code>true</code> if source selected; otherwise,
	 *                 <code>false</code> if destination selected
	 */
	private void refreshOnChange(boolean a_source) {
		// Only source changes matter, because the object lists always reflect the source
		// container.
		if (a_source) {
	       this.refreshObjectTabs();
		}
	}

	/**
	 * Refresh the tabs containing database objects based on dialect and selected source.
	 * 
	 */
	void refreshObjectTabs() {
    	// Each call rebuilds the object tabs from scratch. On a failure partway through, the tabs
    	// added so far stay, later ones are missing, and the generic error is shown.
    	Container container;
    
    	try {
		   container = getSourceDatabase();
		
		   // With no usable source, every list is emptied, its dialect set to null and the
		   // placeholder card shown, so no stale objects from a previous source remain selectable.
		   if (null == container) {
			   this.tablesPanel.setItems(new ArrayList(), null);
			   this.tempTablesPanel.setItems(new ArrayList(), null);
			   this.proceduresPanel.setItems(new ArrayList(), null);
			   this.functionsPanel.setItems(new ArrayList(), null);
			   this.udtsPanel.setItems(new ArrayList(), null);
			   this.sequencesPanel.setItems(new ArrayList(), null);
			   this.queuesPanel.setItems(new ArrayList(), null);
			   this.queueTablesPanel.setItems(new ArrayList(), null);
			   this.synonymsPanel.setItems(new ArrayList(), null);
			   this.linksPanel.setItems(new ArrayList(), null);
			   this.packagesPanel.setItems(new ArrayList(), null);
			   this.objectTypesPanel.setItems(new ArrayList(), null);
			   this.collectionTypesPanel.setItems(new ArrayList(), null);
			   this.viewsPanel.setItems(new ArrayList(), null);

			   this.cardLayout.show(this.cardPanel, "empty");
		   }
		   else {
			    // removeAll first, so tabs from a previous dialect do not linger; the tabs are
			    // then re-added in a fixed order with tables first.
			    this.cardLayout.show(this.cardPanel, "tabbed");
			    this.objectTabs.removeAll();

			   // Tables have no dialect check and always get a tab.
			   this.tablesPanel.setItems(container.getTables(true), container.getDialect());
			   this.objectTabs.add(Messages.getString("commonui_tables"), this.tablesPanel);

			   // Views are checked with supportsViews here, while getViewsSource and
			   // getSelectedViews run no dialect check.
			   if (container.getDialect().supportsViews()) {
				   this.objectTabs.add(Messages.getString("commonui_views"), this.viewsPanel);
				   this.viewsPanel.setItems(container.getViews(true), container.getDialect());
			   }

			   if (container.getDialect().supportsProcedures()) {
			      this.objectTabs.add(Messages.getString("commonui_storedprocedures"), this.proceduresPanel);
                  // The argument is the negation of isSnapshot: a snapshot source loads with
                  // false, and a live connection loads with true.
                  this.proceduresPanel.setItems(container.getProcedures(false == container.getDialect().isSnapshot()), container.getDialect());
			   }

		       // The check on each later block matches the one at the top of the corresponding
		       // Source and getSelected methods, so a kind hidden here is also skipped when the
		       // compare lists are built.
		       if (container.getDialect().supports(2)) {
			      this.functionsPanel.setItems(container.getFunctions(true), container.getDialect());
			      this.objectTabs.add(Messages.getString("commonui_functions"), this.functionsPanel);
		       }
		       
		       if (container.getDialect().supportsUdts()) {
		           this.udtsPanel.setItems(container.getUdts(true), container.getDialect());
		           this.objectTabs.add(Messages.getString("commonui_udts"), this.udtsPanel);
		       }

		       if (container.getDialect().supportsSequences()) {
		           this.sequencesPanel.setItems(container.getSequences(true), container.getDialect());
		           this.objectTabs.add(Messages.getString("commonui_sequences"), this.sequencesPanel);
		       }

		       if (container.getDialect().supports(110)) {
		           this.queuesPanel.setItems(container.getQueues(true), container.getDialect());
		           this.objectTabs.add(Messages.getString("commonui_queues"), this.queuesPanel);
		       }

		       if (container.getDialect().supports(112)) {
		           this.queueTablesPanel.setItems(container.getQueueTables(true), container.getDialect());
		           this.objectTabs.add(Messages.getString("commonui_queue_tables"), this.queueTablesPanel);
		       }

		       if (container.getDialect().supportsSynonyms()) {
	               // The placeholder wording follows usesAliases, and the tab title comes from
	               // getSynonymsTitle, so one list is labelled to suit the dialect.
	               if (container.getDialect().usesAliases()) {
	                   this.synonymsPanel.setPlaceholder(Messages.getString("compareschemadialog_sourcepanel_select_aliases"));
	               }
	               else {
	                   this.synonymsPanel.setPlaceholder(Messages.getString("compareschemadialog_sourcepanel_select_synonyms"));
	               }
		           this.synonymsPanel.setItems(container.getSynonyms(true), container.getDialect());
		           this.objectTabs.add(container.getDialect().getSynonymsTitle(), this.synonymsPanel);
		       }
               
               if (container.getDialect().supports(11)) {
                   this.packagesPanel.setItems(container.getPackages(true), container.getDialect());
                   this.objectTabs.add(Messages.getString("commonui_packages"), this.packagesPanel);
               }
               
               if (container.getDialect().supports(51)) {
                   this.objectTypesPanel.setItems(container.getObjectTypes(true), container.getDialect());
                   this.objectTabs.add(Messages.getString("commonui_object_types"), this.objectTypesPanel);
               }

               if (container.getDialect().supports(50)) {
                   this.collectionTypesPanel.setItems(container.getCollectionTypes(true), container.getDialect());
                   this.objectTabs.add(Messages.getString("commonui_collection_types"), this.collectionTypesPanel);
               }
               
               // The tab is added before its items are loaded; the order of those two steps
               // differs between blocks but has no effect on the result.
               if (container.getDialect().supports(82)) {
            	   this.objectTabs.add(Messages.getString("commonui_global_temporary_tables"), this.tempTablesPanel);
            	   this.tempTablesPanel.setItems(container.getTempTables(true), container.getDialect());
               }
               
		       if (container.getDialect().supports(117)) {
		           this.objectTabs.add(Messages.getString("commonui_database_links"), this.linksPanel);
		           // Link loading has its own try, so a failure here shows a link-specific message
		           // instead of the generic one, and the links tab stays added.
		           try {
		               this.linksPanel.setItems(container.getDbLinks(true), container.getDialect());
		           }
		           catch (Exception e) {
		           	 MainApp.getInstance().log(Level.SEVERE, "Exception", e);
		           	 Dialogs.showError(this, e, "schemacontentpanel_error_loading_public_links");
		           }
		       }
		   }
    	}
       	catch (Exception e) {
       	  // Catches failures from any other getter above, logs them at SEVERE and reports them
       	  // with the generic message key.
       	  MainApp.getInstance().log(Level.SEVERE, "Exception", e);
       	  Dialogs.showError(this, e, "commonui_error");
    	}
	}
	
	/**
	 * Determine the list of tables selected to compare.
	 * 
	 * 
	 * @throws Exception on error
	 */
	public List getSelectedTables() throws Exception {
		// The destination list is fetched first. With "all", the whole destination list is
		// returned; otherwise each source pick is matched into it by TableMatcher.
		Table       tableSource;
		Table       tableDest;
		Iterator    iterS;
		List        lstTable;
		List        lstDbo;
		
		// Needs a resolvable destination; if getDestDatabase returns null, this call throws
		// NullPointerException.
		lstTable = getDestDatabase().getTables(true);
		
        if (this.tablesPanel.isAll()) {
			return lstTable;
		}
        else {
	  	   // Reaches getTablesToCompare only when tables are not "all", so that call always runs
	  	   // its at-least-one-object check and may throw here.
	  	   lstDbo = getTablesToCompare();
         	iterS = lstDbo.iterator();
		   // The iterator already holds the source list, so the variable is reused for the matched
		   // destination objects.
		   lstDbo = new ArrayList();
		
         	while (iterS.hasNext()) {
         	   tableSource = (Table)iterS.next();
         	   tableDest = (Table)TableMatcher.match(tableSource, lstTable);
        
         	   // Unmatched source tables are dropped. For example, with source picks A and B and a
         	   // destination holding only A, the result is the destination's A.
         	   if (null != tableDest) {
         	   	  lstDbo.add(tableDest);
         	   }
         	}
        }
	
		return lstDbo;
	}
	
	
	public List getSelectedTempTables() throws Exception {
		// The destination dialect must support the temp table kind; otherwise an empty list is
		// returned before any lookup.
		if (!getDestDatabase().getDialect().supports(82)) {
			return new ArrayList();
		}

		
		TempTable   tableSource;
		TempTable   tableDest;
		Iterator    iterS;
		List        lstTable;
		List        lstDbo;
		
		lstTable = getDestDatabase().getTempTables(true);
		
        if (this.tempTablesPanel.isAll()) {
			return lstTable;
		}
        else {
	  	   // Temp tables are matched with TableMatcher, the same matcher used for ordinary tables.
	  	   lstDbo = getTempTablesSource();
         	iterS = lstDbo.iterator();
		   lstDbo = new ArrayList();
		
         	while (iterS.hasNext()) {
         	   tableSource = (TempTable)iterS.next();
         	   tableDest = (TempTable)TableMatcher.match(tableSource, lstTable);
        
         	   if (null != tableDest) {
         	   	  lstDbo.add(tableDest);
         	   }
         	}
        }
	
		return lstDbo;
	}
	
	
	/**
	 * Determine the list of procedures selected to compare.
	 * 
	 * 
	 * @throws Exception on error
	 */
	public List getSelectedProcedures() throws Exception {
		// Returns empty when the destination dialect lacks procedures, whatever was picked on the
		// source side.
		if (!getDestDatabase().getDialect().supportsProcedures()) {
			return new ArrayList();
		}
		
		Procedure   procedureSource;
		Procedure   procedureDest;
		Iterator    iterS;
		List        lstProcedure;
		List        lstDbo;
		
		// With "all", this full destination list is returned, and the source gate in
		// getProceduresSource is never consulted.
		lstProcedure = getDestDatabase().getProcedures(true);
		
        if (this.proceduresPanel.isAll()) {
			return lstProcedure;
		}
        else {
	  	   lstDbo = getProceduresSource();
         	iterS = lstDbo.iterator();
		   lstDbo = new ArrayList();
		
         	while (iterS.hasNext()) {
         	   procedureSource = (Procedure)iterS.next();
         	   // ProcedureMatcher finds the destination counterpart; a null result drops the
         	   // source procedure.
         	   procedureDest = (Procedure)ProcedureMatcher.match(procedureSource, lstProcedure);
        
         	   if (null != procedureDest) {
         	   	  lstDbo.add(procedureDest);
         	   }
         	}
        }
	
		return lstDbo;
	}

	  
	/**
	 * Determine the list of functions selected to compare.
	 * 
	 * 
	 * @throws Exception on error
	 */
	public List getSelectedFunctions() throws Exception {
		// Same check number as the functions tab and getFunctionsSource, applied here to the
		// destination dialect.
		if (!getDestDatabase().getDialect().supports(2)) {
			return new ArrayList();
		}
		
		Function    functionSource;
		Function    functionDest;
		Iterator    iterS;
		List        lstFunction;
		List        lstDbo;
		
		lstFunction = getDestDatabase().getFunctions(true);
		
        if (this.functionsPanel.isAll()) {
			return lstFunction;
		}
        else {
	  	   lstDbo = getFunctionsSource();
         	iterS = lstDbo.iterator();
		   lstDbo = new ArrayList();
		
         	while (iterS.hasNext()) {
         	   functionSource = (Function)iterS.next();
         	   // Only functions found in both containers reach the result, in source order.
         	   functionDest = (Function)FunctionMatcher.match(functionSource, lstFunction);
        
         	   if (null != functionDest) {
         	   	  lstDbo.add(functionDest);
         	   }
         	}
        }
	
		return lstDbo;
	}
	
	/**
	 * Determine the list of udts selected to compare.
	 * 
	 * 
	 * @throws Exception on error
	 */
	public List getSelectedUdts() throws Exception {
		// Destination check; the source check is made separately in getUdtsSource.
		if (!getDestDatabase().getDialect().supportsUdts()) {
			return new ArrayList();
		}
		
		Udt         udtSource;
		Udt         udtDest;
		Iterator    iterS;
		List        lstUdt;
		List        lstDbo;
		
		lstUdt = getDestDatabase().getUdts(true);
		
        if (this.udtsPanel.isAll()) {
			return lstUdt;
		}
        else {
	  	   lstDbo = getUdtsSource();
         	iterS = lstDbo.iterator();
		   lstDbo = new ArrayList();
		
         	while (iterS.hasNext()) {
         	   udtSource = (Udt)iterS.next();
         	   // A null match from UdtMatcher means the type is missing on the destination and is
         	   // skipped.
         	   udtDest = (Udt)UdtMatcher.match(udtSource, lstUdt);
        
         	   if (null != udtDest) {
         	   	  lstDbo.add(udtDest);
         	   }
         	}
        }
	
		return lstDbo;
	}
	
	public List getSelectedSequences() throws Exception {
		// Destination check for sequences; with "all" the destination list is returned unchanged.
		if (!getDestDatabase().getDialect().supportsSequences()) {
			return new ArrayList();
		}
		
		Sequence    sequenceSource;
		Sequence    sequenceDest;
		Iterator    iterS;
		List        lstSequence;
		List        lstDbo;
		
		lstSequence = getDestDatabase().getSequences(true);
		
        if (this.sequencesPanel.isAll()) {
			return lstSequence;
		}
        else {
	  	   lstDbo = getSequencesSource();
         	iterS = lstDbo.iterator();
		   lstDbo = new ArrayList();
		
         	while (iterS.hasNext()) {
         	   sequenceSource = (Sequence)iterS.next();
         	   // Each source sequence is looked up in the destination list; duplicate source picks
         	   // that match the same sequence are each added.
         	   sequenceDest = (Sequence)SequenceMatcher.match(sequenceSource, lstSequence);
        
         	   if (null != sequenceDest) {
         	   	  lstDbo.add(sequenceDest);
         	   }
         	}
        }
	
		return lstDbo;
	}

	public List getSelectedQueues() throws Exception {
		// Destination check on supports(110), mirroring the queues tab gate.
		if (!getDestDatabase().getDialect().supports(110)) {
			return new ArrayList();
		}
		
		Queue       queueSource;
		Queue       queueDest;
		Iterator    iterS;
		List        lstQueue;
		List        lstDbo;
		
		lstQueue = getDestDatabase().getQueues(true);
		
        if (this.queuesPanel.isAll()) {
			return lstQueue;
		}
        else {
	  	   lstDbo = getQueuesSource();
         	iterS = lstDbo.iterator();
		   lstDbo = new ArrayList();
		
         	while (iterS.hasNext()) {
         	   queueSource = (Queue)iterS.next();
         	   // Matched queues are collected in source order.
         	   queueDest = (Queue)QueueMatcher.match(queueSource, lstQueue);
        
         	   if (null != queueDest) {
         	   	  lstDbo.add(queueDest);
         	   }
         	}
        }
	
		return lstDbo;
	}
	
	public List getSelectedQueueTables() throws Exception {
		// Destination check on supports(112), mirroring the queue tables tab gate.
		if (!getDestDatabase().getDialect().supports(112)) {
			return new ArrayList();
		}
		
		QueueTable  queueTableSource;
		QueueTable  queueTableDest;
		Iterator    iterS;
		List        lstQueueTable;
		List        lstDbo;
		
		lstQueueTable = getDestDatabase().getQueueTables(true);
		
        if (this.queueTablesPanel.isAll()) {
			return lstQueueTable;
		}
        else {
	  	   lstDbo = getQueueTablesSource();
         	iterS = lstDbo.iterator();
		   lstDbo = new ArrayList();
		
         	while (iterS.hasNext()) {
         	   queueTableSource = (QueueTable)iterS.next();
         	   // QueueTableMatcher returns the destination counterpart or null.
         	   queueTableDest = (QueueTable)QueueTableMatcher.match(queueTableSource, lstQueueTable);
        
         	   if (null != queueTableDest) {
         	   	  lstDbo.add(queueTableDest);
         	   }
         	}
        }
	
		return lstDbo;
	}
	
	public List getSelectedSynonyms() throws Exception {
		// Destination check on supportsSynonyms.
		if (!getDestDatabase().getDialect().supportsSynonyms()) {
			return new ArrayList();
		}
		
		Synonym     synonymSource;
		Synonym     synonymDest;
		Iterator    iterS;
		List        lstSynonym;
		List        lstDbo;
		
		lstSynonym = getDestDatabase().getSynonyms(true);
		
        if (this.synonymsPanel.isAll()) {
			return lstSynonym;
		}
        else {
	  	   lstDbo = getSynonymsSource();
         	iterS = lstDbo.iterator();
		   lstDbo = new ArrayList();
		
         	while (iterS.hasNext()) {
         	   synonymSource = (Synonym)iterS.next();
         	   // A source synonym without a destination match is left out of the result.
         	   synonymDest = (Synonym)SynonymMatcher.match(synonymSource, lstSynonym);
        
         	   if (null != synonymDest) {
         	   	  lstDbo.add(synonymDest);
         	   }
         	}
        }
	
		return lstDbo;
	}
	
    public List getSelectedLinks() throws Exception {
    	// Two checks must both pass: the destination dialect's supports(117), then
    	// LinkSupport.isSupported().
    	if (!getDestDatabase().getDialect().supports(117)) {
    		return new ArrayList();
    	}

        if (!LinkSupport.isSupported()) {
        	return new ArrayList();
        }
        
    	DatabaseLink      linkSource;
    	DatabaseLink      linkDest;
        Iterator          iterS;
        List              lstLink;
        List              lstDbo;
        
        lstLink = getDestDatabase().getDbLinks(true);
        
        if (this.linksPanel.isAll()) {
            return lstLink;
        }
        else {
           lstDbo = getLinksSource();
            iterS = lstDbo.iterator();
           lstDbo = new ArrayList();
        
            while (iterS.hasNext()) {
               linkSource = (DatabaseLink)iterS.next();
               // LinkSupport.match already returns a DatabaseLink, so no cast is needed here,
               // unlike the other kinds.
               linkDest = LinkSupport.match(linkSource, lstLink);
        
               if (null != linkDest) {
                  lstDbo.add(linkDest);
               }
            }
        }
    
        return lstDbo;
    }
    
    public List getSelectedPackages() throws Exception {
        // Destination check on supports(11).
        if (!getDestDatabase().getDialect().supports(11)) {
            return new ArrayList();
        }
        
        DbPackage  packageSource;
        DbPackage  packageDest;
        Iterator          iterS;
        List              lstPackage;
        List              lstDbo;
        
        lstPackage = getDestDatabase().getPackages(true);
        
        if (this.packagesPanel.isAll()) {
            return lstPackage;
        }
        else {
           lstDbo = getPackagesSource();
            iterS = lstDbo.iterator();
           lstDbo = new ArrayList();
        
            while (iterS.hasNext()) {
               packageSource = (DbPackage)iterS.next();
               // PackageMatcher picks the destination package that pairs with each source package;
               // a null result drops it.
               packageDest = (DbPackage)PackageMatcher.match(packageSource, lstPackage);
        
               if (null != packageDest) {
                  lstDbo.add(packageDest);
               }
            }
        }
    
        return lstDbo;
    }

    public List getSelectedObjectTypes() throws Exception {
        // Destination check on supports(51).
        if (!getDestDatabase().getDialect().supports(51)) {
            return new ArrayList();
        }
        
        ObjectType  objectTypeSource;
        ObjectType  objectTypeDest;
        Iterator          iterS;
        List              lstObjectType;
        List              lstDbo;
        
        lstObjectType = getDestDatabase().getObjectTypes(true);
        
        if (this.objectTypesPanel.isAll()) {
            return lstObjectType;
        }
        else {
           lstDbo = getObjectTypesSource();
            iterS = lstDbo.iterator();
           lstDbo = new ArrayList();
        
            while (iterS.hasNext()) {
               objectTypeSource = (ObjectType)iterS.next();
               objectTypeDest = (ObjectType)ObjectTypeMatcher.match(objectTypeSource, lstObjectType);
        
               if (null != objectTypeDest) {
                  lstDbo.add(objectTypeDest);
               }
            }
        }
    
        return lstDbo;
    }

    public List getSelectedCollectionTypes() throws Exception {
        // Destination check on supports(50).
        if (!getDestDatabase().getDialect().supports(50)) {
            return new ArrayList();
        }
        
        CollectionType  collecitonTypeSource;
        CollectionType  collecitonTypeDest;
        Iterator              iterS;
        List                  lstCollectionType;
        List                  lstDbo;
        
        lstCollectionType = getDestDatabase().getCollectionTypes(true);
        
        if (this.collectionTypesPanel.isAll()) {
            return lstCollectionType;
        }
        else {
           lstDbo = getCollectionTypesSource();
            iterS = lstDbo.iterator();
           lstDbo = new ArrayList();
        
            while (iterS.hasNext()) {
               collecitonTypeSource = (CollectionType)iterS.next();
               // CollectionTypeMatcher is called once per source pick; a null result drops it.
               collecitonTypeDest = (CollectionType)CollectionTypeMatcher.match(collecitonTypeSource, lstCollectionType);
        
               if (null != collecitonTypeDest) {
                  lstDbo.add(collecitonTypeDest);
               }
            }
        }
    
        return lstDbo;
    }

	/**
	 * Determine the list of views selected to compare.
	 * 
	 * 
	 * @throws Exception on error
	 */
	public List getSelectedViews() throws Exception {
		// Views run no dialect check on either side, unlike most other kinds.
		View  objectSource;
		View  objectDest;
		Iterator    iterS;
		List        lstView;
		List        lstDbo;
		
		lstView = getDestDatabase().getViews(true);
		
        if (this.viewsPanel.isAll()) {
			return lstView;
		}
        else {
	  	   lstDbo = getViewsSource();
         	iterS = lstDbo.iterator();
		   lstDbo = new ArrayList();
		
         	while (iterS.hasNext()) {
         	   objectSource = (View)iterS.next();
         	   // ViewMatcher maps each source view into the destination list; unmatched views are
         	   // dropped.
         	   objectDest = (View)ViewMatcher.match(objectSource, lstView);
        
         	   if (null != objectDest) {
         	   	  lstDbo.add(objectDest);
         	   }
         	}
        }
	
		return lstDbo;
	}
	
	/**
	 * @return <code>true</code> if user has chosen to compare all tables on the selected source
	 */
	public boolean isTablesAll() {
		return this.tablesPanel.isAll();
	}
	
	
	/**
	 * @return <code>true</code> if user has chosen to compare all temp tables on the selected source
	 */
	public boolean isTempTablesAll() {
		return this.tempTablesPanel.isAll();
	}
	
	/**
	 * @return <code>true</code> if user has chosen to compare all procedures on the selected source
	 */
	public boolean isProceduresAll() {
		return this.proceduresPanel.isAll();
	}
	
		
	/**
	 * @return <code>true</code> if user has chosen to compare all functions on the selected source
	 */
	public boolean isFunctionsAll() {
		return this.functionsPanel.isAll();
	}
	
	/**
	 * @return <code>true</code> if user has chosen to compare all udts on the selected source
	 */
	public boolean isUdtsAll() {
		return this.udtsPanel.isAll();
	}
	
	
	/**
	 * @return <code>true</code> if user has chosen to compare all sequences on the selected source
	 */
	public boolean isSequencesAll() {
		return this.sequencesPanel.isAll();
	}
	

	/**
	 * @return <code>true</code> if user has chosen to compare all queues on the selected source
	 */
	public boolean isQueuesAll() {
		return this.queuesPanel.isAll();
	}
	

	/**
	 * @return <code>true</code> if user has chosen to compare all queue tables on the selected source
	 */
	public boolean isQueueTablesAll() {
		return this.queueTablesPanel.isAll();
	}
	
	/**
	 * @return <code>true</code> if user has chosen to compare all synonyms on the selected source
	 */
	public boolean isSynonymsAll() {
		return this.synonymsPanel.isAll();
	}

	/**
	 * @return <code>true</code> if user has chosen to compare all links on the selected source
	 */
	public boolean isLinksAll() {
		return this.linksPanel.isAll();
	}

	/**
	 * @return <code>true</code> if user has chosen to compare all packages on the selected source
	 */
	public boolean isPackagesAll() {
		return this.packagesPanel.isAll();
	}

	/**
	 * @return <code>true</code> if user has chosen to compare all object types on the selected source
	 */
	public boolean isObjectTypesAll() {
		return this.objectTypesPanel.isAll();
	}
	
	/**
	 * @return <code>true</code> if user has chosen to compare all collection types on the selected source
	 */
	public boolean isCollectionTypesAll() {
		return this.collectionTypesPanel.isAll();
	}
	
	/**
	 * @return <code>true</code> if user has chosen to compare all views on the selected source
	 */
	public boolean isViewsAll() {
		return this.viewsPanel.isAll();
	}
	/**
	 * Returns the source-side tables. With "all", the source container is asked for all of its
	 * tables; otherwise the tables picked in the list are returned after a selection check.
	 */
	public List getTablesToCompare() throws Exception {
		List  tables;
		
		if (this.tablesPanel.isAll()) {
  		    // Called with false, while the getSelected methods ask the destination with true.
  		    tables = getSourceDatabase().getTables(false);
  		}
		else {
		   // The check below counts picks across all fourteen lists, not only tables. With no
		   // tables but two views picked, the sum is 2, so an empty table list is returned without
		   // error.
		   tables = this.tablesPanel.selectedItems();

		   // Make sure at least one object is selected
		   if ((this.tablesPanel.selectedItems().size() +
			    this.tempTablesPanel.selectedItems().size() +
	            this.proceduresPanel.selectedItems().size() +	   
		        this.viewsPanel.selectedItems().size() +
		        this.functionsPanel.selectedItems().size() +
		        this.udtsPanel.selectedItems().size() +
		        this.sequencesPanel.selectedItems().size() +
		        this.queuesPanel.selectedItems().size() +
		        this.queueTablesPanel.selectedItems().size() +
		        this.synonymsPanel.selectedItems().size() +
		        this.linksPanel.selectedItems().size() +
		        this.packagesPanel.selectedItems().size() +
		        this.objectTypesPanel.selectedItems().size() +
		        this.collectionTypesPanel.selectedItems().size()) < 1) {
			   // Thrown only when every list has zero picked items; the localized message asks the
			   // user to choose at least one object.
			   throw new Exception(Messages.getString("compareschemadialog_sourcepanel_select_one_object"));
		   }
		}
		
		return tables;
	}
	
	/**
	 * Determine the list of temp tables actually selected to compare.
	 * 
	 * @throws Exception on error
	 */
	public List getTempTablesSource() throws Exception {
		// Checked against the source dialect, while getSelectedTempTables checks the destination
		// dialect.
		if (!getSourceDatabase().getDialect().supports(82)) {
			return new ArrayList();
		}
		
		if (this.tempTablesPanel.isAll()) {
  		   // With "all", the source is asked with false, matching getTablesToCompare.
  		   return getSourceDatabase().getTempTables(false);
  		}
		else {
		   return this.tempTablesPanel.selectedItems();
		}
	}
	
	/**
	 * Determine the list of procedures actually selected to compare.
	 * 
	 * @throws Exception on error
	 */
	public List getProceduresSource() throws Exception {
		// Returns empty when the source dialect lacks procedures, even if the list still holds
		// earlier picks.
		if (!getSourceDatabase().getDialect().supportsProcedures()) {
			return new ArrayList();
		}
		
		if (this.proceduresPanel.isAll()) {
  		   return getSourceDatabase().getProcedures(false);
  		}
		else {
		   return this.proceduresPanel.selectedItems();
		}
	}
	
	/**
	 * Determine the list of functions actually selected to compare.
	 * 
	 * @throws Exception on error
	 */
	public List getFunctionsSource() throws Exception {
		if (!getSourceDatabase().getDialect().supports(2)) {
			return new ArrayList();
		}
		
		// Reads the all flag through isFunctionsAll, which delegates to the same list.
		if (this.isFunctionsAll()) {
  		   return getSourceDatabase().getFunctions(false);
  		}
		else {
		   return this.functionsPanel.selectedItems();
		}
	}
	
	/**
	 * Determine the list of udts actually selected to compare.
	 * 
	 * @throws Exception on error
	 */
	public List getUdtsSource() throws Exception {
		if (!getSourceDatabase().getDialect().supportsUdts()) {
			return new ArrayList();
		}
		
		if (this.isUdtsAll()) {
  		   return getSourceDatabase().getUdts(false);
  		}
		else {
		   return this.udtsPanel.selectedItems();
		}
	}
	
	/**
	 * Determine the list of sequences actually selected to compare.
	 * 
	 * @throws Exception on error
	 */
	public List getSequencesSource() throws Exception {
		if (!getSourceDatabase().getDialect().supportsSequences()) {
			return new ArrayList();
		}
		
		if (this.isSequencesAll()) {
  		   return getSourceDatabase().getSequences(false);
  		}
		else {
		   return this.sequencesPanel.selectedItems();
		}
	}

	/**
	 * Determine the list of queues actually selected to compare.
	 * 
	 * @throws Exception on error
	 */
	public List getQueuesSource() throws Exception {
		// Source check on supports(110).
		if (!getSourceDatabase().getDialect().supports(110)) {
			return new ArrayList();
		}
		
		if (this.isQueuesAll()) {
  		   return getSourceDatabase().getQueues(false);
  		}
		else {
		   return this.queuesPanel.selectedItems();
		}
	}

	/**
	 * Determine the list of queue tables actually selected to compare.
	 * 
	 * @throws Exception on error
	 */
	public List getQueueTablesSource() throws Exception {
		// Source check on supports(112).
		if (!getSourceDatabase().getDialect().supports(112)) {
			return new ArrayList();
		}
		
		if (this.isQueueTablesAll()) {
  		   return getSourceDatabase().getQueueTables(false);
  		}
		else {
		   return this.queueTablesPanel.selectedItems();
		}
	}

	/**
	 * Determine the list of synonyms actually selected to compare.
	 * 
	 * @throws Exception on error
	 */
	public List getSynonymsSource() throws Exception {
		if (!getSourceDatabase().getDialect().supportsSynonyms()) {
			return new ArrayList();
		}
		
		if (this.isSynonymsAll()) {
  		   return getSourceDatabase().getSynonyms(false);
  		}
		else {
		   return this.synonymsPanel.selectedItems();
		}
	}
	
    /**
     * Determine the list of links actually selected to compare.
     * 
     * @throws Exception on error
     */
	public List getLinksSource() throws Exception {
    	// Links need both the source dialect check and LinkSupport.isSupported(), the same pair
    	// that getSelectedLinks applies to the destination.
    	if (!getSourceDatabase().getDialect().supports(117)) {
    		return new ArrayList();
    	}

        if (!LinkSupport.isSupported()) {
        	return new ArrayList();
        }
        
        if (this.isLinksAll()) {
            return getSourceDatabase().getDbLinks(false);
        }
        else {
           return this.linksPanel.selectedItems();
        }
    }
    
    /**
     * Determine the list of packages actually selected to compare.
     * 
     * @throws Exception on error
     */
    public List getPackagesSource() throws Exception {
        // Source check on supports(11).
        if (!getSourceDatabase().getDialect().supports(11)) {
            return new ArrayList();
        }
        
        if (this.isPackagesAll()) {
            return getSourceDatabase().getPackages(false);
        }
        else {
           return this.packagesPanel.selectedItems();
        }
    }
    

    /**
     * Determine the list of object types actually selected to compare.
     * 
     * @throws Exception on error
     */
    public List getObjectTypesSource() throws Exception {
        // Source check on supports(51).
        if (!getSourceDatabase().getDialect().supports(51)) {
            return new ArrayList();
        }
        
        if (this.isObjectTypesAll()) {
            return getSourceDatabase().getObjectTypes(false);
        }
        else {
           return this.objectTypesPanel.selectedItems();
        }
    }
    

    /**
     * Determine the list of collection types actually selected to compare.
     * 
     * @throws Exception on error
     */
    public List getCollectionTypesSource() throws Exception {
        // Source check on supports(50).
        if (!getSourceDatabase().getDialect().supports(50)) {
            return new ArrayList();
        }
        
        if (this.isCollectionTypesAll()) {
            return getSourceDatabase().getCollectionTypes(false);
        }
        else {
           return this.collectionTypesPanel.selectedItems();
        }
    }
    

	/**
	 * Determine the list of views actually selected to compare.
	 * 
	 * @throws Exception on error
	 */
	public List getViewsSource() throws Exception {
		// No dialect check: views are read from the list or the source whatever the source dialect
		// reports.
		if (this.viewsPanel.isAll()) {
  		   return getSourceDatabase().getViews(false);
  		}
		else {
		   return this.viewsPanel.selectedItems();
		}
	}
	
	/**
	 * @return snapshot information for source snapshot selection
	 */
	public SchemaInfo getSourceSnapshotSelection() {
		// Returns null while the tree tab is showing, so a non-null result means the user is
		// working from a snapshot.
		if (isSourceSnapshotTab()) {
			return this.sourceSnapshotPanel.getSchemaInfo();
		}
		
		return null;
	}
	
	/**
	 * @return snapshot information for destination snapshot selection
	 */
	public SchemaInfo getDestSnapshotSelection() {
		if (isDestSnapshotTab()) {
			return this.destSnapshotPanel.getSchemaInfo();
		}
		
		return null;
	}
	
	/**
	 * Determine the source database if selected.
	 * 
	 * @return source database; <code>null</code> if invalid selection
	 */
	public Container getSourceDatabase() {
		// With the snapshot tab showing, the snapshot panel's container is returned, and the tree
		// is not consulted.
		if (isSourceSnapshotTab()) {
			return this.sourceSnapshotPanel.getContainer();
		}
		else if (!(this.sourceTree.selectedValue() instanceof Container)) {
			return null;
		}
		else if (!this.sourceTree.isSelectionValid()) {
			return null;
		}
		
		return (Container)this.sourceTree.selectedValue();
	}
	
	/**
	 * Determine the destination database if selected.
	 * 
	 * @return destination database; <code>null</code> if invalid selection
	 */
	public Container getDestDatabase() {
		// Same resolution for the destination; every getSelected method calls this and needs it to
		// be non-null.
		if (isDestSnapshotTab()) {
			return this.destSnapshotPanel.getContainer();
		}
		else if (!(this.destTree.selectedValue() instanceof Container)) {
			return null;
		}
		else if (!this.destTree.isSelectionValid()) {
			return null;
		}
		
		return (Container)this.destTree.selectedValue();
	}
	
}
