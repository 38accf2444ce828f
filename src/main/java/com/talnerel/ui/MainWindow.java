/*
 * Builds the main frame: a browser tree on the left, the card of the selected node on the right,
 * and File, Edit, Tools, Favorites and Options menus. A right click on a tree node builds a popup
 * on demand, the connection menu for a ServerNode and the object menu otherwise, and their items
 * open creator, property, script and editor dialogs picked by the server's engine flags. Every
 * add, edit or delete of a connection, and every settings page, saves the ConnectionStore, and the
 * tree model is then told of the change. Most actions catch their exceptions and show them with
 * Dialogs. The constructor stores the frame in a static field that the static getters return.
 */
package com.talnerel.ui;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeSelectionModel;
import javax.swing.tree.TreePath;

import com.talnerel.agent.AgentWindow;
import com.talnerel.codec.AppContext;
import com.talnerel.codec.FileUtils;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.connections.ConnectionGroup;
import com.talnerel.codec.connections.ConnectionStore;
import com.talnerel.codegen.java.CodeGenerationDialog;
import com.talnerel.codegen.java.JavaCodeGenerator;
import com.talnerel.create.CachePanel;
import com.talnerel.create.CreateDbspacePanel;
import com.talnerel.create.CreateDirectoryPanel;
import com.talnerel.create.CreateLinkPanel;
import com.talnerel.create.CreateRedoMemberPanel;
import com.talnerel.create.CreateTablespacePanel;
import com.talnerel.create.CreateUserDefinedTypePanel;
import com.talnerel.create.CreateViewPanel;
import com.talnerel.create.CreatorPanel;
import com.talnerel.create.DatabaseDevicePanel;
import com.talnerel.create.DefaultCreatorPanel;
import com.talnerel.create.ObjectCreatorDialog;
import com.talnerel.create.RedoLogGroupPanel;
import com.talnerel.create.RollbackSegmentPanel;
import com.talnerel.create.SequencePanel;
import com.talnerel.create.SequencePanel2;
import com.talnerel.create.SynonymPanel;
import com.talnerel.createdb.CreateDatabaseDialog;
import com.talnerel.ddl.TableScriptDialog;
import com.talnerel.diffpanel.DiffDialog;
import com.talnerel.diffpanel.FileDiffPanel;
import com.talnerel.foldercompare.FolderComparePanel;
import com.talnerel.hsqldb.ConnectionContext;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.ContainerBase;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Function;
import com.talnerel.hsqldb.Login;
import com.talnerel.hsqldb.ObjectGroup;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.View;
import com.talnerel.hsqldb.security.Grantee;
import com.talnerel.index.BaseIndexPanel;
import com.talnerel.index.IndexDialog;
import com.talnerel.index.IndexPanel;
import com.talnerel.index.SchemaIndexPanel;
import com.talnerel.login.CreateUserPanel;
import com.talnerel.login.UserContentPanel;
import com.talnerel.panels.BrowserNode;
import com.talnerel.permissions.objects.ObjectContext;
import com.talnerel.panels.BrowserTree;
import com.talnerel.panels.ObjectNode;
import com.talnerel.procedure.ProcedureBrowser;
import com.talnerel.procedure.creator.FunctionCreatorPanel;
import com.talnerel.schemacompare.CompareContext;
import com.talnerel.schemascript.SchemaScriptingDialog;
import com.talnerel.ui.addserver.AddServerPanel;
import com.talnerel.ui.addserver.ServerConnectionDialog;
import com.talnerel.ui.addserver.ServerPanelBase;

/**
 * The main window of the program, of which there is one.
 */
public class MainWindow extends JFrame implements OwnerWindow {

    /**
     * Set in the constructor; all four static getters return it, so they give null until a
     * MainWindow has been built, and the latest one afterwards.
     */
    private static MainWindow instance;

    private final BrowserTree tree;

    /** The shortcuts of the menu commands (Options > Key bindings...). */
    private com.talnerel.keybindings.KeyBindingManager keyBindings;
    /**
     * Built in field initializers, which run before the constructor body, so createMenuBar can
     * place them in the Edit menu; menuItem being static lets it be called here.
     */
    private final JMenuItem undoItem = menuItem("mainwindow_menu_undo", () -> undoRedo(true));
    private final JMenuItem redoItem = menuItem("mainwindow_menu_redo", () -> undoRedo(false));
    /**
     * Set by setUndoRedoHandler; while null, the matching menu item does nothing.
     */
    private Runnable undoAction;
    private Runnable redoAction;

    /**
     * Starts empty and is filled only by addFavorite.
     */
    private final JMenu favoritesMenu = new JMenu(Messages.getString("mainwindow_menu_favorites"));

    private BrowserController controller;

    /** The right pane: the card of the node selected in the tree. */
    private BrowserContentPanel content;

