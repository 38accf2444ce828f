/*
 * Shows the saved server connections as a Swing tree that fills itself lazily. The constructor
 * adds one ConnectionGroupNode per group and a ServerNode per connection, and deeper children are
 * created only when a node is first expanded. Each expansion reaches expandNode, which picks
 * expandConnection, expandDatabase, expandSchema or the large expandCategory switch by node class
 * and user object. Every expand method adds children, fires nodeStructureChanged and then sets the
 * node's loaded flag, which expandNode checks so children are not added twice. Folders inherit
 * their parent's ServerConnection through addFolder, and expandCategory reads it back to fetch
 * objects.
 */
package com.talnerel.panels;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.ConnectionListener;
import com.talnerel.codec.connections.ConnectionGroup;
import com.talnerel.codec.Messages;
import com.talnerel.agent.SqlServerAgentPanel;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.CacheObject;
import com.talnerel.hsqldb.Connection;
import com.talnerel.hsqldb.ControlFileObject;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.DatabaseRoleObject;
import com.talnerel.hsqldb.DatabaseUserObject;
import com.talnerel.hsqldb.Db2GroupObject;
import com.talnerel.hsqldb.FileRecord;
import com.talnerel.hsqldb.LockObject;
import com.talnerel.hsqldb.NamedDbObject;
import com.talnerel.hsqldb.ObjectGroup;
import com.talnerel.hsqldb.ProfileObject;
import com.talnerel.hsqldb.RoleObject;
import com.talnerel.hsqldb.SessionObject;
import com.talnerel.hsqldb.DatabaseTriggerObject;
import com.talnerel.hsqldb.Directory;
import com.talnerel.hsqldb.PublicLinkItem;
import com.talnerel.hsqldb.Synonym;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.View;
import com.talnerel.hsqldb.Trigger;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.sqlserver.LinkedServer;
import com.talnerel.ui.ConnectTask;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.NodeUtils;
import com.talnerel.ui.*;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class BrowserTree extends BaseTree {

    /**
     * Captions are resolved from Messages once, when the class is initialised, and are shared by
     * every tree and by any code that reads these public fields.
     */
    public static final String tablesLabel = Messages.getString("commonui_tables");
    public static final String viewsLabel = Messages.getString("commonui_views");
    public static final String functionsLabel = Messages.getString("commonui_functions");
    public static final String storedProceduresLabel = Messages.getString("commonui_storedprocedures");
    public static final String sequencesLabel = Messages.getString("commonui_sequences");
    public static final String synonymsLabel = Messages.getString("commonui_synonyms");
    public static final String packagesLabel = Messages.getString("commonui_packages");
    public static final String rulesLabel = Messages.getString("commonui_rules");
    public static final String udtsLabel = Messages.getString("commonui_udts");
    public static final String defaultsLabel = Messages.getString("commonui_defaults");
    public static final String linkedServersLabel = Messages.getString("commonui_linked_servers");
    public static final String loginsLabel = Messages.getString("commonui_logins");
    public static final String usersLabel = Messages.getString("commonui_users");
    public static final String rolesLabel = Messages.getString("commonui_roles");
    public static final String agentLabel = Messages.getString("browsertree_sql_server_agent");
    public static final String databasesLabel = Messages.getString("browsertree_databases");
    public static final String schemasLabel = Messages.getString("browsertree_schemas");

    /**
     * The root given to the constructor; refreshAfterChange searches under it for the node of a
     * changed connection.
     */
    private BrowserNode rootNode;

    /**
     * Application-wide context: source of the connection store read by buildTree and of the change
     * notifications registered in the constructor.
     */
    private AppContext context = AppContext.getInstance();

    /**
     * Owner window for the connect task and for connection error dialogs.
     */
    private Frame parentFrame;

    public BrowserTree(Frame frame, BrowserNode newRootNode) {
        super(newRootNode);
        this.parentFrame = frame;
        this.rootNode = newRootNode;
        this.setShowsRootHandles(true);

        this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Create Lines
        this.putClientProperty("JTree.lineStyle", "Angled");

        // Collapsing is ignored, so a collapsed node keeps its children and its loaded flag, and
        // opening it again does not query the server again.
        this.addTreeExpansionListener(new TreeExpansionListener() {

            public void treeCollapsed(final TreeExpansionEvent event) {
            }

            public void treeExpanded(final TreeExpansionEvent event) {
                BrowserTree.this.onTreeExpanded(event);
            }

        });

        // Each connection change reported by AppContext is routed to refreshAfterChange, which
        // redraws the matching node.
        this.context.addListener(new ConnectionListener() {

            public void onChange(ServerConnection connection) {
                BrowserTree.this.refreshAfterChange(connection);
            }

        });
        // Built last, after both listeners are in place, so the expandPath call inside buildTree
        // is delivered to onTreeExpanded like a user expansion.
        this.buildTree();
    }

    /**
     * Picks an icon by node class, testing in order, so a DatabaseNode holding a Schema gets the
     * schema icon before the generic database test is reached. A ServerNode's icon follows its
     * connection's live state on each repaint, and any node not matched, including values that are
     * not DefaultMutableTreeNodes, gets null.
     */
    @Override
    public Icon getNodeIcon(Object node) {
        if (node instanceof DefaultMutableTreeNode) {
            final DefaultMutableTreeNode dtNode = (DefaultMutableTreeNode) node;
            if (dtNode instanceof ServerNode) {
                if (((ServerConnection) dtNode.getUserObject()).isConnected()) {
                    return IconFactory.connectedIcon();
                }
                return IconFactory.disconnectedIcon();
            } else if (dtNode.getUserObject() instanceof ConnectionGroup) {
                return IconFactory.folderIcon();
            } else if (dtNode instanceof DatabaseNode && dtNode.getUserObject() instanceof Schema) {
                return IconFactory.schemaIcon();
            } else if (dtNode instanceof DatabaseNode) {
                return IconFactory.databaseIcon();
            } else if (dtNode instanceof TablesNode) {
                return IconFactory.tablesIcon();
            } else if (dtNode instanceof ViewsNode) {
                return IconFactory.viewsIcon();
            } else if (dtNode instanceof FunctionsFolderNode) {
                return IconFactory.functionsIcon();
            } else if (dtNode instanceof ProceduresNode) {
                return IconFactory.storedProceduresIcon();
            } else if (dtNode instanceof SequencesNode) {
                return IconFactory.sequencesIcon();
            } else if (dtNode instanceof SynonymsNode) {
                return IconFactory.synonymsIcon();
            } else if (dtNode instanceof PackagesNode) {
                return IconFactory.packagesIcon();
            } else if (dtNode instanceof UserTypesNode) {
                return IconFactory.udtsIcon();
            } else if (dtNode instanceof RulesNode) {
                return IconFactory.rulesIcon();
            } else if (dtNode instanceof DefaultNode && dtNode.getUserObject() instanceof Container) {
                return IconFactory.defaultsIcon();
            }
        }
        return null;
    }

    /**
     * Returns true once the connection can be used: an open connection is refreshed, and a closed
     * one is opened through connect. A null connection returns false without a dialog, and any
     * exception is shown in an error dialog over parentFrame and also returns false.
     */
    private boolean connectIfNeeded(final ServerConnection connection) {
        if (null == connection) {
            return false;
        }
        try {
            if (connection.isConnected()) {
                connection.refresh();
                return true;
            }
            return this.connect(connection);
        } catch (Exception e) {
            Dialogs.showError(this.parentFrame, e, "serverscontentpanel_error_connecting");
        }
        return false;
    }

    /**
     * Overridable hook for opening a connection; by default it runs the static ConnectTask path
     * with this tree's parent frame.
     */
    protected boolean connect(final ServerConnection connection) throws Exception {
        return BrowserTree.openConnection(parentFrame, connection);
    }

    /**
     * Runs a ConnectTask and turns its outcome into a plain call: an exception stored by the task
     * is rethrown to the caller, otherwise the task's boolean result is returned. Both are read
     * immediately after execute returns.
     */
    protected static boolean openConnection(final Frame parentFrame, final ServerConnection connection) throws Exception {
        final ConnectTask task = new ConnectTask(parentFrame);
        task.setConnection(connection);
        task.execute();
        if (task.getException() != null) {
            throw task.getException();
        } else {
            return task.getResult();
        }

    }

    /**
     * NodeUtils.refreshNode looks up and updates the node for the changed connection under
     * rootNode. A null result means the connection has no node here, and nothing is repainted.
     */
    private void refreshAfterChange(final ServerConnection connection) {
        final ObjectNode node = (ObjectNode) NodeUtils.refreshNode(this.rootNode, connection);
        if (null == node) {
            return;
        }
        this.revalidate();
        this.repaint();
    }

    /**
     * Mirrors the store's root group under rootNode and opens it when it holds any subgroup or
     * connection, so saved servers appear without a click; an empty store leaves the group closed.
     */
    private void buildTree() {
        final ConnectionGroup group = this.context.getConnectionStore().getRootGroup();
        final DefaultMutableTreeNode node = this.addCatalog(group, this.rootNode);
        if (node.getChildCount() > 0) {
            this.expandPath(new TreePath(node.getPath()));
        }
    }

    /**
     * Copies a group depth-first: subgroups are added recursively before the group's own
     * connections, so nested folders appear above servers. Nodes are added with
     * DefaultMutableTreeNode.add, which sends no model events, so each call fires
     * nodeStructureChanged on its parent to make the JTree re-read the children.
     */
    private DefaultMutableTreeNode addCatalog(final ConnectionGroup group, final DefaultMutableTreeNode parent) {
        final ObjectNode node = new ConnectionGroupNode(group);
        parent.add(node);
        for (
                final Iterator it = group.getGroups().iterator();
                it.hasNext();) {
            addCatalog((ConnectionGroup) it.next(), node);
        }
        for (
                final Iterator it = group.getConnections().iterator();
                it.hasNext();) {
            addConnectionNode((ServerConnection) it.next(), node);
        }
        ((DefaultTreeModel) this.getModel()).nodeStructureChanged(parent);
        return node;
    }

    /**
     * Servers start with no children; their folders come later from expandConnection.
     */
    private void addConnectionNode(final ServerConnection connection, final DefaultMutableTreeNode parent) {
        final ObjectNode node = new ServerNode(connection);
        parent.add(node);
    }

    public void onSelect(final ServerConnection connection) {
    }

    /**
     * finds a node in a tree
     * @param rootNode
     * @param nodeObject
     * @return
     */
    public static DefaultMutableTreeNode findNode(final DefaultMutableTreeNode rootNode, final Object nodeObject) {
        // Walks breadth-first from rootNode, rootNode included, so when several nodes hold equal
        // user objects the one nearest the root is returned. Nodes without a user object are
        // skipped, matching uses equals rather than identity, and null means no match.
        final Enumeration enumeration = rootNode.breadthFirstEnumeration();
        while (enumeration.hasMoreElements()) {
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumeration.nextElement();
            final Object test = node.getUserObject();
            if (test != null && test.equals(nodeObject)) {
                return node;
            }
        }
        return null;
    }

    /**
     * A schema node gets the same category folders as a database that is not catalog-based, built
     * against the schema's own connection. The loaded check stops a repeated expansion from adding
     * them twice.
     */
    private void expandSchema(final ObjectNode node) {
        if (node.isLoaded()) {
            return;
        }
        final Schema schema = (Schema) node.getUserObject();
        this.addCategories(node, schema.getConnection());
    }

    /** Adds the folder, of that name, under the node. */
    private static void addFolder(final ObjectNode node, final ObjectNode folder, final String label) {
        // The folder takes the parent's server, which expandCategory later reads through getServer
        // to fetch the folder's contents.
        folder.setLabel(label).setServer(node.getServer());
        node.add(folder);
    }

    /**
     * Fills a database or schema node with object folders. Each folder keeps the node's user
     * object, which expandCategory later treats as the Container to query. Tables and views are
     * always added, the rest only when the connection reports support, and Oracle and Db2 get
     * extra vendor folders.
     */
    private void addCategories(final ObjectNode node, ServerConnection connection) {
        final Object container = node.getUserObject();
        addFolder(node, new TablesNode(container), tablesLabel);
        addFolder(node, new ViewsNode(container), viewsLabel);
        if (connection.supportsFeature(2)) {
            addFolder(node, new FunctionsFolderNode(container), functionsLabel);
        }
        if (connection.supportsStoredProcedures()) {
            addFolder(node, new ProceduresNode(container), storedProceduresLabel);
        }
        if (connection.supportsSequences()) {
            addFolder(node, new SequencesNode(container), sequencesLabel);
        }
        if (connection.supportsSynonyms()) {
            addFolder(node, new SynonymsNode(container), synonymsLabel);
        }
        if (connection.supportsFeature(11)) {
            addFolder(node, new PackagesNode(container), packagesLabel);
        }
        if (connection.supportsUdts()) {
            addFolder(node, new UserTypesNode(container), udtsLabel);
        }
        if (connection.supportsRules()) {
            addFolder(node, new RulesNode(container), rulesLabel);
        }
        if (connection.supportsDefaults()) {
            addFolder(node, new DefaultNode(container), defaultsLabel);
        }
        // Oracle adds eight more folders after the common ones and Db2 adds only a nicknames
        // folder; other vendors get none.
        if (connection.isOracle()) {
            addFolder(node, new MaterializedViewsNode(container), Messages.getString("browsertree_materialized_views"));
            addFolder(node, new ObjectTypesNode(container), Messages.getString("commonui_object_types"));
            addFolder(node, new CollectionTypesNode(container), Messages.getString("commonui_collection_types"));
            addFolder(node, new QueuesNode(container), Messages.getString("commonui_queues"));
            addFolder(node, new QueueTablesNode(container), Messages.getString("commonui_queue_tables"));
            addFolder(node, new GlobalTemporaryTablesNode(container), Messages.getString("commonui_global_temporary_tables"));
            addFolder(node, new DbLinksNode(container), Messages.getString("commonui_database_links"));
            addFolder(node, new MaterializedViewLogsNode(container), Messages.getString("browsertree_materialized_view_logs"));
        } else if (connection.isDb2()) {
            addFolder(node, new NicknamesNode(container), Messages.getString("browsertree_nicknames"));
        }
        ((DefaultTreeModel) this.getModel()).nodeStructureChanged(node);
        // The flag is set after the model event, so even a node holding only tables and views is
        // not rebuilt on later expansions.
        node.setLoaded(true);
    }

    /**
     * For catalog-based servers a database expands into one DatabaseNode per schema, each carrying
     * the database node's server. Otherwise the database itself receives the category folders.
     */
    private void expandDatabase(final ObjectNode node) {
        if (node.isLoaded()) {
            return;
        }
        final Database database = (Database) node.getUserObject();
        try {
            if (database.getConnection().isCatalogBased()) {
                final List schemas = database.getSchemas(false);
                for (
                        final Iterator it = schemas.iterator();
                        it.hasNext();) {
                    final ObjectNode childNode = new DatabaseNode((Schema) it.next());
                    childNode.setServer(node.getServer());
                    node.add(childNode);
                }
                // SQL Server and Sybase databases also get Users and Roles folders that hold the
                // Database itself, so expandCategory takes its database-level branches for them
                // instead of the server-wide ones.
                if (database.getConnection().isSqlServer() || database.getConnection().isSybase()) {
                    addFolder(node, new UsersNode(database), usersLabel);
                    addFolder(node, new RolesNode(database), rolesLabel);
                }
            } else {
                this.addCategories(node, database.getConnection());
            }
        } catch (Exception e) {
            // On failure the schema nodes added so far are removed and the model is told. The
            // loaded flag stays false, so the next expansion retries the whole read instead of
            // showing a half-filled list.
            MainApp.getInstance().log(Level.SEVERE, "Exception", e);
            node.removeAllChildren();
            ((DefaultTreeModel) this.getModel()).nodeStructureChanged(node);
            Dialogs.showError(this, e, "browsertree_error_expanding_title");
            return;
        }

        ((DefaultTreeModel) this.getModel()).nodeStructureChanged(node);
        node.setLoaded(true);
    }

    /**
     * Returns false only when a closed connection could not be opened. The node then stays empty
     * and unloaded, so the next expansion asks to connect again.
     */
    private boolean expandConnection(ObjectNode node) {
        if (node.isLoaded()) {
            return true;
        }
        final ServerConnection connection = (ServerConnection) node.getUserObject();
        if (!connection.isConnected() && false == this.connectIfNeeded(connection)) {
            return false;
        }
        // The first folder is Databases when the server has databases and Schemas otherwise;
        // expandContainers later fills either one from the same connection.
        addFolder(node, connection.hasDatabases() ? new DatabasesNode(connection) : new SchemasNode(connection),
                connection.hasDatabases() ? databasesLabel : schemasLabel);
        // Oracle gets nine server-level folders in place of Users and Roles. Every other vendor
        // gets a users folder, captioned Logins for SQL Server and Sybase, and a Roles folder.
        if (connection.isOracle()) {
            addFolder(node, new SecurityUsersNode(connection), Messages.getString("browsertree_security"));
            addFolder(node, new StorageTablespacesNode(connection), Messages.getString("browsertree_storage"));
            addFolder(node, new InstanceGeneralNode(connection), Messages.getString("browsertree_instance"));
            addFolder(node, new SessionsNode(connection), Messages.getString("browsertree_sessions"));
            addFolder(node, new LocksNode(connection), Messages.getString("browsertree_locks"));
            addFolder(node, new DirectoriesNode(connection), Messages.getString("browsertree_directories"));
            addFolder(node, new PublicSynonymsNode(connection), Messages.getString("browsertree_public_synonyms"));
            addFolder(node, new PublicLinksNode(connection), Messages.getString("browsertree_public_links"));
            addFolder(node, new SystemTriggersNode(connection), Messages.getString("browsertree_system_triggers"));
        } else {
            addFolder(node, new UsersNode(connection), connection.isSqlServer() || connection.isSybase() ? loginsLabel
                    : usersLabel);
            addFolder(node, new RolesNode(connection), rolesLabel);
        }
        if (connection.isSqlServer()) {
            addFolder(node, new LinkedServersNode(connection), linkedServersLabel);
            // This AgentJobsNode sits directly under the ServerNode, which expandCategory reads as
            // the agent folder and fills with four subfolders rather than with jobs.
            addFolder(node, new AgentJobsNode(connection), agentLabel);
            addFolder(node, new DatabaseTriggerNode(connection), Messages.getString("browsertree_database_triggers"));
        } else if (connection.isDb2()) {
            addFolder(node, new Db2GroupsNode(connection), Messages.getString("browsertree_groups"));
            addFolder(node, new BufferPoolsNode(connection), Messages.getString("browsertree_buffer_pools"));
        } else if (connection.isSybase()) {
            addFolder(node, new CachesNode(connection), Messages.getString("browsertree_caches"));
        }
        ((DefaultTreeModel) this.getModel()).nodeStructureChanged(node);
        // Set only after a successful connect and folder build; a failed connect returns earlier,
        // leaving the flag false.
        node.setLoaded(true);
        return true;
    }

    /** Lists the databases, or the schemas, of the connection in its Databases or Schemas folder. */
    private void expandContainers(final ObjectNode node) throws Exception {
        // Uses getContainers when the server reports containers and getChildContainers otherwise.
        // Both results become DatabaseNodes, which expandNode later routes to expandDatabase or
        // expandSchema depending on whether each holds a Database or a Schema.
        final ServerConnection connection = node.getServer();
        final List children;
        if (connection.hasContainers()) {
            children = connection.getContainers(false);
        } else {
            children = connection.getChildContainers(false);
        }
        // The null test in the loop condition makes a null list add nothing instead of throwing.
        for (int i = 0; null != children && i < children.size(); i++) {
            final ObjectNode childNode = new DatabaseNode(children.get(i));
            childNode.setServer(node.getServer());
            node.add(childNode);
        }
    }

    /** The node that shows an object of the folder. */
    private interface NodeMaker {
        /**
         * Lets each branch of expandCategory choose a node constructor by method reference, so one
         * loop at the end builds the children.
         */
        ObjectNode make(Object object);
    }

    /** Lists the objects of the folder: the folder's kind says what it holds. */
    private void expandCategory(final ObjectNode node) throws Exception {
        // Branch order matters because several folder classes are tested more than once with
        // different conditions; the first matching branch wins.
        final ServerConnection server = node.getServer();
        final Object object = node.getUserObject();
        // container stays null when the folder's object is not a Container. Only the per-schema
        // branches near the end read it, and addCategories created those folders with the database
        // or schema object.
        final Container container = object instanceof Container ? (Container) object : null;
        List objects = new ArrayList();
        // Defaults for branches that fetch nothing: an empty list and a plain ObjectNode maker.
        // Branches that only add subfolders, or call expandContainers, still reach the shared
        // model update and loaded flag.
        NodeMaker maker = ObjectNode::new;
        if (node instanceof DatabasesNode || node instanceof SchemasNode) {
            this.expandContainers(node);
        } else if (node instanceof LinkedServersNode) {
            objects = LinkedServer.readAll(server);
            maker = LinkedServerNode::new;
        } else if (node instanceof UsersNode && object instanceof Database) {
            // A Users folder holding a Database, as added by expandDatabase, lists that database's
            // users. The same class holding a connection falls through to the server-wide branch
            // below.
            objects = DatabaseUserObject.readAll((Database) object);
            maker = DatabaseUserNode::new;
        } else if (node instanceof RolesNode && object instanceof Database) {
            objects = DatabaseRoleObject.readAll((Database) object);
            maker = DatabaseRoleNode::new;
        } else if (node instanceof UsersNode
                || node instanceof SecurityUsersNode && !(node.getParent() instanceof ServerNode)) {
            // && binds tighter than ||, so this branch takes any UsersNode not caught above, or a
            // SecurityUsersNode whose parent is not a ServerNode, that is, the Users subfolder
            // created inside Oracle's Security folder.
            objects = SecurableObject.readUsers(server);
            maker = UsersNode::new;
        } else if (node instanceof RolesNode || node instanceof SecurityRolesNode) {
            objects = RoleObject.readAll(server);
            maker = RolesNode::new;
        } else if (node instanceof Db2GroupsNode) {
            objects = Db2GroupObject.readAll(server);
            maker = Db2GroupsNode::new;
        } else if (node instanceof BufferPoolsNode) {
            objects = NamedDbObject.readBufferPools(server);
            maker = BufferPoolsNode::new;
        } else if (node instanceof CachesNode) {
            objects = CacheObject.readAll(server);
            maker = CachesNode::new;
        } else if (node instanceof ProfilesNode) {
            objects = ProfileObject.readAll(server);
            maker = ProfilesNode::new;
        } else if (node instanceof SessionsNode) {
            objects = SessionObject.readAll(server);
            maker = SessionsNode::new;
        } else if (node instanceof LocksNode) {
            objects = LockObject.readAll(server);
            maker = LocksNode::new;
        } else if (node instanceof StorageTablespacesNode) {
            // Storage and instance folders only add subfolders; their objects list stays empty.
            addFolder(node, new StorageTablespaceItemsNode(server), Messages.getString("browsertree_tablespaces"));
            addFolder(node, new StorageDatafilesNode(server), Messages.getString("browsertree_datafiles"));
            addFolder(node, new StorageFilesNode(server), Messages.getString("browsertree_control_files"));
            addFolder(node, new StorageRedoLogsNode(server), Messages.getString("browsertree_redo_logs"));
            addFolder(node, new StorageRollbackNode(server), Messages.getString("browsertree_rollback_segments"));
        } else if (node instanceof StorageTablespaceItemsNode) {
            objects = server.getTablespaces(false);
            maker = TablespaceNode::new;
        } else if (node instanceof StorageDatafilesNode) {
            objects = FileRecord.readDataFiles(server);
            maker = DatafileNode::new;
        } else if (node instanceof StorageFilesNode) {
            objects = ControlFileObject.readAll(server);
            maker = ControlFilesNode::new;
        } else if (node instanceof StorageRedoLogsNode) {
            objects = ObjectGroup.readRedoGroups(server);
            maker = RedoGroupsNode::new;
        } else if (node instanceof StorageRollbackNode) {
            objects = Connection.readRollbackSegments(server);
            maker = RollbackSegmentsNode::new;
        } else if (node instanceof InstanceGeneralNode) {
            addFolder(node, new InstanceSummaryNode(server), Messages.getString("commonui_general"));
            addFolder(node, new InstanceMemoryNode(server), Messages.getString("browsertree_memory"));
            addFolder(node, new InstanceProcessesNode(server), Messages.getString("browsertree_processes"));
        } else if (node instanceof AgentJobsNode && node.getParent() instanceof ServerNode) {
            // Only an agent folder directly under a ServerNode takes this branch and adds four
            // subfolders. The AgentJobsNode added here has the agent folder as its parent, so
            // expanding it reaches the next branch and lists jobs.
            addFolder(node, new AgentJobsNode(server), SqlServerAgentPanel.jobsKey);
            addFolder(node, new AgentOperatorsNode(server), SqlServerAgentPanel.operatorsKey);
            addFolder(node, new AgentAlertsNode(server), SqlServerAgentPanel.alertsKey);
            addFolder(node, new AgentErrorLogsNode(server), SqlServerAgentPanel.errorLogsKey);
        } else if (node instanceof AgentJobsNode) {
            objects = server.getJobs(true);
            maker = JobNode::new;
        } else if (node instanceof AgentOperatorsNode) {
            objects = server.getOperators(true);
            maker = OperatorNode::new;
        } else if (node instanceof AgentAlertsNode) {
            objects = server.getAgent().getAlerts(true);
            maker = AlertNode::new;
        } else if (node instanceof AgentErrorLogsNode) {
            objects = server.getAgent().getErrorLogs();
            maker = LogNode::new;
        } else if (node instanceof SecurityUsersNode && node.getParent() instanceof ServerNode) {
            // Mirrors the agent case: the top-level Security folder gets five subfolders, and the
            // SecurityUsersNode among them, being under this folder, is listed by the users branch
            // above.
            addFolder(node, new SecurityUsersNode(server), usersLabel);
            addFolder(node, new SecurityRolesNode(server), rolesLabel);
            addFolder(node, new ProfilesNode(server), Messages.getString("browsertree_profiles"));
            addFolder(node, new SecurityObjectsNode(server), Messages.getString("browsertree_objects"));
            addFolder(node, new SecurityPrivilegesNode(server), Messages.getString("browsertree_privileges"));
        } else if (node instanceof DatabaseTriggerNode) {
            objects = DatabaseTriggerObject.readAll(server);
            maker = DatabaseTriggerNode::new;
        } else if (node instanceof DirectoriesNode) {
            objects = Directory.readAll(server);
            maker = DirectoryNode::new;
        } else if (node instanceof PublicSynonymsNode) {
            objects = Synonym.readPublic(server);
            maker = SynonymNode::new;
        } else if (node instanceof PublicLinksNode) {
            objects = PublicLinkItem.readAll(server);
            maker = PublicLinkContentNode::new;
        } else if (node instanceof SystemTriggersNode) {
            objects = Trigger.readSystemTriggers(server);
            maker = SystemTriggerNode::new;
        } else if (node instanceof TableOrViewNode) {
            // A table or view gets folders for its parts, and indexes and constraints are left out
            // when the object is a View.
            addFolder(node, new ColumnsNode(object), Messages.getString("browsertree_columns"));
            if (!(object instanceof View)) {
                addFolder(node, new IndexesNode(object), Messages.getString("browsertree_indexes"));
                addFolder(node, new ConstraintsNode(object), Messages.getString("browsertree_constraints"));
            }
            addFolder(node, new TriggersNode(object), Messages.getString("browsertree_triggers"));
        } else if (node instanceof ColumnsNode) {
            // The column, index, constraint and trigger branches cast the folder's object, passed
            // down from the TableOrViewNode, to Table.
            objects = ((Table) object).getColumns(false);
            maker = ColumnNode::new;
        } else if (node instanceof IndexesNode) {
            objects = ((Table) object).getIndexes(false);
            maker = IndexNode::new;
        } else if (node instanceof ConstraintsNode) {
            objects = ((Table) object).getConstraints(false);
            maker = ConstraintNode::new;
        } else if (node instanceof TriggersNode) {
            objects = ((Table) object).getTriggers(false);
            maker = TableComponentNode::new;
        } else if (node instanceof TablesNode) {
            // From here on the folders come from addCategories and query their database or schema
            // through container.
            objects = container.getTables(false);
            maker = TableOrViewNode::new;
        } else if (node instanceof ViewsNode) {
            objects = container.getViews(false);
            maker = TableOrViewNode::new;
        } else if (node instanceof FunctionsFolderNode) {
            objects = container.getFunctions(false);
            maker = FunctionNode::new;
        } else if (node instanceof ProceduresNode) {
            objects = container.getProcedures(false);
            maker = StoredProceduresNode::new;
        } else if (node instanceof SequencesNode) {
            objects = container.getSequences(false);
            maker = SequenceNode::new;
        } else if (node instanceof SynonymsNode) {
            objects = container.getSynonyms(false);
            maker = SynonymNode::new;
        } else if (node instanceof PackagesNode) {
            objects = container.getPackages(false);
            maker = PackageNode::new;
        } else if (node instanceof UserTypesNode) {
            objects = container.getUserTypes(false);
            maker = UdtsNode::new;
        } else if (node instanceof RulesNode) {
            objects = container.getRules(false);
            maker = RuleNode::new;
        } else if (node instanceof MaterializedViewsNode) {
            objects = container.getMaterializedViews(false);
            maker = MaterializedViewNode::new;
        } else if (node instanceof ObjectTypesNode) {
            objects = container.getObjectTypes(false);
            maker = ObjectTypeNode::new;
        } else if (node instanceof CollectionTypesNode) {
            objects = container.getCollectionTypes(false);
            maker = CollectionTypesNode::new;
        } else if (node instanceof QueuesNode) {
            objects = container.getQueues(false);
            maker = QueuesNode::new;
        } else if (node instanceof QueueTablesNode) {
            objects = container.getQueueTables(false);
            maker = QueueTablesNode::new;
        } else if (node instanceof GlobalTemporaryTablesNode) {
            objects = container.getTempTables(false);
            maker = GlobalTemporaryTablesNode::new;
        } else if (node instanceof MaterializedViewLogsNode) {
            objects = container.getMaterializedViewLogs(false);
            maker = MaterializedViewLogsNode::new;
        } else if (node instanceof NicknamesNode) {
            objects = container.getTypes(false);
            maker = NicknamesNode::new;
        } else if (node instanceof DbLinksNode) {
            objects = container.getDbLinks(false);
            maker = LinkNode::new;
        }
        // Shared tail: each fetched object becomes a child through the chosen maker and inherits
        // the folder's server, so the child's own expansion can query the same connection. An
        // empty list adds nothing but still marks the folder loaded.
        for (final Object item : objects) {
            final ObjectNode childNode = maker.make(item);
            childNode.setServer(server);
            node.add(childNode);
        }
        ((DefaultTreeModel) this.getModel()).nodeStructureChanged(node);
        // A read that throws leaves before any child is added and before this flag is set, so the
        // folder stays empty and unloaded and the next expansion retries.
        node.setLoaded(true);
    }

    /**
     * Every expansion passes through here, including re-opening a node seen before; expandNode's
     * loaded check makes that cheap.
     */
    private void onTreeExpanded(final TreeExpansionEvent event) {
        this.expandNode((DefaultMutableTreeNode) event.getPath().getLastPathComponent());
    }

    /**
     * Loads a node's children once and shows a wait cursor meanwhile. Nodes that are not
     * BrowserNodes, or are already loaded, are ignored. ServerNode is tested first, then
     * DatabaseNode by the type of its user object, and every other ObjectNode goes to
     * expandCategory.
     */
    public void expandNode(final DefaultMutableTreeNode node) {
        try {
            if (!(node instanceof BrowserNode)) {
                return;
            }
            if (((BrowserNode) node).isLoaded()) {
                return;
            }
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (node instanceof ServerNode) {
                // The boolean from expandConnection is not used here; a failed connect has already
                // shown its own dialog.
                this.expandConnection((ObjectNode) node);
            } else if (node instanceof DatabaseNode && node.getUserObject() instanceof Database) {
                this.expandDatabase((ObjectNode) node);
            } else if (node instanceof DatabaseNode && node.getUserObject() instanceof Schema) {
                // A Schema held in a DatabaseNode gets its category folders through expandSchema.
                this.expandSchema((ObjectNode) node);
            } else if (node instanceof ObjectNode) {
                // Folders and object nodes land here, and expandCategory decides by subclass what,
                // if anything, to list.
                this.expandCategory((ObjectNode) node);
            }
        } catch (Exception exception) {
            // Exceptions that reach here, mainly from expandCategory's reads, are logged at INFO
            // and shown in a dialog; expandDatabase handles its own.
            MainApp.getInstance().log(Level.INFO, "Error expanding tree node", exception);
            Dialogs.showError(this, exception, "browsertree_error_expanding_title");
        } finally {
            // Restores the default cursor once expansion has finished, whether it succeeded or
            // failed.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

}
