package com.talnerel.panels;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.ConnectionListener;
import com.talnerel.codec.connections.ConnectionGroup;
import com.talnerel.codec.Messages;
import com.talnerel.agent.SqlServerAgentPanel;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.Login;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.security.Grantee;
import com.talnerel.hsqldb.sqlserver.LinkedServer;
import com.talnerel.ui.ConnectTask;
import com.talnerel.ui.Dialogs;
import com.talnerel.ui.MainApp;
import com.talnerel.ui.NodeUtils;

import java.awt.Cursor;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Arrays;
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
    public static final String agentLabel = Messages.getString("browsertree_sql_server_agent");

    private BrowserNode rootNode;

    private AppContext context = AppContext.getInstance();

    private Frame parentFrame;

    public BrowserTree(Frame frame, BrowserNode newRootNode) {
        super(newRootNode);
        this.parentFrame = frame;
        this.rootNode = newRootNode;
        this.setShowsRootHandles(true);

        this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Create Lines
        this.putClientProperty("JTree.lineStyle", "Angled");

        this.addTreeExpansionListener(new TreeExpansionListener() {

            public void treeCollapsed(final TreeExpansionEvent event) {
            }

            public void treeExpanded(final TreeExpansionEvent event) {
                BrowserTree.this.onTreeExpanded(event);
            }

        });

        this.context.addListener(new ConnectionListener() {

            public void onChange(ServerConnection connection) {
                BrowserTree.this.refreshAfterChange(connection);
            }

        });
        this.buildTree();
    }

    @Override
    public Icon getNodeIcon(Object node) {
        if (node instanceof DefaultMutableTreeNode) {
            final DefaultMutableTreeNode dtNode = (DefaultMutableTreeNode) node;
            if (dtNode.getUserObject() instanceof ServerConnection) {
                if (((ServerConnection) dtNode.getUserObject()).isConnected()) {
                    return IconFactory.connectedIcon();
                }
                return IconFactory.disconnectedIcon();
            } else if (dtNode.getUserObject() instanceof ConnectionGroup) {
                return IconFactory.folderIcon();
            } else if (dtNode.getUserObject() instanceof Schema) {
                return IconFactory.schemaIcon();
            } else if (dtNode.getUserObject() instanceof Database) {
                return IconFactory.databaseIcon();
            } else if (dtNode.getUserObject() instanceof String) {
                if (tablesLabel.equals(dtNode.getUserObject())) {
                    return IconFactory.tablesIcon();
                } else if (viewsLabel.equals(dtNode.getUserObject())) {
                    return IconFactory.viewsIcon();
                } else if (functionsLabel.equals(dtNode.getUserObject())) {
                    return IconFactory.functionsIcon();
                } else if (storedProceduresLabel.equals(dtNode.getUserObject())) {
                    return IconFactory.storedProceduresIcon();
                } else if (sequencesLabel.equals(dtNode.getUserObject())) {
                    return IconFactory.sequencesIcon();
                } else if (synonymsLabel.equals(dtNode.getUserObject())) {
                    return IconFactory.synonymsIcon();
                } else if (packagesLabel.equals(dtNode.getUserObject())) {
                    return IconFactory.packagesIcon();
                } else if (udtsLabel.equals(dtNode.getUserObject())) {
                    return IconFactory.udtsIcon();
                } else if (rulesLabel.equals(dtNode.getUserObject())) {
                    return IconFactory.rulesIcon();
                } else if (defaultsLabel.equals(dtNode.getUserObject())) {
                    return IconFactory.defaultsIcon();
                }
            }
        }
        return null;
    }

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

    protected boolean connect(final ServerConnection connection) throws Exception {
        return BrowserTree.openConnection(parentFrame, connection);
    }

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

    private void refreshAfterChange(final ServerConnection connection) {
        final ObjectNode node = (ObjectNode) NodeUtils.refreshNode(this.rootNode, connection);
        if (null == node) {
            return;
        }
        this.revalidate();
        this.repaint();
    }

    private void buildTree() {
        final ConnectionGroup group = this.context.getConnectionStore().getRootGroup();
        final DefaultMutableTreeNode node = this.addCatalog(group, this.rootNode);
        if (node.getChildCount() > 0) {
            this.expandPath(new TreePath(node.getPath()));
        }
    }

    private DefaultMutableTreeNode addCatalog(final ConnectionGroup group, final DefaultMutableTreeNode parent) {
        final ObjectNode node = new ObjectNode(group);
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

    private void addConnectionNode(final ServerConnection connection, final DefaultMutableTreeNode parent) {
        final ObjectNode node = new ObjectNode(connection);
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

    private void expandSchema(final ObjectNode node) {
        if (node.isLoaded()) {
            return;
        }
        final Schema schema = (Schema) node.getUserObject();
        this.addCategories(node, schema.getConnection());
    }

    private void addCategories(final ObjectNode node, ServerConnection connection) {
        node.add(new ObjectNode(tablesLabel));
        node.add(new ObjectNode(viewsLabel));
        if (connection.supportsFeature(2)) {
            node.add(new ObjectNode(functionsLabel));
        }
        if (connection.supportsStoredProcedures()) {
            node.add(new ObjectNode(storedProceduresLabel));
        }
        if (connection.supportsSequences()) {
            node.add(new ObjectNode(sequencesLabel));
        }
        if (connection.supportsSynonyms()) {
            node.add(new ObjectNode(synonymsLabel));
        }
        if (connection.supportsFeature(11)) {
            node.add(new ObjectNode(packagesLabel));
        }
        if (connection.supportsUdts()) {
            node.add(new ObjectNode(udtsLabel));
        }
        if (connection.supportsRules()) {
            node.add(new ObjectNode(rulesLabel));
        }
        if (connection.supportsDefaults()) {
            node.add(new ObjectNode(defaultsLabel));
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            ((ObjectNode) node.getChildAt(i)).setServer(node.getServer());
        }
        ((DefaultTreeModel) this.getModel()).nodeStructureChanged(node);
        node.setLoaded(true);
    }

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
                    final ObjectNode childNode = new ObjectNode((Schema) it.next());
                    childNode.setServer(node.getServer());
                    node.add(childNode);
                }
            } else {
                this.addCategories(node, database.getConnection());
            }
        } catch (Exception e) {
            MainApp.getInstance().log(Level.SEVERE, "Exception", e);
        }

        ((DefaultTreeModel) this.getModel()).nodeStructureChanged(node);
        node.setLoaded(true);
    }

    private boolean expandConnection(ObjectNode node) {
        if (node.isLoaded()) {
            return true;
        }
        final ServerConnection connection = (ServerConnection) node.getUserObject();
        if (!connection.isConnected() && false == this.connectIfNeeded(connection)) {
            return false;
        }
        try {

            final List children;
            if (connection.hasContainers()) {
                children = connection.getContainers(false);
            } else if (connection.isCatalogBased()) {
                children = connection.getChildContainers(false);
            } else {
                children = connection.getChildContainers(false);
            }
            for (int i = 0; null != children && i < children.size(); i++) {
                final Container child = (Container) children.get(i);
                final ObjectNode childNode = new ObjectNode(child);
                childNode.setServer(node.getServer());
                node.add(childNode);
            }
            for (final String label : connection.isSqlServer() ? new String[] {loginsLabel, linkedServersLabel, agentLabel}
                    : connection.isMySql() || connection.isOracle() ? new String[] {usersLabel} : new String[0]) {
                final ObjectNode folder = new ObjectNode(label);
                folder.setServer(node.getServer());
                node.add(folder);
            }
        } catch (Exception e) {
            MainApp.getInstance().log(Level.SEVERE, "Exception", e);
        }
        ((DefaultTreeModel) this.getModel()).nodeStructureChanged(node);
        node.setLoaded(true);
        return true;
    }

    private void expandCategory(final ObjectNode node) throws Exception {
        final Object parent = ((DefaultMutableTreeNode) node.getParent()).getUserObject();
        final Container container = parent instanceof Container ? (Container) parent : null;
        final Object label = node.getUserObject();
        List objects = new ArrayList();
        if (parent instanceof ServerConnection && linkedServersLabel.equals(label)) {
            objects = LinkedServer.readAll(node.getServer());
        } else if (parent instanceof ServerConnection && loginsLabel.equals(label)) {
            objects = Login.readAll(node.getServer());
        } else if (parent instanceof ServerConnection && agentLabel.equals(label)) {
            objects = Arrays.asList(SqlServerAgentPanel.jobsKey, SqlServerAgentPanel.operatorsKey,
                    SqlServerAgentPanel.alertsKey, SqlServerAgentPanel.errorLogsKey);
        } else if (agentLabel.equals(parent)) {
            objects = SqlServerAgentPanel.jobsKey.equals(label) ? node.getServer().getJobs(true)
                    : SqlServerAgentPanel.operatorsKey.equals(label) ? node.getServer().getOperators(true)
                    : SqlServerAgentPanel.alertsKey.equals(label) ? node.getServer().getAgent().getAlerts(true)
                    : node.getServer().getAgent().getErrorLogs();
        } else if (parent instanceof ServerConnection && usersLabel.equals(label)) {
            objects = node.getServer().isOracle() ? SecurableObject.readOracleUsers(node.getServer())
                    : Grantee.readAll(node.getServer());
        } else if (tablesLabel.equals(label)) {
            objects = container.getTables(false);
        } else if (viewsLabel.equals(label)) {
            objects = container.getViews(false);
        } else if (functionsLabel.equals(label)) {
            objects = container.getFunctions(false);
        } else if (storedProceduresLabel.equals(label)) {
            objects = container.getProcedures(false);
        } else if (sequencesLabel.equals(label)) {
            objects = container.getSequences(false);
        } else if (synonymsLabel.equals(label)) {
            objects = container.getSynonyms(false);
        } else if (packagesLabel.equals(label)) {
            objects = container.getPackages(false);
        } else if (udtsLabel.equals(label)) {
            objects = container.getUserTypes(false);
        } else if (rulesLabel.equals(label)) {
            objects = container.getRules(false);
        }
        for (final Object object : objects) {
            final ObjectNode childNode = new ObjectNode(object);
            childNode.setServer(node.getServer());
            node.add(childNode);
        }
        ((DefaultTreeModel) this.getModel()).nodeStructureChanged(node);
        node.setLoaded(true);
    }

    private void onTreeExpanded(final TreeExpansionEvent event) {
        this.expandNode((DefaultMutableTreeNode) event.getPath().getLastPathComponent());
    }

    public void expandNode(final DefaultMutableTreeNode node) {
        try {
            if (!(node instanceof BrowserNode)) {
                return;
            }
            if (((BrowserNode) node).isLoaded()) {
                return;
            }
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (node.getUserObject() instanceof ServerConnection) {
                this.expandConnection((ObjectNode) node);
            } else if (node.getUserObject() instanceof Database) {
                this.expandDatabase((ObjectNode) node);
            } else if (node.getUserObject() instanceof Schema) {
                this.expandSchema((ObjectNode) node);
            } else if (node.getUserObject() instanceof String) {
                this.expandCategory((ObjectNode) node);
            }
        } catch (Exception exception) {
            MainApp.getInstance().log(Level.INFO, "Error expanding tree node", exception);
            Dialogs.showError(this, exception, "browsertree_error_expanding_title");
        } finally {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

}