    public MainWindow() {
        super(Messages.getString("mainwindow_title"));
        // Stored first, so the static getters already return this frame while the rest of the
        // constructor runs.
        instance = this;
        setJMenuBar(createMenuBar());
        // Created after setJMenuBar, so it is given the finished bar with every menu in it.
        keyBindings = new com.talnerel.keybindings.KeyBindingManager(getJMenuBar());
        getContentPane().setLayout(new BorderLayout());
        tree = new BrowserTree(this, new BrowserNode(null));
        // The root is expanded at once so its children show without a click.
        tree.expandPath(new TreePath(tree.getModel().getRoot()));
        // Both press and release are handled because Swing reports the popup trigger on one or the
        // other depending on the platform; showTreeMenu ignores whichever event is not the
        // trigger.
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showTreeMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showTreeMenu(e);
            }
        });
        // The controller is made before the content panel, which takes it.
        controller = new BrowserController(this);
        content = new BrowserContentPanel(controller, tree);
        // Installed only after content exists, because the override calls content.confirmDiscard.
        // Example: clicking the node already selected gives equal paths, so no discard question is
        // asked.
        tree.setSelectionModel(new DefaultTreeSelectionModel() {
            /** A card with unapplied changes is left only once the user discards them. */
            @Override
            public void setSelectionPaths(TreePath[] paths) {
                if (java.util.Arrays.equals(paths, getSelectionPaths()) || content.confirmDiscard()) {
                    super.setSelectionPaths(paths);
                }
            }
        });
        // Single selection keeps exactly one card shown for one node.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // Tree in a scroll pane on the left, the card pane on the right, divider 300 pixels from
        // the left.
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), content);
        split.setDividerLocation(300);
        getContentPane().add(split, BorderLayout.CENTER);
        // Closing goes through the listener to exit, so the exit confirmation can keep the window
        // open.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        Preferences.restoreBounds(this, "mainwindow", 0.8, null);
    }

    /**
     * Same frame as getFrame, getMainFrame and instance.
     */
    public static MainWindow getInstance() {
        return instance;
    }

    public static MainWindow getFrame() {
        return instance;
    }

    public static MainWindow getMainFrame() {
        return instance;
    }

    public static MainWindow instance() {
        return instance;
    }

    /**
     * Menus appear in the order they are added to the bar: File, Edit, Tools, Favorites, Options.
     */
    private JMenuBar createMenuBar() {
        JMenu fileMenu = new JMenu(Messages.getString("mainwindow_menu_file"));
        fileMenu.add(menuItem("mainwindow_menu_new_connection", this::newConnection));
        fileMenu.addSeparator();
        fileMenu.add(menuItem("mainwindow_menu_exit", this::exit));

        JMenu toolsMenu = new JMenu(Messages.getString("mainwindow_menu_tools"));
        toolsMenu.add(menuItem("mainwindow_menu_query_window", this::openQueryWindow));
        // Uses the selected node's connection or one the user picks; null from the picker means
        // nothing to do.
        toolsMenu.add(menuItem("mainwindow_menu_create_database", () -> {
            ServerConnection server = selectedOrChosenConnection();
            if (server != null) {
                createDatabase(server);
            }
        }));
        toolsMenu.add(menuItem("mainwindow_menu_compare_files", this::chooseFilesToCompare));
        toolsMenu.add(menuItem("mainwindow_menu_compare_folders", this::compareFolders));
        toolsMenu.add(menuItem("mainwindow_menu_code_generation", this::openCodeGeneration));
        toolsMenu.add(menuItem("mainwindow_menu_schema_scripting", this::openSchemaScripting));
        toolsMenu.add(menuItem("mainwindow_menu_schema_compare", () -> new CompareContext(this).setVisible(true)));
        toolsMenu.add(menuItem("mainwindow_menu_data_compare",
                () -> new com.talnerel.datacompare.DataCompareDialog(this).setVisible(true)));
        toolsMenu.add(menuItem("mainwindow_menu_server_compare", () -> new com.talnerel.compare.ServerCompareDialog(this).setVisible(true)));
        toolsMenu.add(menuItem("mainwindow_menu_server_scripting", () -> new com.talnerel.scripting.ServerScriptingDialog(this).setVisible(true)));
        // recompileObjects receives null when the picker is canceled and then returns at once.
        toolsMenu.add(menuItem("mainwindow_menu_recompile", () -> recompileObjects(selectedOrChosenConnection())));

        JMenu editMenu = new JMenu(Messages.getString("mainwindow_menu_edit"));
        editMenu.add(undoItem);
        editMenu.add(redoItem);
        // Undo and Redo start disabled until an editor reports through setUndoRedoEnabled.
        setUndoRedoEnabled(false, false);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(toolsMenu);
        menuBar.add(favoritesMenu);
        JMenu optionsMenu = new JMenu(Messages.getString("mainwindow_menu_options"));
        optionsMenu.add(menuItem("mainwindow_menu_options_dialog", () -> new OptionsDialog(this).setVisible(true)));
        optionsMenu.add(menuItem("mainwindow_menu_key_bindings",
                () -> new KeyBindingsDialog(this, keyBindings).setVisible(true)));
        menuBar.add(optionsMenu);
        return menuBar;
    }

    /**
     * The text comes from the message key; the action runs on every click, on the event thread.
     */
    private static JMenuItem menuItem(String key, Runnable action) {
        JMenuItem item = new JMenuItem(Messages.getString(key));
        item.addActionListener(e -> action.run());
        return item;
    }

    public BrowserTree getBrowserTree() {
        return tree;
    }

    /** The connection panel for the profile: Oracle's (SID, service name, TNS) or the general one. */
    private ServerPanelBase connectionPanel(ConnectionContext context) {
        // Oracle gets ServerConnectionDialog, any other type AddServerPanel; both are
        // ServerPanelBase, so callers only use its load, create and save methods.
        return ServerConnection.ORACLE.equals(context.getServerType()) ? new ServerConnectionDialog(this, context, true)
                : new AddServerPanel(this, context, true);
    }

    /**
     * Asks the server type and the connection's settings, then registers the connection.
     */
    public void newConnection() {
        // The first dialog lists every ConnectionContext; Cancel or closing it returns with
        // nothing changed.
        JComboBox<ConnectionContext> types = new JComboBox<>(ConnectionContext.getAll().toArray(new ConnectionContext[0]));
        if (JOptionPane.showConfirmDialog(this, types, Messages.getString("mainwindow_choose_server_type"),
                JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }
        ServerPanelBase panel = connectionPanel((ConnectionContext) types.getSelectedItem());
        try {
            ServerConnection server = null;
            // The same panel is shown again each time createServer returns null, so the values
            // typed stay; only Cancel leaves the loop without a connection.
            while (server == null) {
                if (JOptionPane.showConfirmDialog(this, panel, Messages.getString("mainwindow_new_connection_title"),
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                    return;
                }
                server = panel.createServer(null, Boolean.TRUE, 0, false, 0);
            }
            // The connection is stored and saved before the tree is touched; if saving throws, no
            // node is added and the error is shown.
            ConnectionStore store = AppContext.getInstance().getConnectionStore();
            store.add(server, "");
            store.save();
            // The new node goes under the tree node of the store's root group, and
            // nodeStructureChanged makes the tree show it before the group is expanded.
            DefaultMutableTreeNode groupNode = BrowserTree.findNode((DefaultMutableTreeNode) tree.getModel().getRoot(),
                    store.getRootGroup());
            groupNode.add(new ServerNode(server));
            ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(groupNode);
            tree.expandPath(new TreePath(groupNode.getPath()));
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    private void showTreeMenu(MouseEvent e) {
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        // Only a popup-trigger event over an ObjectNode opens a menu; clicks on empty space or on
        // other node kinds do nothing.
        if (!e.isPopupTrigger() || path == null || !(path.getLastPathComponent() instanceof ObjectNode)) {
            return;
        }
        // The node is selected first so the menu's actions and the right pane refer to the same
        // node.
        tree.setSelectionPath(path);
        JPopupMenu menu = path.getLastPathComponent() instanceof ServerNode
                ? connectionMenu(path) : objectMenu(path);
        // A menu with no items is not shown at all.
        if (menu.getComponentCount() > 0) {
            menu.show(tree, e.getX(), e.getY());
        }
    }

    /** A creator form: made when chosen, since making it reads the server. */
    interface CreatorFactory {
        /**
         * Any exception thrown here reaches openCreator, which shows it instead of opening the
         * dialog.
         */
        CreatorPanel create() throws Exception;
    }

    /**
     * The actions on a folder of objects (Create <object>...) or on a table (Create index...).
     */
    public JPopupMenu objectMenu(TreePath path) {
        ObjectNode node = (ObjectNode) path.getLastPathComponent();
        ServerConnection server = node.getServer();
        // a table's Columns, Indexes... folders hold the table too: they have no actions
        Object object = node instanceof TableOrViewNode || !(node.getUserObject() instanceof Table)
                ? node.getUserObject() : null;
        JPopupMenu menu = new JPopupMenu();
        // Create index is offered only on a table that is not a view.
        if (object instanceof Table && !(object instanceof View)) {
            Table table = (Table) object;
            menu.add(menuItem("mainwindow_menu_create_index", () -> createIndex(table)));
        } else if (object instanceof Container && !(node instanceof DatabaseNode)) {
            Container container = (Container) object;
            Schema schema = container instanceof Schema ? (Schema) container : null;
            Database database = schema != null ? schema.getDatabase() : (Database) container;
            CreatorFactory creator = null;
            // At most one Create item comes from this chain: the first matching folder kind wins,
            // and several kinds also need a schema or an engine, e.g. a Sequences folder whose
            // container is a Database has schema null and gets none.
            if (node instanceof ViewsNode) {
                creator = () -> new CreateViewPanel(container, null);
            } else if (node instanceof SequencesNode && schema != null) {
                // The engine is tested when the form is made, not when the menu is built: SQL
                // Server gets SequencePanel on the database, other engines SequencePanel2 on the
                // schema.
                creator = () -> server.isSqlServer() ? new SequencePanel(database, null) : new SequencePanel2(schema, null);
            } else if (node instanceof SynonymsNode) {
                creator = () -> new SynonymPanel(server, database, null);
            } else if (node instanceof UserTypesNode && schema != null && server.isDb2()) {
                creator = () -> new CreateUserDefinedTypePanel(schema, null);
            } else if (node instanceof DefaultNode) {
                creator = () -> new DefaultCreatorPanel(container, null);
            } else if (node instanceof FunctionsFolderNode && schema != null && server.isPostgres()) {
                // PostgreSQL functions get their own item, since createFunction must read the form
                // back after its dialog closes.
                menu.add(menuItem("mainwindow_menu_create_function", () -> createFunction(schema, node)));
            }
            if (creator != null) {
                // creator is assigned in several branches and so is not effectively final; the
                // lambda needs this final copy.
                CreatorFactory chosen = creator;
                menu.add(menuItem("mainwindow_menu_create", () -> openCreator(chosen, node)));
            }
        }
        // Edit routine is added only for a function on PostgreSQL, after any item above.
        if (object instanceof Function && server.isPostgres()) {
            menu.add(menuItem("mainwindow_menu_edit_routine", () -> editRoutine((Function) object)));
        }
        // Adds Generate code and Script tables for table and Tables folder nodes, and nothing for
        // other nodes.
        addTableActions(menu, node);
        // The View test comes first, so a view never reaches the table editor branch even if it
        // also matches Table.
        if (object instanceof View) {
            menu.add(menuItem("mainwindow_menu_properties", () -> openViewProperties((View) object)));
        } else if (object instanceof Table && (server.isMySql() || server.isSybase() || server.isOracle()
                || server.isSqlServer() || server.isDb2())) {
            menu.add(menuItem("mainwindow_menu_properties", () -> openTableProperties((Table) object, server)));
        }
        return menu;
    }

    /** Opens the recompile wizard on the objects of an Oracle server. */
    private void recompileObjects(ServerConnection server) {
        // null means the picker was canceled or there is no connection; nothing is shown.
        if (server == null) {
            return;
        }
        try {
            if (!server.isOracle()) {
                Dialogs.showMessage(this, "mainwindow_no_recompile", "mainwindow_menu_recompile");
                return;
            }
            // Every database object of the server is read before the dialog opens; a failure there
            // is shown and no dialog appears.
            new com.talnerel.ui.recompile.RecompileObjectsDialog(this, server,
                    com.talnerel.hsqldb.DatabaseObject.readAll(server)).setVisible(true);
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    /** Shows an object's property editor in a modal dialog titled with its name. */
    private void showPropertyEditor(String title, java.awt.Component editor, int width, int height) {
        // Modal, so this call returns only after the editor window is closed.
        JDialog dialog = new JDialog(this, title, true);
        dialog.add(editor);
        dialog.setSize(width, height);
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /**
     * Opens the table editor of the table's engine: on MySQL its name, engine, character set,
     * collation and comment; on Sybase its owner, name, id, dbspace and comment; on Oracle its
     * general, storage and comments; on SQL Server its name, with its server, owner, id, creation and
     * rows; on DB2 its name and comment, with its tablespace, percent free and creation.
     */
    private void openTableProperties(Table table, ServerConnection server) {
        // The engine tests run in this order, so the last branch serves DB2, the only other engine
        // objectMenu sends here; the MySQL and DB2 panels take loadTable, the others load or
        // setTable.
        try {
            JPanel editor;
            if (server.isMySql()) {
                com.talnerel.ui.table.properties.TablePropertiesPanel panel =
                        new com.talnerel.ui.table.properties.TablePropertiesPanel();
                panel.loadTable(table);
                editor = panel;
            } else if (server.isSybase()) {
                com.talnerel.ui.properties.comments.CommentsPropertiesPanel panel =
                        new com.talnerel.ui.properties.comments.CommentsPropertiesPanel();
                panel.load(table);
                editor = panel;
            } else if (server.isOracle()) {
                com.talnerel.ui.tableproperty.TablePropertyPanel panel = new com.talnerel.ui.tableproperty.TablePropertyPanel(this);
                panel.setTable(table);
                editor = panel;
            } else if (server.isSqlServer()) {
                com.talnerel.ui.properties.general2.ObjectPropertiesPanel panel =
                        new com.talnerel.ui.properties.general2.ObjectPropertiesPanel();
                panel.load(table);
                editor = panel;
            } else {
                com.talnerel.ui.tableproperty2.TablePropertyPanel panel = new com.talnerel.ui.tableproperty2.TablePropertyPanel();
                panel.loadTable(table);
                editor = panel;
            }
            // Titled with the table's name; Oracle's editor is 560 by 480, the rest 500 by 420.
            showPropertyEditor(table.getName(), editor, server.isOracle() ? 560 : 500, server.isOracle() ? 480 : 420);
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    /**
     * Opens the view's name and comment editor: on Oracle the one that shows its times; where
     * views are not renamed or commented here, their properties read-only.
     */
    private void openViewProperties(View view) {
        try {
            JPanel editor;
            // The view's own dialect picks the editor: Oracle the audit editor, PostgreSQL and
            // HSQLDB a shared one, any other dialect PropertiesPanel filled by populate.
            if (view.getDialect().isOracle()) {
                editor = new com.talnerel.ui.properties.audit.AuditEditorPanel();
                ((com.talnerel.ui.properties.audit.AuditEditorPanel) editor).load(view);
            } else if (view.getDialect().isPostgres() || view.getDialect().isHsqlDb()) {
                editor = new com.talnerel.ui.properties.general.PropertyEditorPanel();
                ((com.talnerel.ui.properties.general.PropertyEditorPanel) editor).load(view);
            } else {
                editor = new com.talnerel.ui.properties.PropertiesPanel();
                ((com.talnerel.ui.properties.PropertiesPanel) editor).populate(view);
            }
            showPropertyEditor(view.getName(), editor, 500, 400);
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    /** Creates a PostgreSQL function; opens it in the routine editor when the form asks so. */
    private void createFunction(Schema schema, ObjectNode folder) {
        try {
            // The panel is made once and returned by the factory, so after openCreator returns
            // this code can still ask it whether to open the editor and which function it made.
            FunctionCreatorPanel panel = new FunctionCreatorPanel(schema, null);
            openCreator(() -> panel, folder);
            // The routine editor opens only when both hold: the form asked for it and it reports a
            // created function.
            if (panel.isOpenInEditor() && panel.getCreatedFunction() != null) {
                editRoutine((Function) panel.getCreatedFunction());
            }
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    /** Opens the function in the routine editor. */
    public ProcedureBrowser editRoutine(Function function) {
        try {
            // Returns the opened browser; on failure the error is shown and null is returned.
            ProcedureBrowser browser = new ProcedureBrowser(function);
            browser.setVisible(true);
            return browser;
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
            return null;
        }
    }

    /** Enables Edit > Undo and Redo as the editor in use can undo and redo. */
    public void setUndoRedoEnabled(boolean canUndo, boolean canRedo) {
        // Only the items' enabled state changes here; what they run is set by setUndoRedoHandler.
        undoItem.setEnabled(canUndo);
        redoItem.setEnabled(canRedo);
    }

    /** What Edit > Undo and Redo do: undo and redo in the editor in use; null when there is none. */
    public void setUndoRedoHandler(Runnable undo, Runnable redo) {
        undoAction = undo;
        redoAction = redo;
    }

    private void undoRedo(boolean undo) {
        // true picks the Undo action, false the Redo one; a null action makes the click do
        // nothing.
        Runnable action = undo ? undoAction : redoAction;
        if (action != null) {
            action.run();
        }
    }

    /** Opens the creator in its dialog; once the object is made, the folder is read again. */
    public void openCreator(CreatorFactory factory, ObjectNode folder) {
        try {
            // The form is made here through the factory, so a failure making it is shown as an
            // error and no dialog opens.
            ObjectCreatorDialog dialog = new ObjectCreatorDialog(this, Messages.getString("mainwindow_create_title"),
                    factory.create(), true, 0, 0, null);
            dialog.setVisible(true);
            // Nothing is refreshed when the dialog was not saved or no folder was given, as with
            // the server-level creators of connectionMenu.
            if (dialog.isSaved() && folder != null) {
                // The folder's parent must be an ObjectNode holding a ContainerBase; it is
                // refreshed before the folder's children are dropped.
                ObjectNode parent = (ObjectNode) folder.getParent();
                ((ContainerBase) parent.getUserObject()).refresh(true);
                TreePath path = new TreePath(folder.getPath());
                // Collapse, empty the folder, mark it not loaded, tell the model its structure
                // changed, then expand it again, so the tree lists the folder's contents anew.
                tree.collapsePath(path);
                folder.removeAllChildren();
                folder.setLoaded(false);
                ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(folder);
                tree.expandPath(path);
            }
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    /**
     * The table's own connection chooses the form, not the node's.
     */
    void createIndex(Table table) {
        try {
            // SQL Server and Sybase use IndexPanel; every other engine uses SchemaIndexPanel.
            BaseIndexPanel panel = table.getConnection().isSqlServer() || table.getConnection().isSybase()
                    ? new IndexPanel(table, null) : new SchemaIndexPanel(table, null);
            new IndexDialog(this, panel).setVisible(true);
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    /** Opens the create-database dialog on the server, whose flags pick its form. */
    public void createDatabase(ServerConnection server) {
        try {
            // An engine that cannot create a database gets a message instead of the dialog.
            if (!server.supportsCreateDatabase()) {
                Dialogs.showMessage(this, "mainwindow_no_create_database", "mainwindow_menu_create_database");
                return;
            }
            new CreateDatabaseDialog(this, server, null).setVisible(true);
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    /** Adds a member file to a redo log group whose number the user gives. */
    private void addRedoMember(ServerConnection server) {
        // null means Cancel. Example: "  4 " trims to "4" and passes; "4a", "-1" or a blank answer
        // does nothing, with no message.
        String group = JOptionPane.showInputDialog(this, Messages.getString("mainwindow_redo_group"));
        if (group != null && group.trim().matches("\\d+")) {
            // The group is built from the trimmed number, the server and an empty member list; the
            // null folder means no tree refresh.
            openCreator(() -> new CreateRedoMemberPanel(new ObjectGroup(group.trim(), server, new ArrayList()), null), null);
        }
    }

    /** Shows the editor card of a login or user in a window of its own. */
    private void openCard(String title, java.awt.Component card) {
        // Built without the modal flag, so the card opens beside the main window and this method
        // returns at once; pack sizes it to the card.
        JDialog dialog = new JDialog(this, title);
        dialog.add(card);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
    }

    /** Opens the editor of a login of the server, chosen from its logins. */
    private void editLogin(ServerConnection server) {
        try {
            // The user picks from every login read from the server; Cancel gives null and nothing
            // opens.
            Object login = JOptionPane.showInputDialog(this, Messages.getString("mainwindow_pick_login"),
                    Messages.getString("mainwindow_logins_title"), JOptionPane.PLAIN_MESSAGE, null,
                    Login.readAll(server).toArray(), null);
            if (login != null) {
                UserContentPanel panel = new UserContentPanel(false);
                panel.load((Login) login, true);
                openCard(login.toString(), panel);
            }
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    /** Opens the editor of a MySQL or Oracle user of the server, chosen from its users. */
    private void editUser(ServerConnection server) {
        try {
            // Oracle lists users from readOracleUsers, other engines grantees from
            // Grantee.readAll; the editor below is chosen by the same test, so each cast matches
            // the list the choice came from.
            Object user = JOptionPane.showInputDialog(this, Messages.getString("mainwindow_pick_user"),
                    Messages.getString("mainwindow_users_title"), JOptionPane.PLAIN_MESSAGE, null, server.isOracle()
                            ? SecurableObject.readOracleUsers(server).toArray() : Grantee.readAll(server).toArray(), null);
            if (user != null && server.isOracle()) {
                ObjectContext card = new ObjectContext(false);
                card.load((SecurableObject) user, true);
                openCard(user.toString(), card);
            } else if (user != null) {
                com.talnerel.permissions.usercontent.UserContentPanel panel =
                        new com.talnerel.permissions.usercontent.UserContentPanel(false);
                panel.setGrantee((Grantee) user, true);
                openCard(user.toString(), panel);
            }
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    /** The actions on the connection at the end of the path. */
    public JPopupMenu connectionMenu(TreePath path) {
        ObjectNode node = (ObjectNode) path.getLastPathComponent();
        // The node must hold a ServerConnection; showTreeMenu calls this only for a ServerNode.
        ServerConnection server = (ServerConnection) node.getUserObject();
        JPopupMenu menu = new JPopupMenu();
        menu.add(menuItem("mainwindow_menu_query_window", () -> openQueryWindow(server)));
        menu.addSeparator();
        menu.add(menuItem("mainwindow_menu_create_database", () -> createDatabase(server)));
        // These branches exclude one another, so only one engine's items are added here; SQL
        // Server's login items come from the separate test below.
        if (server.isPostgres()) {
            menu.add(menuItem("mainwindow_menu_create_tablespace", () -> openCreator(() -> new CreateTablespacePanel(server, null), null)));
        } else if (server.isOracle()) {
            menu.add(menuItem("mainwindow_menu_create_directory", () -> openCreator(
                    () -> new CreateDirectoryPanel(server, server.getMetadata().getDefaultSchema(), null), null)));
            menu.add(menuItem("mainwindow_menu_create_link", () -> openCreator(
                    () -> new CreateLinkPanel(null, server.getMetadata().getDefaultSchema(), server), null)));
            menu.add(menuItem("mainwindow_menu_create_redo_group", () -> openCreator(() -> new RedoLogGroupPanel(server, null), null)));
            menu.add(menuItem("mainwindow_menu_create_redo_member", () -> addRedoMember(server)));
            menu.add(menuItem("mainwindow_menu_create_rollback_segment", () -> openCreator(() -> new RollbackSegmentPanel(server, null), null)));
        } else if (server.isSybase()) {
            menu.add(menuItem("mainwindow_menu_create_cache", () -> openCreator(() -> new CachePanel(server, null), null)));
            menu.add(menuItem("mainwindow_menu_create_device", () -> openCreator(() -> new DatabaseDevicePanel(server, null), null)));
            menu.add(menuItem("mainwindow_menu_create_dbspace", () -> openCreator(() -> new CreateDbspacePanel(server, null), null)));
        } else if (server.isSqlServer()) {
            menu.add(menuItem("mainwindow_menu_sql_server_agent", () -> AgentWindow.open(this, server)));
        }
        if (server.isSqlServer()) {
            menu.add(menuItem("mainwindow_menu_create_login", () -> openCreator(() -> new CreateUserPanel(null, server), null)));
            menu.add(menuItem("mainwindow_menu_logins", () -> editLogin(server)));
        }
        if (server.isMySql() || server.isOracle()) {
            menu.add(menuItem("mainwindow_menu_users", () -> editUser(server)));
        }
        menu.addSeparator();
        // MySQL, SQL Server and Sybase get a default database page; every other engine a default
        // schema page.
        if (server.isMySql() || server.isSqlServer() || server.isSybase()) {
            menu.add(menuItem("mainwindow_menu_default_database", () -> openConnectionSettings(
                    new com.talnerel.ui.settings.DefaultDatabasePanel(server), "mainwindow_menu_default_database")));
        } else {
            menu.add(menuItem("mainwindow_menu_default_schema", () -> openConnectionSettings(
                    new com.talnerel.ui.settings.DefaultSchemaPanel(server), "mainwindow_menu_default_schema")));
        }
        menu.add(menuItem("mainwindow_menu_edit_connection", () -> editConnection(node)));
        menu.add(menuItem("mainwindow_menu_delete_connection", () -> deleteConnection(node)));
        menu.addSeparator();
        // Connect only expands the node; it is enabled while the server is not connected and
        // Disconnect while it is, as read when the menu is built.
        JMenuItem connect = menuItem("mainwindow_menu_connect", () -> tree.expandPath(path));
        connect.setEnabled(!server.isConnected());
        menu.add(connect);
        JMenuItem disconnect = menuItem("mainwindow_menu_disconnect", () -> disconnect(node));
        disconnect.setEnabled(server.isConnected());
        menu.add(disconnect);
        return menu;
    }

    /** Shows a connection's settings page; once closed, the registered connections are saved. */
    private void openConnectionSettings(JPanel page, String titleKey) {
        // Modal, so the store is saved only after the page is closed, whether or not anything
        // changed.
        JDialog dialog = new JDialog(this, Messages.getString(titleKey), true);
        dialog.add(page);
        dialog.pack();
        dialog.setLocationRelativeTo(this);
        dialog.setVisible(true);
        try {
            AppContext.getInstance().getConnectionStore().save();
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    /** Opens the DDL script of the table, or of all the tables of the folder. */
    private void scriptTables(ObjectNode node) {
        try {
            // A table node scripts that table alone; a folder scripts the tables of the container
            // held by its parent node.
            List tables = node.getUserObject() instanceof Table ? List.of(node.getUserObject())
                    : ((Container) ((ObjectNode) node.getParent()).getUserObject()).getTables(false);
            new TableScriptDialog(this, node.getServer(), tables).setVisible(true);
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    /** Opens the schema scripting wizard. */
    private void openSchemaScripting() {
        try {
            new SchemaScriptingDialog(this).setVisible(true);
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    /** Opens a query window on the connection selected in the tree, or on one the user picks. */
    private void openQueryWindow() {
        ServerConnection server = selectedOrChosenConnection();
        if (server != null) {
            openQueryWindow(server);
        }
    }

    /** The connection of the node selected in the tree; else one that the user picks, or null. */
    private ServerConnection selectedOrChosenConnection() {
        TreePath path = tree.getSelectionPath();
        // Any ObjectNode gives its connection, so a table selected deep in the tree still yields
        // its server.
        ServerConnection server = path != null && path.getLastPathComponent() instanceof ObjectNode
                ? ((ObjectNode) path.getLastPathComponent()).getServer() : null;
        if (server == null) {
            List<ServerConnection> all = new ArrayList<>();
            // Example: root holds A and a group G that holds B; the list becomes [A, B].
            collectConnections(AppContext.getInstance().getConnectionStore().getRootGroup(), all);
            JComboBox<ServerConnection> choice = new JComboBox<>(all.toArray(new ServerConnection[0]));
            // With no connection at all it returns null without showing the picker, since the
            // isEmpty test short-circuits.
            if (all.isEmpty() || JOptionPane.showConfirmDialog(this, choice, Messages.getString("mainwindow_choose_connection"),
                    JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                return null;
            }
            server = (ServerConnection) choice.getSelectedItem();
        }
        return server;
    }

    /**
     * Depth first: a group's own connections are added before those of its subgroups, in the order
     * the group returns them.
     */
    public static void collectConnections(ConnectionGroup group, List<ServerConnection> all) {
        all.addAll(group.getConnections());
        for (ConnectionGroup inner : group.getGroups()) {
            collectConnections(inner, all);
        }
    }

    /** Generate code... and Script tables... on a table, or on a Tables folder for all its tables. */
    private void addTableActions(JPopupMenu menu, ObjectNode node) {
        Object object = node.getUserObject();
        if (!(node instanceof TableOrViewNode) && !(node instanceof TablesNode)) {
            return;
        }
        menu.add(menuItem("mainwindow_menu_generate_code", () -> {
            try {
                // As in scriptTables: one table, or the tables of the container held by the Tables
                // folder's parent.
                List tables = object instanceof Table ? List.of(object)
                        : ((Container) ((DefaultMutableTreeNode) node.getParent()).getUserObject()).getTables(false);
                JavaCodeGenerator.generateCode(this, node.getServer(), tables);
            } catch (Exception e) {
                Dialogs.showException(this, e, "commonui_error");
            }
        }));
        // Script tables is left out for views and disabled when TableScriptDialog has no writer
        // for the server.
        if (!(object instanceof View)) {
            JMenuItem script = menuItem("mainwindow_menu_script_tables", () -> scriptTables(node));
            script.setEnabled(TableScriptDialog.hasWriter(node.getServer()));
            menu.add(script);
        }
    }

    /** Opens the code generation settings, on the connection selected in the tree if there is one. */
    private void openCodeGeneration() {
        TreePath path = tree.getSelectionPath();
        // null when nothing, or no ObjectNode, is selected; the dialog gets every connection
        // either way.
        ServerConnection server = path != null && path.getLastPathComponent() instanceof ObjectNode
                ? ((ObjectNode) path.getLastPathComponent()).getServer() : null;
        List<ServerConnection> all = new ArrayList<>();
        collectConnections(AppContext.getInstance().getConnectionStore().getRootGroup(), all);
        try {
            new CodeGenerationDialog(this, all, server).setVisible(true);
        } catch (IOException e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    /** Opens a query window on the connection, connecting it first. */
    public QueryWindow openQueryWindow(ServerConnection server) {
        try {
            // Connects only when needed. The task's outcome is read right after execute returns:
            // an exception is rethrown and shown under the connecting error, and a false result
            // returns null with no message.
            if (!server.isConnected()) {
                ConnectTask task = new ConnectTask(this);
                task.setConnection(server);
                task.execute();
                if (task.getException() != null) {
                    throw task.getException();
                }
                if (!task.getResult()) {
                    return null;
                }
            }
            // The window is made only once the server is connected.
            QueryWindow window = new QueryWindow(this, server);
            window.setVisible(true);
            return window;
        } catch (Exception e) {
            Dialogs.showException(this, e, "serverscontentpanel_error_connecting");
            return null;
        }
    }

    /**
     * Opens the connection's settings in the same panel type used to create it, filled from the
     * server and made editable.
     */
    private void editConnection(ObjectNode node) {
        ServerConnection server = (ServerConnection) node.getUserObject();
        ServerPanelBase panel = connectionPanel(server.getContext());
        panel.loadServer(server);
        panel.setFieldsEditable();
        try {
            // The panel is shown again each time saveServer(false) returns false; Cancel returns
            // without saving the store.
            do {
                if (JOptionPane.showConfirmDialog(this, panel, Messages.getString("mainwindow_edit_connection_title"),
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
                    return;
                }
            } while (!panel.saveServer(false));
            // After the store is saved, nodeChanged makes the tree redraw the node.
            AppContext.getInstance().getConnectionStore().save();
            ((DefaultTreeModel) tree.getModel()).nodeChanged(node);
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    /**
     * Asks first, naming the server; any answer but Yes keeps the connection.
     */
    private void deleteConnection(ObjectNode node) {
        ServerConnection server = (ServerConnection) node.getUserObject();
        if (JOptionPane.showConfirmDialog(this, Messages.format("mainwindow_confirm_delete_connection", server.getName()),
                Messages.getString("mainwindow_delete_connection_title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        try {
            // Disconnect, remove from the store, save, then drop the node: if any step throws, the
            // later ones are skipped and the node stays in the tree.
            server.disconnect();
            ConnectionStore store = AppContext.getInstance().getConnectionStore();
            store.remove(server);
            store.save();
            ((DefaultTreeModel) tree.getModel()).removeNodeFromParent(node);
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
    }

    private void disconnect(ObjectNode node) {
        try {
            ((ServerConnection) node.getUserObject()).disconnect();
        } catch (Exception e) {
            Dialogs.showException(this, e, "commonui_error");
        }
        // These lines are outside the try, so the node is collapsed and redrawn even when
        // disconnect threw.
        tree.collapsePath(new TreePath(node.getPath()));
        ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(node);
    }

    /**
     * Closes the main window, asking first when the preference confirm_exit is set.
     */
    public void exit() {
        // No question is asked unless confirm_exit is set; any answer but Yes keeps the window
        // open.
        if (Preferences.getBoolean("confirm_exit")
                && Dialogs.confirm(this, "mainwindow_confirm_exit", "mainwindow_exit_title",
                        JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        // The bounds are saved before dispose; nothing here ends the process itself.
        Preferences.saveBounds("mainwindow", this);
        dispose();
    }

    private void chooseFilesToCompare() {
        File left = chooseFile("mainwindow_choose_left_file");
        // The second chooser opens only once a first file was chosen; canceling either leaves
        // nothing to compare.
        File right = left == null ? null : chooseFile("mainwindow_choose_right_file");
        if (right != null) {
            compareFiles(left, right);
        }
    }

    private File chooseFile(String titleKey) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(Messages.getString(titleKey));
        // null when the chooser is canceled.
        return chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    /**
     * Opens a window that shows the differences between two text files.
     */
    public void compareFiles(File left, File right) {
        // Not modal; DISPOSE_ON_CLOSE frees it on close, after the listener saved its bounds under
        // comparefiles.
        final JDialog dialog = new JDialog(this, Messages.getString("mainwindow_compare_files_title"), false);
        FileDiffPanel panel = new FileDiffPanel(dialog, null, true, left, right, true);
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                Preferences.saveBounds("comparefiles", dialog);
            }
        });
        Preferences.restoreBounds(dialog, "comparefiles", 0.9, this);
        // A read error is shown, but the dialog still opens.
        try {
            panel.setContents2(FileUtils.read(left), FileUtils.read(right), null, null);
        } catch (IOException e) {
            Dialogs.showException(this, e, "commonui_error");
        }
        dialog.setVisible(true);
    }

    /**
     * Opens the folder compare in a window of its own.
     */
    public void compareFolders() {
        // Same pattern as compareFiles, with bounds kept under comparefolders.
        final JDialog dialog = new JDialog(this, Messages.getString("mainwindow_compare_folders_title"), false);
        dialog.getContentPane().add(new FolderComparePanel(this), BorderLayout.CENTER);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                Preferences.saveBounds("comparefolders", dialog);
            }
        });
        Preferences.restoreBounds(dialog, "comparefolders", 0.9, this);
        dialog.setVisible(true);
    }

    /**
     * Compares what two zip archives hold: a line for each entry with its size and checksum,
     * side by side.
     */
    public void compareArchives(File left, File right) throws IOException {
        // Both archives are read in full before the dialog opens; an IOException reaches the
        // caller.
        new DiffDialog(this, listEntries(left), listEntries(right), left.getPath(), right.getPath()).setVisible(true);
    }

    private static String listEntries(File archive) throws IOException {
        List<String> lines = new ArrayList<>();
        try (ZipFile zip = new ZipFile(archive)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                // Example: an entry a.txt of 12 bytes with CRC 0x1f gives the line "a.txt  12
                // 1f".
                lines.add(entry.getName() + "  " + entry.getSize() + "  " + Long.toHexString(entry.getCrc()));
            }
        }
        // Sorted so entries line up by name whatever their order inside each archive.
        Collections.sort(lines);
        return String.join("\n", lines);
    }

    /**
     * Prints the component, scaled down to the page when it is larger.
     */
    public void printComponent(final JComponent component) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable((graphics, format, page) -> {
            // Only page 0 exists, so the whole component goes on one page.
            if (page > 0) {
                return Printable.NO_SUCH_PAGE;
            }
            Graphics2D g = (Graphics2D) graphics;
            g.translate(format.getImageableX(), format.getImageableY());
            // Example: a 936 by 400 component on a 468 by 648 area gives min(0.5, 1.62) = 0.5; a
            // component that fits keeps 1.0, since the scale is capped there and never enlarges.
            double scale = Math.min(1.0, Math.min(format.getImageableWidth() / component.getWidth(),
                    format.getImageableHeight() / component.getHeight()));
            g.scale(scale, scale);
            component.printAll(g);
            return Printable.PAGE_EXISTS;
        });
        // Prints only when the user confirms the print dialog; a PrinterException is shown.
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                Dialogs.showException(this, e, "commonui_error");
            }
        }
    }

    /** Adds an item to the Favorites menu, which opens the object again. */
    public void addFavorite(String name, Runnable open) {
        // Appended at the end of the menu; the same name added twice gives two items.
        JMenuItem item = new JMenuItem(name);
        item.addActionListener(e -> open.run());
        favoritesMenu.add(item);
    }
}
