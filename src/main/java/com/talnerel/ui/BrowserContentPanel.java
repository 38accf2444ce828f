/*
 * Swaps the right-hand content of the database browser to match the node selected in a
 * BrowserTree. The constructor registers this panel as the tree's selection listener and installs
 * a CardLayout that holds only an error label. Every other view is built the first time showCard
 * asks for it and is then kept and reused. A selection flows from valueChanged through
 * handleSelection to dispatchSelection, where the node's class and its user object's type together
 * pick one card and the target it loads, with a message on the error card as the fallback.
 * Exceptions raised while dispatching are logged and passed to Dialogs.showError instead of
 * reaching Swing, and isDirty and confirmDiscard inspect whichever card is visible.
 */
package com.talnerel.ui;

import com.talnerel.codec.connections.ConnectionGroup;
import com.talnerel.login.UserContentPanel;
import com.talnerel.permissions.tsql.sybase.SybaseLoginPanel;
import com.talnerel.permissions.tsql.DatabaseUserContentPanel;
import com.talnerel.permissions.tsql.DatabaseRoleContentPanel;
import com.talnerel.agent.AlertContentPanel;
import com.talnerel.agent.LinkedServersPanel;
import com.talnerel.hsqldb.sqlserver.LinkedServer;
import com.talnerel.hsqldb.Login;
import com.talnerel.hsqldb.JobModel;
import com.talnerel.hsqldb.PublicLinkItem;
import com.talnerel.codec.Messages;
import com.talnerel.panels.BrowserTree;
import com.talnerel.panels.IconFactory;
import com.talnerel.hsqldb.AlertModel;
import com.talnerel.hsqldb.CacheObject;
import com.talnerel.hsqldb.CollectionType;
import com.talnerel.hsqldb.Column;
import com.talnerel.hsqldb.Connection;
import com.talnerel.hsqldb.Constraint;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.ControlFileObject;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.DatabaseRoleObject;
import com.talnerel.hsqldb.DatabaseTriggerObject;
import com.talnerel.hsqldb.DatabaseUserObject;
import com.talnerel.hsqldb.Db2GroupObject;
import com.talnerel.hsqldb.DbLink;
import com.talnerel.hsqldb.DbPackage;
import com.talnerel.hsqldb.DefaultObject;
import com.talnerel.hsqldb.Directory;
import com.talnerel.hsqldb.FileRecord;
import com.talnerel.hsqldb.Function;
import com.talnerel.hsqldb.GlobalTempTable;
import com.talnerel.hsqldb.Index;
import com.talnerel.hsqldb.LockObject;
import com.talnerel.hsqldb.MaterializedView;
import com.talnerel.hsqldb.NamedDbObject;
import com.talnerel.hsqldb.ObjectGroup;
import com.talnerel.hsqldb.ObjectType;
import com.talnerel.hsqldb.OperatorModel;
import com.talnerel.hsqldb.Procedure;
import com.talnerel.hsqldb.ProfileObject;
import com.talnerel.hsqldb.Queue;
import com.talnerel.hsqldb.QueueTable;
import com.talnerel.hsqldb.RoleObject;
import com.talnerel.hsqldb.Rule;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.Sequence;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.SessionObject;
import com.talnerel.hsqldb.Synonym;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.TableComponent;
import com.talnerel.hsqldb.TableObject;
import com.talnerel.hsqldb.Tablespace;
import com.talnerel.hsqldb.Trigger;
import com.talnerel.hsqldb.Type;
import com.talnerel.hsqldb.Udt;
import com.talnerel.hsqldb.View;
import com.talnerel.hsqldb.links.LinkObject;
import com.talnerel.hsqldb.security.Grantee;
import com.talnerel.hsqldb.postgres.PostgresRoleObject;
import com.talnerel.hsqldb.postgres.PostgresUserObject;
import com.talnerel.hsqldb.sqlserver.LogModel;
import com.talnerel.hsqldb.sybase.SybaseLogin;
import com.talnerel.permissions.db2.Db2GroupContentPanel;
import com.talnerel.permissions.db2.Db2RoleContentPanel;
import com.talnerel.permissions.db2.Db2UserContentPanel;
import com.talnerel.permissions.objects.ObjectContext;
import com.talnerel.permissions.oracle.OracleRoleContentPanel;
import com.talnerel.permissions.postgres.PostgresContentPanel;

import java.awt.CardLayout;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This class is a generic dispatcher that accepts a userObject from the Browser selection
 * and identifies the proper panel that should be shown.
 */
public class BrowserContentPanel extends JPanel implements TreeSelectionListener {
	// ////////////////////////////////////////////////
	// keys
	// ////////////////////////////////////////////////
	final protected static String ERROR_CARD = "Error";
	/**
	 * Each key is used twice: as the name under which showCard adds a panel to the CardLayout, and
	 * as the name handed to CardLayout.show. The values must therefore stay distinct from one
	 * another and from ERROR_CARD, or two panels would compete for one card name.
	 */
	final protected static String SCHEMA_CARD = "Schema";
	/**
	 * One card serves all table-level nodes: tables, their constraints, indexes and columns, and
	 * triggers under a table node. Each of these opens a different tab of the single TablePanel.
	 */
	final protected static String TABLE_CARD = "Table";
	/**
	 * Chosen only for triggers whose TableComponentNode reports it is not a table node. Triggers
	 * under a table node go to TABLE_CARD instead.
	 */
	final protected static String TABLE_TRIGGER_CARD = "TableTrigger";
	final protected static String VIEW_CARD = "View";
	final protected static String RULE_CARD = "Rule";
	final protected static String DEFAULT_CARD = "Default";
	final protected static String SERVERS_CARD = "Servers";
	final protected static String SERVER_CARD = "Server";
	final protected static String SCHEMAS_CARD = "Schemas";
	final protected static String SECURITY_CARD = "Security";
	/**
	 * Fallback card for a UsersNode whose dialect matches none of the vendor-specific checks in
	 * dispatchSelection.
	 */
	final protected static String USER_CARD = "User";
	/**
	 * Chosen for users when the dialect reports isSqlServer. The user object is then cast to Login
	 * before loading.
	 */
	final protected static String SQL_SERVER_LOGIN_CARD = "SQLServerLogin";
	final protected static String SYBASE_LOGIN_CARD = "SybaseLogin";
	final protected static String DB2_USER_CARD = "DB2User";
	final protected static String DB2_GROUP_CARD = "DB2Group";
	final protected static String DB2_ROLE_CARD = "DB2Role";
	final protected static String DATABASE_USER_CARD = "DatabaseUser";
	final protected static String DATABASE_ROLE_CARD = "DatabaseRole";
	/**
	 * Picked over DATABASE_USER_CARD when the owning object's dialect is Sybase. Both cards hold a
	 * DatabaseUserContentPanel; only the second constructor flag differs, so each keeps its own
	 * instance.
	 */
	final protected static String SYBASE_DATABASE_USER_CARD = "SybaseDatabaseUser";
	final protected static String SYBASE_DATABASE_ROLE_CARD = "SybaseDatabaseRole";
	final protected static String ORACLE_USER_CARD = "OracleUser";
	final protected static String ORACLE_ROLE_CARD = "OracleRole";
	final protected static String POSTGRES_USER_CARD = "PostgresUser";
	final protected static String POSTGRES_ROLE_CARD = "PostgresRole";
	final protected static String MYSQL_USER_CARD = "MySQLUser";
	/**
	 * Fallback for roles whose dialect matches neither the Oracle, the versioned Postgres nor the
	 * DB2 LUW branch.
	 */
	final protected static String ROLE_CARD = "Role";
	final protected static String UDT_CARD = "Udt";
	final protected static String PROFILE_CARD = "Profile";
	final protected static String STORAGE_CARD = "Storage";
	final protected static String TABLESPACE_CARD = "Tablespace";
	final protected static String CACHE_CARD = "Cache";
	final protected static String ROLLBACK_SEGMENT_CARD = "Rollbacksegment";
	final protected static String REDO_GROUP_CARD = "Redogroup";
	final protected static String CONTROL_FILE_CARD = "Controlfile";
	final protected static String INSTANCE_CARD = "Instance";
	final protected static String SESSION_CARD = "Session";
	final protected static String BUFFER_POOL_CARD = "Bufferpool";
	final protected static String LOCK_CARD = "Lock";
	final protected static String DATABASES_CARD = "Databases";
	final protected static String DATA_FILE_CARD = "Datafile";
	final protected static String STORED_PROCEDURE_CARD = "Storedprocedure";
	final protected static String FUNCTION_CARD = "Function";
	final protected static String SEQUENCE_CARD = "Sequence";
	final protected static String NICKNAME_CARD = "Nickname";
	final protected static String QUEUE_CARD = "Queue";
	final protected static String QUEUE_TABLE_CARD = "QueueTable";
	final protected static String SYNONYM_CARD = "Synonym";
	final protected static String LINK_CARD = "Link";
	final protected static String PUBLIC_LINK_CONTENT_CARD = "PublicLinkContent";
	final protected static String PUBLIC_SYNONYM_CARD = "PublicSynonym";
	final protected static String PUBLIC_LINK_CARD = "PublicLink";
	final protected static String DIRECTORIES_CARD = "Directories";
	final protected static String DIRECTORY_CARD = "Directory";
	final protected static String SYSTEM_TRIGGERS_CARD = "SystemTriggers";
	final protected static String SYSTEM_TRIGGER_CARD = "SystemTrigger";
	final protected static String DATABASE_TRIGGER_CARD = "DatabaseTrigger";
	final protected static String PACKAGE_CARD = "Package";
	final protected static String DATABASE_CARD = "Database";
	final protected static String OBJECT_TYPE_CARD = "ObjectType";
	final protected static String COLLECTION_TYPE_CARD = "CollectionType";
	final protected static String MATERIALIZED_VIEW_CARD = "MaterializedView";
	final protected static String MATERIALIZED_VIEW_LOG_CARD = "MaterializedViewLog";
	final protected static String GLOBAL_TEMPORARY_TABLE_CARD = "GlobalTemporaryTable";
	/**
	 * A single card serves five agent folder nodes. Each passes a different SqlServerAgentPanel
	 * key to choose what the panel shows.
	 */
	final protected static String SQL_SERVER_AGENT_CARD = "SQLServerAgent";
	final protected static String OPERATOR_CARD = "Operator";
	final protected static String LINKED_SERVERS_CARD = "LinkedServers";
	final protected static String LINKED_SERVER_CARD = "LinkedServer";
	final protected static String ALERT_CARD = "Alert";
	final protected static String JOB_CARD = "Job";
	final protected static String LOG_CARD = "Log";
	

	// ////////////////////////////////////////////////
	// member variables
	// ////////////////////////////////////////////////

	protected BrowserTree browserTree;
	/**
	 * Zero-gap layout that is this panel's only layout. showCard and showError switch the visible
	 * child through it by card name.
	 */
	protected CardLayout cardLayout;
	/**
	 * The only card present from construction. showError replaces its text on each use, so it
	 * always shows the most recent message.
	 */
	protected JLabel errorLabel;
	/**
	 * Shared by most folder nodes under a schema or database; each passes a SchemaPanel section
	 * constant. Like every panel field here, it stays null until showCard creates it, and showCard
	 * never replaces it afterwards.
	 */
	protected SchemaPanel schemaPanel;
	/**
	 * One instance backs operators, alerts, error logs and jobs folders. setServer receives both
	 * the connection and a section key.
	 */
	protected com.talnerel.agent.SqlServerAgentPanel agentPanel;
	protected com.talnerel.agent.OperatorContentPanel operatorPanel;
	protected LinkedServersPanel linkedServersPanel;
	protected LinkedServerPanel linkedServerPanel;
	protected AlertContentPanel alertPanel;
	protected com.talnerel.agent.JobContentPanel jobPanel;
	protected com.talnerel.agent.LogContentPanel logPanel;
	protected SchemasPanel schemasPanel;
	protected UserContentPanel sqlServerLoginPanel;
	protected SecurityPanel securityPanel;
	protected SybaseLoginPanel sybaseLoginPanel;
	/**
	 * Oracle users are loaded into this ObjectContext. The second argument passed to load is
	 * false, as in the other vendor user branches.
	 */
	protected ObjectContext oracleUserPanel;
	protected PostgresContentPanel postgresUserPanel;
	/**
	 * Fully qualified because a different class named UserContentPanel is imported and is used for
	 * SQL Server logins.
	 */
	protected com.talnerel.permissions.usercontent.UserContentPanel mysqlUserPanel;
	protected DatabaseUserContentPanel databaseUserPanel;
	protected DatabaseRoleContentPanel databaseRolePanel;
	/**
	 * Same class as databaseUserPanel, but built with true as its second argument and reached only
	 * for Sybase owners.
	 */
	protected DatabaseUserContentPanel sybaseDatabaseUserPanel;
	protected DatabaseRoleContentPanel sybaseDatabaseRolePanel;
	protected Db2UserContentPanel db2UserPanel;
	protected Db2GroupContentPanel db2GroupPanel;
	protected Db2RoleContentPanel db2RolePanel;
	protected OracleRoleContentPanel oracleRolePanel;
	protected PostgresContentPanel postgresRolePanel;
	protected TablespacePanel tablespacePanel;
	protected CachePanel cachePanel;
	protected RollbackSegmentPanel rollbackSegmentPanel;
	protected RedoGroupPanel redoGroupPanel;
	protected ControlFilePanel controlFilePanel;
	protected InstancePanel instancePanel;
	protected BufferPoolPanel bufferPoolPanel;
	protected DatabasesPanel databasesPanel;
	protected DataFilePanel dataFilePanel;
	protected StoredProcedurePanel storedProcedurePanel;
	protected ObjectTypePanel objectTypePanel;
	protected MaterializedViewPanel materializedViewPanel;
	protected CollectionTypePanel collectionTypePanel;
	protected MaterializedViewLogPanel materializedViewLogPanel;
	protected GlobalTemporaryTablePanel globalTemporaryTablePanel;
	protected PublicSynonymPanel publicSynonymPanel;
	protected PublicLinkPanel publicLinkPanel;
	protected DirectoriesPanel directoriesPanel;
	protected DirectoryPanel directoryPanel;
	protected SystemTriggerPanel systemTriggerPanel;
	protected SystemTriggersPanel systemTriggersPanel;
	protected UdtPanel udtPanel;
	protected FunctionPanel functionPanel;
	protected RolePanel rolePanel;
	protected StoragePanel storagePanel;
	protected SessionPanel sessionPanel;
	protected UserPanel userPanel;
	protected ProfilePanel profilePanel;
	protected LockPanel lockPanel;
	protected SynonymPanel synonymPanel;
	protected LinkPanel linkPanel;
	protected PublicLinkContentPanel publicLinkContentPanel;
	protected DefaultPanel defaultPanel;
	protected DatabaseTriggerPanel databaseTriggerPanel;
	protected RulePanel rulePanel;
	protected ServersPanel serversPanel;
	protected ServerPanel serverPanel;
	protected TablePanel tablePanel;
	protected TableTriggerPanel tableTriggerPanel;
	protected SequencePanel sequencePanel;
	protected NicknamePanel nicknamePanel;
	protected QueuePanel queuePanel;
	protected QueueTablePanel queueTablePanel;
	protected PackagePanel packagePanel;
	protected DatabasePanel databasePanel;
	protected ViewPanel viewPanel;
	/**
	 * Four icons are loaded once when the class initialises and shared by every instance. Panels
	 * receive them in differing orders: list panels get FIRST and FOURTH, while public synonyms,
	 * public links and directories get FIRST, FOURTH, SECOND, THIRD.
	 */
	final static protected ImageIcon ICON_FIRST = IconFactory.firstIcon();
	final static protected ImageIcon ICON_SECOND = IconFactory.secondIcon();
	final static protected ImageIcon ICON_THIRD = IconFactory.thirdIcon();
	final static protected ImageIcon ICON_FOURTH = IconFactory.fourthIcon();

	/**
	 * Passed to the constructors of most panels in showCard. ServerPanel instead gets the server
	 * this model returns at the moment that panel is first created.
	 */
	protected BrowserModel browserModel;

	/**
	 * Wires this panel to the tree and installs the error card; all other cards come later. Any
	 * exception is logged at SEVERE and swallowed, so the caller still gets an instance, which may
	 * then lack its layout or error card.
	 */
	public BrowserContentPanel(BrowserModel browserModel, BrowserTree tree) {
		try {
			browserTree = tree;
			this.browserModel = browserModel;
			// From here on, valueChanged runs for every selection change in this tree, including a
			// selection being cleared.
			tree.addTreeSelectionListener(this);
			errorLabel = new JLabel("", SwingConstants.CENTER);
			// Zero horizontal and vertical gaps, so each card fills the whole panel.
			cardLayout = new CardLayout(0, 0);
			setLayout(cardLayout);
			// Added first, so CardLayout shows it until another card is requested. showError can
			// then switch to it without ever creating it.
			add(ERROR_CARD, errorLabel);
		} catch (Exception e) {
			MainApp.getInstance().log(Level.SEVERE, "Exception in BrowserContentPanel", e);
		}
	}	

	/**
	 * Walks the children in insertion order and returns the first visible one. CardLayout keeps
	 * only the current card visible, so that child is the shown card; the result is null if the
	 * panel has no children or none is visible.
	 */
	private java.awt.Component visibleComponent() {
		// return the currently visible component.
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i).isVisible()) {
				return getComponent(i);
			}
		}
		return null;
	}

	/**
	 * Only cards that implement Checkable can report unsaved edits. Any other card, and the case
	 * of no visible card, count as not dirty.
	 */
	private boolean isDirty() {
		java.awt.Component visibleComponent = visibleComponent();
		if (visibleComponent instanceof Checkable) {
			return ((Checkable) visibleComponent).isDirty();
		} else {
			return false;
		}
	}

	/**
	 * Returns true when the visible card is clean or the user accepts losing the edits. It returns
	 * false only when the card is dirty and Dialogs.confirm returns JOptionPane.NO_OPTION; any
	 * other return value lets the discard go ahead. The two strings are message keys handed to
	 * Dialogs, not displayed text.
	 */
	boolean confirmDiscard() {
		if (isDirty()) {
			if (Dialogs.confirm(this, "browsercontentpanel_do_you_want_to_discard_changes", "browsercontentpanel_discard_changes", JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Ensures the panel for key exists, then brings it to the front. The else-if chain compares
	 * with equalsIgnoreCase and creates at most one panel per call, only while its field is null,
	 * so later calls reuse the same instance and its state. The final show matches names exactly,
	 * so callers should pass the constants themselves. A key with no branch, such as ERROR_CARD,
	 * skips creation. Exceptions from a panel constructor propagate to the caller.
	 */
	protected void showCard(String key) throws Exception {
		if (SCHEMA_CARD.equalsIgnoreCase(key) && (null == schemaPanel)) {
			// The field is assigned before add, so the null test above is false on every later
			// call for this key.
			schemaPanel = new SchemaPanel(browserModel);
			add(SCHEMA_CARD, schemaPanel);
		} else if (OPERATOR_CARD.equalsIgnoreCase(key) && (null == operatorPanel)) {
			operatorPanel = new com.talnerel.agent.OperatorContentPanel(false);
			add(OPERATOR_CARD, operatorPanel);
		} else if (LINKED_SERVERS_CARD.equalsIgnoreCase(key) && (null == linkedServersPanel)) {
			// List-style panels such as this one receive ICON_FIRST and ICON_FOURTH in that order,
			// as do the log, schemas, directory and system-trigger list panels.
			linkedServersPanel = new LinkedServersPanel(browserModel, ICON_FIRST, ICON_FOURTH);
			add(LINKED_SERVERS_CARD, linkedServersPanel);
		} else if (LINKED_SERVER_CARD.equalsIgnoreCase(key) && (null == linkedServerPanel)) {
			linkedServerPanel = new LinkedServerPanel();
			add(LINKED_SERVER_CARD, linkedServerPanel);
		} else if (ALERT_CARD.equalsIgnoreCase(key) && (null == alertPanel)) {
			alertPanel = new AlertContentPanel(false);
			add(ALERT_CARD, alertPanel);
		} else if (JOB_CARD.equalsIgnoreCase(key) && (null == jobPanel)) {
			jobPanel = new com.talnerel.agent.JobContentPanel(false);
			add(JOB_CARD, jobPanel);
		} else if (LOG_CARD.equalsIgnoreCase(key) && (null == logPanel)) {
			logPanel = new com.talnerel.agent.LogContentPanel(browserModel, ICON_FIRST, ICON_FOURTH);
			add(LOG_CARD, logPanel);
		} else if (SQL_SERVER_AGENT_CARD.equalsIgnoreCase(key) && (null == agentPanel)) {
			agentPanel = new com.talnerel.agent.SqlServerAgentPanel(browserModel);
			add(SQL_SERVER_AGENT_CARD, agentPanel);
		} else if (SCHEMAS_CARD.equalsIgnoreCase(key) && (null == schemasPanel)) {
			schemasPanel = new SchemasPanel(browserModel, ICON_FIRST, ICON_FOURTH);
			add(SCHEMAS_CARD, schemasPanel);
		} else if (SQL_SERVER_LOGIN_CARD.equalsIgnoreCase(key) && (null == sqlServerLoginPanel)) {
			sqlServerLoginPanel = new UserContentPanel(false);
			add(SQL_SERVER_LOGIN_CARD, sqlServerLoginPanel);
		} else if (SECURITY_CARD.equalsIgnoreCase(key) && (null == securityPanel)) {
			securityPanel = new SecurityPanel(browserModel);
			add(SECURITY_CARD, securityPanel);
		} else if (SYBASE_LOGIN_CARD.equalsIgnoreCase(key) && (null == sybaseLoginPanel)) {
			sybaseLoginPanel = new SybaseLoginPanel(false);
			add(SYBASE_LOGIN_CARD, sybaseLoginPanel);
		} else if (ORACLE_USER_CARD.equalsIgnoreCase(key) && (null == oracleUserPanel)) {
			oracleUserPanel = new ObjectContext(false);
			add(ORACLE_USER_CARD, oracleUserPanel);
		} else if (POSTGRES_USER_CARD.equalsIgnoreCase(key) && (null == postgresUserPanel)) {
			postgresUserPanel = new PostgresContentPanel(false);
			add(POSTGRES_USER_CARD, postgresUserPanel);
		} else if (MYSQL_USER_CARD.equalsIgnoreCase(key) && (null == mysqlUserPanel)) {
			mysqlUserPanel = new com.talnerel.permissions.usercontent.UserContentPanel(false);
			add(MYSQL_USER_CARD, mysqlUserPanel);
		} else if (DATABASE_USER_CARD.equalsIgnoreCase(key) && (null == databaseUserPanel)) {
			// Database user and role panels take two booleans. The Sybase variants below pass true
			// as the second, which lets two independent instances of one class live on separate
			// cards.
			databaseUserPanel = new DatabaseUserContentPanel(false, false);
			add(DATABASE_USER_CARD, databaseUserPanel);
		} else if (DATABASE_ROLE_CARD.equalsIgnoreCase(key) && (null == databaseRolePanel)) {
			databaseRolePanel = new DatabaseRoleContentPanel(false, false);
			add(DATABASE_ROLE_CARD, databaseRolePanel);
		} else if (SYBASE_DATABASE_USER_CARD.equalsIgnoreCase(key) && (null == sybaseDatabaseUserPanel)) {
			sybaseDatabaseUserPanel = new DatabaseUserContentPanel(false, true);
			add(SYBASE_DATABASE_USER_CARD, sybaseDatabaseUserPanel);
		} else if (SYBASE_DATABASE_ROLE_CARD.equalsIgnoreCase(key) && (null == sybaseDatabaseRolePanel)) {
			sybaseDatabaseRolePanel = new DatabaseRoleContentPanel(false, true);
			add(SYBASE_DATABASE_ROLE_CARD, sybaseDatabaseRolePanel);
		} else if (DB2_USER_CARD.equalsIgnoreCase(key) && (null == db2UserPanel)) {
			db2UserPanel = new Db2UserContentPanel(false);
			add(DB2_USER_CARD, db2UserPanel);
		} else if (DB2_GROUP_CARD.equalsIgnoreCase(key) && (null == db2GroupPanel)) {
			db2GroupPanel = new Db2GroupContentPanel(false);
			add(DB2_GROUP_CARD, db2GroupPanel);
		} else if (DB2_ROLE_CARD.equalsIgnoreCase(key) && (null == db2RolePanel)) {
			db2RolePanel = new Db2RoleContentPanel(false);
			add(DB2_ROLE_CARD, db2RolePanel);
		} else if (ORACLE_ROLE_CARD.equalsIgnoreCase(key) && (null == oracleRolePanel)) {
			oracleRolePanel = new OracleRoleContentPanel(false);
			add(ORACLE_ROLE_CARD, oracleRolePanel);
		} else if (POSTGRES_ROLE_CARD.equalsIgnoreCase(key) && (null == postgresRolePanel)) {
			postgresRolePanel = new PostgresContentPanel(false);
			add(POSTGRES_ROLE_CARD, postgresRolePanel);
		} else if (TABLESPACE_CARD.equalsIgnoreCase(key) && (null == tablespacePanel)) {
			tablespacePanel = new TablespacePanel();
			add(TABLESPACE_CARD, tablespacePanel);
		} else if (CACHE_CARD.equalsIgnoreCase(key) && (null == cachePanel)) {
			cachePanel = new CachePanel();
			add(CACHE_CARD, cachePanel);
		} else if (ROLLBACK_SEGMENT_CARD.equalsIgnoreCase(key) && (null == rollbackSegmentPanel)) {
			rollbackSegmentPanel = new RollbackSegmentPanel();
			add(ROLLBACK_SEGMENT_CARD, rollbackSegmentPanel);
		} else if (REDO_GROUP_CARD.equalsIgnoreCase(key) && (null == redoGroupPanel)) {
			redoGroupPanel = new RedoGroupPanel(browserModel);
			add(REDO_GROUP_CARD, redoGroupPanel);
		} else if (CONTROL_FILE_CARD.equalsIgnoreCase(key) && (null == controlFilePanel)) {
			controlFilePanel = new ControlFilePanel(browserModel);
			add(CONTROL_FILE_CARD, controlFilePanel);
		} else if (INSTANCE_CARD.equalsIgnoreCase(key) && (null == instancePanel)) {
			instancePanel = new InstancePanel(browserModel);
			add(INSTANCE_CARD, instancePanel);
		} else if (BUFFER_POOL_CARD.equalsIgnoreCase(key) && (null == bufferPoolPanel)) {
			bufferPoolPanel = new BufferPoolPanel();
			add(BUFFER_POOL_CARD, bufferPoolPanel);
		} else if (DATABASES_CARD.equalsIgnoreCase(key) && (null == databasesPanel)) {
			databasesPanel = new DatabasesPanel(browserModel);
			add(DATABASES_CARD, databasesPanel);
		} else if (DATA_FILE_CARD.equalsIgnoreCase(key) && (null == dataFilePanel)) {
			dataFilePanel = new DataFilePanel();
			add(DATA_FILE_CARD, dataFilePanel);
		} else if (STORED_PROCEDURE_CARD.equalsIgnoreCase(key) && (null == storedProcedurePanel)) {
			storedProcedurePanel = new StoredProcedurePanel(browserModel);
			add(STORED_PROCEDURE_CARD, storedProcedurePanel);
		} else if (OBJECT_TYPE_CARD.equalsIgnoreCase(key) && (null == objectTypePanel)) {
			objectTypePanel = new ObjectTypePanel(browserModel);
			add(OBJECT_TYPE_CARD, objectTypePanel);
		} else if (MATERIALIZED_VIEW_CARD.equalsIgnoreCase(key) && (null == materializedViewPanel)) {
			materializedViewPanel = new MaterializedViewPanel(browserModel);
			add(MATERIALIZED_VIEW_CARD, materializedViewPanel);
		} else if (COLLECTION_TYPE_CARD.equalsIgnoreCase(key) && (null == collectionTypePanel)) {
			collectionTypePanel = new CollectionTypePanel(browserModel);
			add(COLLECTION_TYPE_CARD, collectionTypePanel);
		} else if (MATERIALIZED_VIEW_LOG_CARD.equalsIgnoreCase(key) && (null == materializedViewLogPanel)) {
			materializedViewLogPanel = new MaterializedViewLogPanel(browserModel);
			add(MATERIALIZED_VIEW_LOG_CARD, materializedViewLogPanel);
		} else if (GLOBAL_TEMPORARY_TABLE_CARD.equalsIgnoreCase(key) && (null == globalTemporaryTablePanel)) {
			globalTemporaryTablePanel = new GlobalTemporaryTablePanel(browserModel);
			add(GLOBAL_TEMPORARY_TABLE_CARD, globalTemporaryTablePanel);
		} else if (PUBLIC_SYNONYM_CARD.equalsIgnoreCase(key) && (null == publicSynonymPanel)) {
			// Public synonyms, public links and directories are the three panels built with all
			// four shared icons, in the order FIRST, FOURTH, SECOND, THIRD.
			publicSynonymPanel = new PublicSynonymPanel(browserModel, ICON_FIRST, ICON_FOURTH, ICON_SECOND, ICON_THIRD);
			add(PUBLIC_SYNONYM_CARD, publicSynonymPanel);
		} else if (PUBLIC_LINK_CARD.equalsIgnoreCase(key) && (null == publicLinkPanel)) {
			publicLinkPanel = new PublicLinkPanel(browserModel, ICON_FIRST, ICON_FOURTH, ICON_SECOND, ICON_THIRD);
			add(PUBLIC_LINK_CARD, publicLinkPanel);
		} else if (DIRECTORIES_CARD.equalsIgnoreCase(key) && (null == directoriesPanel)) {
			directoriesPanel = new DirectoriesPanel(browserModel, ICON_FIRST, ICON_FOURTH, ICON_SECOND, ICON_THIRD);
			add(DIRECTORIES_CARD, directoriesPanel);
		} else if (DIRECTORY_CARD.equalsIgnoreCase(key) && (null == directoryPanel)) {
			directoryPanel = new DirectoryPanel(browserModel, ICON_FIRST, ICON_FOURTH);
			add(DIRECTORY_CARD, directoryPanel);
		} else if (SYSTEM_TRIGGER_CARD.equalsIgnoreCase(key) && (null == systemTriggerPanel)) {
			systemTriggerPanel = new SystemTriggerPanel();
			add(SYSTEM_TRIGGER_CARD, systemTriggerPanel);
		} else if (SYSTEM_TRIGGERS_CARD.equalsIgnoreCase(key) && (null == systemTriggersPanel)) {
			systemTriggersPanel = new SystemTriggersPanel(browserModel, ICON_FIRST, ICON_FOURTH);
			add(SYSTEM_TRIGGERS_CARD, systemTriggersPanel);
		} else if (UDT_CARD.equalsIgnoreCase(key) && (null == udtPanel)) {
			udtPanel = new UdtPanel();
			add(UDT_CARD, udtPanel);
		} else if (FUNCTION_CARD.equalsIgnoreCase(key) && (null == functionPanel)) {
			functionPanel = new FunctionPanel(browserModel);
			add(FUNCTION_CARD, functionPanel);
		} else if (ROLE_CARD.equalsIgnoreCase(key) && (null == rolePanel)) {
			rolePanel = new RolePanel(browserModel);
			add(ROLE_CARD, rolePanel);
		} else if (STORAGE_CARD.equalsIgnoreCase(key) && (null == storagePanel)) {
			storagePanel = new StoragePanel(browserModel);
			add(STORAGE_CARD, storagePanel);
		} else if (SESSION_CARD.equalsIgnoreCase(key) && (null == sessionPanel)) {
			sessionPanel = new SessionPanel();
			add(SESSION_CARD, sessionPanel);
		} else if (USER_CARD.equalsIgnoreCase(key) && (null == userPanel)) {
			userPanel = new UserPanel(browserModel);
			add(USER_CARD, userPanel);
		} else if (PROFILE_CARD.equalsIgnoreCase(key) && (null == profilePanel)) {
			profilePanel = new ProfilePanel(false);
			add(PROFILE_CARD, profilePanel);
		} else if (LOCK_CARD.equalsIgnoreCase(key) && (null == lockPanel)) {
			lockPanel = new LockPanel();
			add(LOCK_CARD, lockPanel);
		} else if (SYNONYM_CARD.equalsIgnoreCase(key) && (null == synonymPanel)) {
			synonymPanel = new SynonymPanel();
			add(SYNONYM_CARD, synonymPanel);
		} else if (LINK_CARD.equalsIgnoreCase(key) && (null == linkPanel)) {
			linkPanel = new LinkPanel();
			add(LINK_CARD, linkPanel);
		} else if (PUBLIC_LINK_CONTENT_CARD.equalsIgnoreCase(key) && (null == publicLinkContentPanel)) {
			publicLinkContentPanel = new PublicLinkContentPanel();
			add(PUBLIC_LINK_CONTENT_CARD, publicLinkContentPanel);
		} else if (DEFAULT_CARD.equalsIgnoreCase(key) && (null == defaultPanel)) {
			defaultPanel = new DefaultPanel();
			add(DEFAULT_CARD, defaultPanel);
		} else if (DATABASE_TRIGGER_CARD.equalsIgnoreCase(key) && (null == databaseTriggerPanel)) {
			databaseTriggerPanel = new DatabaseTriggerPanel();
			add(DATABASE_TRIGGER_CARD, databaseTriggerPanel);
		} else if (RULE_CARD.equalsIgnoreCase(key) && (null == rulePanel)) {
			rulePanel = new RulePanel();
			add(RULE_CARD, rulePanel);
		} else if (SERVERS_CARD.equalsIgnoreCase(key) && (null == serversPanel)) {
			serversPanel = new ServersPanel(browserModel);
			add(SERVERS_CARD, serversPanel);
		} else if (SERVER_CARD.equalsIgnoreCase(key) && (null == serverPanel)) {
			// Unlike the other panels, ServerPanel is built from browserModel.getServer() as it
			// stands at first creation. Later selections retarget it through setServer in
			// dispatchSelection.
			serverPanel = new ServerPanel(browserModel.getServer());
			add(SERVER_CARD, serverPanel);
		} else if (TABLE_CARD.equalsIgnoreCase(key) && (null == tablePanel)) {
			tablePanel = new TablePanel(browserModel);
			add(TABLE_CARD, tablePanel);
		} else if (TABLE_TRIGGER_CARD.equalsIgnoreCase(key) && (null == tableTriggerPanel)) {
			tableTriggerPanel = new TableTriggerPanel(browserModel);
			add(TABLE_TRIGGER_CARD, tableTriggerPanel);
		} else if (SEQUENCE_CARD.equalsIgnoreCase(key) && (null == sequencePanel)) {
			sequencePanel = new SequencePanel(browserModel);
			add(SEQUENCE_CARD, sequencePanel);
		} else if (NICKNAME_CARD.equalsIgnoreCase(key) && (null == nicknamePanel)) {
			nicknamePanel = new NicknamePanel(browserModel);
			add(NICKNAME_CARD, nicknamePanel);
		} else if (QUEUE_CARD.equalsIgnoreCase(key) && (null == queuePanel)) {
			queuePanel = new QueuePanel(browserModel);
			add(QUEUE_CARD, queuePanel);
		} else if (QUEUE_TABLE_CARD.equalsIgnoreCase(key) && (null == queueTablePanel)) {
			queueTablePanel = new QueueTablePanel(browserModel);
			add(QUEUE_TABLE_CARD, queueTablePanel);
		} else if (PACKAGE_CARD.equalsIgnoreCase(key) && (null == packagePanel)) {
			packagePanel = new PackagePanel(browserModel);
			add(PACKAGE_CARD, packagePanel);
		} else if (DATABASE_CARD.equalsIgnoreCase(key) && (null == databasePanel)) {
			databasePanel = new DatabasePanel(browserModel);
			add(DATABASE_CARD, databasePanel);
		} else if (VIEW_CARD.equalsIgnoreCase(key) && (null == viewPanel)) {
			viewPanel = new ViewPanel(browserModel);
			add(VIEW_CARD, viewPanel);
		}
		// Runs on every call, including calls that created nothing, so returning to an existing
		// card costs only this lookup by name.
		cardLayout.show(this, key);
	}

	// ////////////////////////////////////////////////
	// TreeSelectionListener interface
	// ////////////////////////////////////////////////
	/**
	 * Fires when the selection changes in the Browser tree and shows the panel that fits the selected node
	 * 
	 * @param event
	 *            TreeSelectionEvent
	 */
	@Override
	public void valueChanged(TreeSelectionEvent event) {
		// The event is not consulted; the path comes from the selection model. getSelectionPath
		// returns the first path of the selection and null when nothing is selected, so a
		// multi-selection shows only that first node.
		TreePath treePath = browserTree.getSelectionModel().getSelectionPath();
		DefaultMutableTreeNode selectedNode = null;
		Object userObject = null;
		if (null != treePath) {
			// Requires every node in this tree to be a DefaultMutableTreeNode. This cast runs
			// before handleSelection's try block, so a failure here is not caught by it.
			selectedNode = (DefaultMutableTreeNode) treePath.getLastPathComponent();
		}
		if (null != selectedNode) {
			// The user object is read from the node itself. isDatabaseSelectable later relies on
			// this object being the same one the node holds.
			userObject = selectedNode.getUserObject();
		}
		// With no selection both arguments are null. No branch in dispatchSelection matches null,
		// so the error card shows the no-selection message.
		handleSelection(userObject, selectedNode);
	}

	/**
	 * Displays a panel if a displayable node was selected
	 * 
	 * @param userObject
	 *            Object the object the user selected
	 * @param selectedNode
	 *            DefaultMutableTreeNode
	 */
	protected void handleSelection(Object userObject, DefaultMutableTreeNode selectedNode) {
		// Exceptions from dispatching are caught here, including failed casts and panel load
		// errors. They are logged at SEVERE and passed to Dialogs.showError with the key
		// commonui_error, so the listener never throws back into Swing.
		try {
			dispatchSelection(userObject, selectedNode);
		} catch (Exception e) {
			// Because dispatchSelection calls showCard before loading, a load that fails here
			// leaves the newly chosen card visible. That card may still hold whatever it displayed
			// before.
			MainApp.getInstance().log(Level.SEVERE, "Error in BrowserContentPanel", e);
			Dialogs.showError(this, e.getMessage(), "commonui_error");
		}
	}

	/**
	 * Picks a card by testing the node's class and the user object's type together. Branches are
	 * tried in order and the first true test wins, so one node class can appear in several
	 * branches with different object types. Each branch calls showCard before touching its panel
	 * field, because that call is what creates the field on first use; reversing the two would
	 * dereference null. Anything unmatched ends on the error card.
	 */
	protected void dispatchSelection(Object userObject, DefaultMutableTreeNode selectedNode) throws Exception {
		// Example: a ConnectionGroupNode holding a ConnectionGroup creates serversPanel on its
		// first visit and then points it at that group.
		if ((selectedNode instanceof ConnectionGroupNode) && (userObject instanceof ConnectionGroup)) {
			showCard(SERVERS_CARD);
			serversPanel.setGroup((ConnectionGroup) userObject);
		} else if ((selectedNode instanceof ServerNode) && (userObject instanceof ServerConnection)) {
			showCard(SERVER_CARD);
			serverPanel.setServer((ServerConnection) userObject);
		} else if ((selectedNode instanceof SchemasNode) && (userObject instanceof ServerConnection)) {
			showCard(SCHEMAS_CARD);
			schemasPanel.setServer((ServerConnection) userObject);
		} else if ((selectedNode instanceof DatabasesNode) && (userObject instanceof ServerConnection)) {
			showCard(DATABASES_CARD);
			databasesPanel.setServer((ServerConnection) userObject);
		} else if ((selectedNode instanceof AgentOperatorsNode) && (userObject instanceof ServerConnection)) {
			showCard(SQL_SERVER_AGENT_CARD);
			agentPanel.setServer((ServerConnection) userObject, com.talnerel.agent.SqlServerAgentPanel.operatorsKey);
		} else if ((selectedNode instanceof OperatorsFolderNode) && (userObject instanceof ServerConnection)) {
			showCard(SQL_SERVER_AGENT_CARD);
			agentPanel.setServer((ServerConnection) userObject, com.talnerel.agent.SqlServerAgentPanel.operatorsKey);
		} else if ((selectedNode instanceof OperatorNode) && (userObject instanceof OperatorModel)) {
			showCard(OPERATOR_CARD);
			operatorPanel.setOperator((OperatorModel) userObject);
		} else if ((selectedNode instanceof AlertNode) && (userObject instanceof AlertModel)) {
			showCard(ALERT_CARD);
			alertPanel.setTarget((AlertModel) userObject);
		} else if ((selectedNode instanceof JobNode) && (userObject instanceof JobModel)) {
			showCard(JOB_CARD);
			jobPanel.setJob((JobModel) userObject);
		} else if ((selectedNode instanceof LogNode) && (userObject instanceof LogModel)) {
			showCard(LOG_CARD);
			logPanel.setLog((LogModel) userObject);
		} else if ((selectedNode instanceof AgentAlertsNode) && (userObject instanceof ServerConnection)) {
			showCard(SQL_SERVER_AGENT_CARD);
			agentPanel.setServer((ServerConnection) userObject, com.talnerel.agent.SqlServerAgentPanel.alertsKey);
		} else if ((selectedNode instanceof AgentErrorLogsNode) && (userObject instanceof ServerConnection)) {
			showCard(SQL_SERVER_AGENT_CARD);
			agentPanel.setServer((ServerConnection) userObject, com.talnerel.agent.SqlServerAgentPanel.errorLogsKey);
		} else if ((selectedNode instanceof AgentJobsNode) && (userObject instanceof ServerConnection)) {
			showCard(SQL_SERVER_AGENT_CARD);
			agentPanel.setServer((ServerConnection) userObject, com.talnerel.agent.SqlServerAgentPanel.jobsKey);
		} else if ((selectedNode instanceof TablesNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.TABLES);
		} else if ((selectedNode instanceof IndexesNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.INDEXES);
		} else if ((selectedNode instanceof DatabaseNode) && (isDatabaseSelectable((DatabaseNode) selectedNode))) {
			showCard(DATABASE_CARD);
			databasePanel.display((Database) userObject, DatabasePanel.DETAILS);
		} else if ((selectedNode instanceof DatabaseNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.TABLES);
		} else if ((selectedNode instanceof TablesFolderNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.TABLES);
		} else if ((selectedNode instanceof SequencesNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.SEQUENCES);
		} else if ((selectedNode instanceof ViewsNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.VIEWS);
		} else if ((selectedNode instanceof ProceduresNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.PROCEDURES);
		} else if ((selectedNode instanceof FunctionsFolderNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.FUNCTIONS);
		} else if ((selectedNode instanceof PackagesNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.PACKAGES);
		} else if ((selectedNode instanceof TriggersNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.TRIGGERS);
		} else if ((selectedNode instanceof SynonymsNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.SYNONYMS);
		} else if ((selectedNode instanceof TypesNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.TYPES);
		} else if ((selectedNode instanceof ConstraintsNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.CONSTRAINTS);
		} else if ((selectedNode instanceof DbLinksNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.DB_LINKS);
		} else if ((selectedNode instanceof UserTypesNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.USER_TYPES);
		} else if ((selectedNode instanceof MaterializedViewsNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.MATERIALIZED_VIEWS);
		} else if ((selectedNode instanceof ClustersNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.CLUSTERS);
		} else if ((selectedNode instanceof DomainsNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.DOMAINS);
		} else if ((selectedNode instanceof PublicSynonymsNode) && (userObject instanceof ServerConnection)) {
			showCard(PUBLIC_SYNONYM_CARD);
			publicSynonymPanel.setServer((ServerConnection) userObject);
		} else if ((selectedNode instanceof PublicLinksNode) && (userObject instanceof ServerConnection)) {
			showCard(PUBLIC_LINK_CARD);
			publicLinkPanel.setServer((ServerConnection) userObject);
		} else if ((selectedNode instanceof DirectoriesNode) && (userObject instanceof ServerConnection)) {
			showCard(DIRECTORIES_CARD);
			directoriesPanel.setServer((ServerConnection) userObject);
		} else if ((selectedNode instanceof SystemTriggersNode) && (userObject instanceof ServerConnection)) {
			showCard(SYSTEM_TRIGGERS_CARD);
			systemTriggersPanel.setServer((ServerConnection) userObject);
		} else if ((selectedNode instanceof JobsNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.JOBS);
		} else if ((selectedNode instanceof RulesNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.RULES);
		} else if ((selectedNode instanceof ReferencesNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.REFERENCES);
		} else if ((selectedNode instanceof RoutinesNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.ROUTINES);
		} else if ((selectedNode instanceof TablespacesNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.TABLESPACES);
		} else if ((selectedNode instanceof ObjectTypesNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.OBJECT_TYPES);
		} else if ((selectedNode instanceof DirectoriesFolderNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.DIRECTORIES);
		} else if ((selectedNode instanceof LinksNode) && (userObject instanceof Container)) {
			showCard(SCHEMA_CARD);
			schemaPanel.display((Container) userObject, SchemaPanel.LINKS);
		} else if ((selectedNode instanceof TableOrViewNode) && (userObject instanceof View)) {
			showCard(VIEW_CARD);
			viewPanel.display((View) userObject, ViewPanel.DEFINITION, null);
		} else if ((selectedNode instanceof TableOrViewNode) && (userObject instanceof Table)) {
			showCard(TABLE_CARD);
			tablePanel.display((Table) userObject, TablePanel.COLUMNS, null);
		} else if ((selectedNode instanceof TableOrViewDataNode) && (userObject instanceof View)) {
			showCard(VIEW_CARD);
			viewPanel.display((View) userObject, ViewPanel.DATA, null);
		} else if ((selectedNode instanceof TableOrViewDataNode) && (userObject instanceof Table)) {
			showCard(TABLE_CARD);
			tablePanel.display((Table) userObject, TablePanel.INDEXES, null);
		} else if ((selectedNode instanceof TableRowsNode) && (userObject instanceof Table)) {
			showCard(TABLE_CARD);
			tablePanel.display((Table) userObject, TablePanel.CONSTRAINTS, null);
		} else if ((selectedNode instanceof ConstraintNode) && (userObject instanceof Constraint)) {
			showCard(TABLE_CARD);
			tablePanel.display(((Constraint) userObject).getTable(), TablePanel.CONSTRAINTS, userObject);
		} else if ((selectedNode instanceof IndexNode) && (userObject instanceof Index)) {
			showCard(TABLE_CARD);
			tablePanel.display(((Index) userObject).getTable(), TablePanel.INDEXES, userObject);
		} else if ((selectedNode instanceof TableComponentNode) && (userObject instanceof TableComponent)) {
			showCard(VIEW_CARD);
			viewPanel.display((View) ((TableComponent) userObject).getView(), ViewPanel.DEPENDENCIES, userObject);
		} else if ((selectedNode instanceof TableComponentNode) && (userObject instanceof Trigger)) {
			if (((TableComponentNode) selectedNode).isTableNode()) {
				showCard(TABLE_CARD);
				tablePanel.display(((Trigger) userObject).getTable(), TablePanel.TRIGGERS, userObject);
			} else {
				showCard(TABLE_TRIGGER_CARD);
				tableTriggerPanel.load((Trigger) userObject);
			}
		} else if ((selectedNode instanceof ColumnNode) && (userObject instanceof Column)) {
			ColumnNode columnNode = (ColumnNode) selectedNode;
			if (columnNode.getObject() instanceof View) {
				showCard(VIEW_CARD);
				viewPanel.display((View) columnNode.getObject(), ViewPanel.DEFINITION, userObject);
			} else {
				showCard(TABLE_CARD);
				tablePanel.display(((ColumnNode) selectedNode).getObject(), TablePanel.COLUMNS, userObject);
			}
		} else if ((selectedNode instanceof TableDetailNode) && (userObject instanceof View)) {
			showCard(VIEW_CARD);
			viewPanel.display((View) userObject, ViewPanel.DEPENDENCIES, null);
		} else if ((selectedNode instanceof TableDetailNode) && (userObject instanceof Table)) {
			showCard(TABLE_CARD);
			tablePanel.display((Table) userObject, TablePanel.TRIGGERS, null);
		} else if ((selectedNode instanceof TableChildNode) && (userObject instanceof Table)) {
			showCard(TABLE_CARD);
			tablePanel.display((Table) userObject, null, null);
		} else if ((selectedNode instanceof ColumnsNode) && (userObject instanceof TableObject)) {
			showCard(TABLE_CARD);
			tablePanel.display(((TableObject) userObject).getTable(), null, null);
		} else if ((selectedNode instanceof ViewChildrenNode) && (userObject instanceof View)) {
			showCard(VIEW_CARD);
			viewPanel.display((View) userObject, null, userObject);
		} else if ((selectedNode instanceof RuleNode) && (userObject instanceof Rule)) {
			showCard(RULE_CARD);
			rulePanel.setRule((Rule) userObject);
		} else if ((selectedNode instanceof DefaultNode) && (userObject instanceof DefaultObject)) {
			showCard(DEFAULT_CARD);
			defaultPanel.setDefault((DefaultObject) userObject);
		} else if ((selectedNode instanceof DatabaseUserNode) && (userObject instanceof DatabaseUserObject)) {
			DatabaseUserObject userObj = (DatabaseUserObject) userObject;
			if (userObj.getOwner().getDialect().isSybase()) {
				showCard(SYBASE_DATABASE_USER_CARD);
				sybaseDatabaseUserPanel.load(userObj);
			} else {
				showCard(DATABASE_USER_CARD);
				databaseUserPanel.load(userObj);
			}
		} else if ((selectedNode instanceof DatabaseRoleNode) && (userObject instanceof DatabaseRoleObject)) {
			DatabaseRoleObject roleObj = (DatabaseRoleObject) userObject;
			if (roleObj.getOwner().getDialect().isSybase()) {
				showCard(SYBASE_DATABASE_ROLE_CARD);
				sybaseDatabaseRolePanel.load(roleObj);
			} else {
				showCard(DATABASE_ROLE_CARD);
				databaseRolePanel.load(roleObj);
			}
		} else if ((selectedNode instanceof UsersNode) && (userObject instanceof SecurableObject)) {
			SecurableObject securable = (SecurableObject) userObject;
			if (securable.getDialect().isOracle()) {
				showCard(ORACLE_USER_CARD);
				oracleUserPanel.load((SecurableObject) userObject, false);
			} else if (securable.getDialect().isPostgres() && securable.getDialect().supportsVersion(99)) {
				showCard(POSTGRES_USER_CARD);
				postgresUserPanel.load((PostgresUserObject) userObject, false);
			} else if (securable.getDialect().isMySql() && securable.getDialect().supportsVersion(99)) {
				showCard(MYSQL_USER_CARD);
				mysqlUserPanel.setGrantee((Grantee) userObject, false);
			} else if (securable.getDialect().isDb2()) {
				showCard(DB2_USER_CARD);
				db2UserPanel.load((SecurableObject) userObject, false);
			} else if (securable.getDialect().isSqlServer()) {
				showCard(SQL_SERVER_LOGIN_CARD);
				sqlServerLoginPanel.load((Login) userObject, false);
			} else if (securable.getDialect().isSybase()) {
				showCard(SYBASE_LOGIN_CARD);
				sybaseLoginPanel.load((SybaseLogin) userObject, false);
			} else {
				showCard(USER_CARD);
				userPanel.load((SecurableObject) userObject);
			}
		} else if ((selectedNode instanceof RolesNode) && (userObject instanceof RoleObject)) {
			RoleObject role = (RoleObject) userObject;
			if (role.getDialect().isOracle()) {
				showCard(ORACLE_ROLE_CARD);
				oracleRolePanel.load((RoleObject) userObject, false);
			} else if (role.getDialect().isPostgres() && role.getDialect().supportsVersion(99)) {
				showCard(POSTGRES_ROLE_CARD);
				postgresRolePanel.load((PostgresRoleObject) userObject, false);
			} else if (role.getDialect().isDb2() && role.getDialect().isDb2Luw()) {
				showCard(DB2_ROLE_CARD);
				db2RolePanel.load((RoleObject) userObject, false);
			} else {
				showCard(ROLE_CARD);
				rolePanel.load((RoleObject) userObject);
			}
		} else if ((selectedNode instanceof Db2GroupsNode) && (userObject instanceof Db2GroupObject)) {
			Db2GroupObject group = (Db2GroupObject) userObject;
			showCard(DB2_GROUP_CARD);
			db2GroupPanel.load(group, false);
		} else if ((selectedNode instanceof UdtsNode) && (userObject instanceof Udt)) {
			showCard(UDT_CARD);
			udtPanel.load((Udt) userObject);
		} else if ((selectedNode instanceof ProfilesNode) && (userObject instanceof ProfileObject)) {
			showCard(PROFILE_CARD);
			profilePanel.load((ProfileObject) userObject);
		} else if ((selectedNode instanceof SessionsNode) && (userObject instanceof SessionObject)) {
			showCard(SESSION_CARD);
			sessionPanel.load((SessionObject) userObject);
		} else if ((selectedNode instanceof BufferPoolsNode) && (userObject instanceof NamedDbObject)) {
			showCard(BUFFER_POOL_CARD);
			bufferPoolPanel.load((NamedDbObject) userObject);
		} else if ((selectedNode instanceof LocksNode) && (userObject instanceof LockObject)) {
			showCard(LOCK_CARD);
			lockPanel.load((LockObject) userObject);
		} else if ((selectedNode instanceof TablespaceNode) && (userObject instanceof Tablespace)) {
			showCard(TABLESPACE_CARD);
			tablespacePanel.load((Tablespace) userObject);
		} else if ((selectedNode instanceof CachesNode) && (userObject instanceof CacheObject)) {
			showCard(CACHE_CARD);
			cachePanel.load((CacheObject) userObject);
		} else if ((selectedNode instanceof RollbackSegmentsNode) && (userObject instanceof Connection)) {
			showCard(ROLLBACK_SEGMENT_CARD);
			rollbackSegmentPanel.load((Connection) userObject);
		} else if ((selectedNode instanceof RedoGroupsNode) && (userObject instanceof ObjectGroup)) {
			showCard(REDO_GROUP_CARD);
			redoGroupPanel.load((ObjectGroup) userObject);
		} else if ((selectedNode instanceof ControlFilesNode) && (userObject instanceof ControlFileObject)) {
			showCard(CONTROL_FILE_CARD);
			controlFilePanel.load((ControlFileObject) userObject);
		} else if ((selectedNode instanceof StoredProceduresNode) && (userObject instanceof Procedure)) {
			showCard(STORED_PROCEDURE_CARD);
			storedProcedurePanel.load((Procedure) userObject);
		} else if ((selectedNode instanceof FunctionNode) && (userObject instanceof Function)) {
			showCard(FUNCTION_CARD);
			functionPanel.setFunction((Function) userObject);
		} else if ((selectedNode instanceof ObjectTypeNode) && (userObject instanceof ObjectType)) {
			showCard(OBJECT_TYPE_CARD);
			objectTypePanel.setObjectType((ObjectType) userObject);
		} else if ((selectedNode instanceof CollectionTypesNode) && (userObject instanceof CollectionType)) {
			showCard(COLLECTION_TYPE_CARD);
			collectionTypePanel.setCollectionType((CollectionType) userObject);
		} else if ((selectedNode instanceof MaterializedViewNode) && (userObject instanceof MaterializedView)) {
			showCard(MATERIALIZED_VIEW_CARD);
			materializedViewPanel.setView((MaterializedView) userObject);
		} else if ((selectedNode instanceof MaterializedViewLogsNode) && (userObject instanceof DbLink)) {
			showCard(MATERIALIZED_VIEW_LOG_CARD);
			materializedViewLogPanel.setLog((DbLink) userObject);
		} else if ((selectedNode instanceof SequenceNode) && (userObject instanceof Sequence)) {
			showCard(SEQUENCE_CARD);
			sequencePanel.load((Sequence) userObject);
		} else if ((selectedNode instanceof NicknamesNode) && (userObject instanceof Type)) {
			showCard(NICKNAME_CARD);
			nicknamePanel.load((Type) userObject);
		} else if ((selectedNode instanceof QueuesNode) && (userObject instanceof Queue)) {
			showCard(QUEUE_CARD);
			queuePanel.load((Queue) userObject);
		} else if ((selectedNode instanceof QueueTablesNode) && (userObject instanceof QueueTable)) {
			showCard(QUEUE_TABLE_CARD);
			queueTablePanel.setQueueTable((QueueTable) userObject);
		} else if ((selectedNode instanceof GlobalTemporaryTablesNode) && (userObject instanceof GlobalTempTable)) {
			showCard(GLOBAL_TEMPORARY_TABLE_CARD);
			globalTemporaryTablePanel.load((GlobalTempTable) userObject);
		} else if ((selectedNode instanceof SynonymNode) && (userObject instanceof Synonym)) {
			showCard(SYNONYM_CARD);
			synonymPanel.load((Synonym) userObject);
		} else if ((selectedNode instanceof LinkNode) && (userObject instanceof LinkObject)) {
			showCard(LINK_CARD);
			linkPanel.setLink((LinkObject) userObject);
		} else if ((selectedNode instanceof PublicLinkContentNode) && (userObject instanceof PublicLinkItem)) {
			showCard(PUBLIC_LINK_CONTENT_CARD);
			publicLinkContentPanel.load((PublicLinkItem) userObject);
		} else if ((selectedNode instanceof DirectoryNode) && (userObject instanceof Directory)) {
			showCard(DIRECTORY_CARD);
			directoryPanel.load((Directory) userObject);
		} else if ((selectedNode instanceof LinkedServerNode) && (userObject instanceof LinkedServer)) {
			showCard(LINKED_SERVER_CARD);
			linkedServerPanel.load((LinkedServer) userObject);
		} else if ((selectedNode instanceof LinkedServersNode) && (userObject instanceof ServerConnection)) {
			showCard(LINKED_SERVERS_CARD);
			linkedServersPanel.setServer((ServerConnection) userObject);
		} else if ((selectedNode instanceof SystemTriggerNode) && (userObject instanceof Trigger)) {
			showCard(SYSTEM_TRIGGER_CARD);
			systemTriggerPanel.load((Trigger) userObject);
		} else if ((selectedNode instanceof DatabaseTriggerNode) && (userObject instanceof DatabaseTriggerObject)) {
			showCard(DATABASE_TRIGGER_CARD);
			databaseTriggerPanel.load((DatabaseTriggerObject) userObject);
		} else if ((selectedNode instanceof PackageNode) && (userObject instanceof DbPackage)) {
			showCard(PACKAGE_CARD);
			packagePanel.load((DbPackage) userObject);
		} else if ((selectedNode instanceof DatafileNode) && (userObject instanceof FileRecord)) {
			showCard(DATA_FILE_CARD);
			dataFilePanel.load((FileRecord) userObject);
		} else if ((selectedNode instanceof SecurityUsersNode) && (userObject instanceof ServerConnection)) {
			showCard(SECURITY_CARD);
			securityPanel.display((ServerConnection) userObject, SecurityPanel.USERS);
		} else if ((selectedNode instanceof SecurityRolesNode) && (userObject instanceof ServerConnection)) {
			showCard(SECURITY_CARD);
			securityPanel.display((ServerConnection) userObject, SecurityPanel.ROLES);
		} else if ((selectedNode instanceof SecurityObjectsNode) && (userObject instanceof ServerConnection)) {
			showCard(SECURITY_CARD);
			securityPanel.display((ServerConnection) userObject, SecurityPanel.OBJECTS);
		} else if ((selectedNode instanceof SecurityPrivilegesNode) && (userObject instanceof ServerConnection)) {
			showCard(SECURITY_CARD);
			securityPanel.display((ServerConnection) userObject, SecurityPanel.PRIVILEGES);
		} else if ((selectedNode instanceof SecurityGroupsNode) && (userObject instanceof ServerConnection)) {
			showCard(SECURITY_CARD);
			securityPanel.display((ServerConnection) userObject, SecurityPanel.GROUPS);
		} else if ((selectedNode instanceof StorageTablespacesNode) && (userObject instanceof ServerConnection)) {
			showCard(STORAGE_CARD);
			storagePanel.display((ServerConnection) userObject, StoragePanel.TABLESPACES);
		} else if ((selectedNode instanceof StorageTablespaceItemsNode) && (userObject instanceof ServerConnection)) {
			showCard(STORAGE_CARD);
			storagePanel.display((ServerConnection) userObject, StoragePanel.TABLESPACES);
		} else if ((selectedNode instanceof StorageFilesNode) && (userObject instanceof ServerConnection)) {
			showCard(STORAGE_CARD);
			storagePanel.display((ServerConnection) userObject, StoragePanel.FILES);
		} else if ((selectedNode instanceof StorageDatafilesNode) && (userObject instanceof ServerConnection)) {
			showCard(STORAGE_CARD);
			storagePanel.display((ServerConnection) userObject, StoragePanel.DATAFILES);
		} else if ((selectedNode instanceof StorageRedoLogsNode) && (userObject instanceof ServerConnection)) {
			showCard(STORAGE_CARD);
			storagePanel.display((ServerConnection) userObject, StoragePanel.REDO_LOGS);
		} else if ((selectedNode instanceof StorageRollbackNode) && (userObject instanceof ServerConnection)) {
			showCard(STORAGE_CARD);
			storagePanel.display((ServerConnection) userObject, StoragePanel.ROLLBACK_SEGMENTS);
		} else if ((selectedNode instanceof StorageCachesNode) && (userObject instanceof ServerConnection)) {
			showCard(STORAGE_CARD);
			storagePanel.display((ServerConnection) userObject, StoragePanel.CACHES);
		} else if ((selectedNode instanceof InstanceGeneralNode) && (userObject instanceof ServerConnection)) {
			showCard(INSTANCE_CARD);
			instancePanel.display((ServerConnection) userObject, false, InstancePanel.GENERAL);
		} else if ((selectedNode instanceof InstanceSummaryNode) && (userObject instanceof ServerConnection)) {
			showCard(INSTANCE_CARD);
			instancePanel.display((ServerConnection) userObject, false, InstancePanel.GENERAL);
		} else if ((selectedNode instanceof InstanceMemoryNode) && (userObject instanceof ServerConnection)) {
			showCard(INSTANCE_CARD);
			instancePanel.display((ServerConnection) userObject, false, InstancePanel.MEMORY);
		} else if ((selectedNode instanceof InstanceProcessesNode) && (userObject instanceof ServerConnection)) {
			showCard(INSTANCE_CARD);
			instancePanel.display((ServerConnection) userObject, false, InstancePanel.PROCESSES);
		} else {
			// Reached for a null selection, for any node and object pair with no branch, and for a
			// DatabaseNode that is neither selectable nor over a Container. The text comes from
			// the message key browsercontentpanel_noselection.
			showError(Messages.getMessage("browsercontentpanel_noselection"));
		}
	}
	
	 
	
	
	
	/**
	 * Returns true only when the node's own user object is a Database whose dialect reports
	 * hasDatabases. A null node, any other user object, or a dialect without databases gives
	 * false. Being static, it reads only the node, not the userObject that dispatchSelection
	 * received.
	 */
	protected static boolean isDatabaseSelectable(DatabaseNode node) {
		if (null == node) {
			return false;
		} else {
			// The && short-circuits, so the cast to Database runs only after instanceof has
			// passed.
			return node.getUserObject() instanceof Database && ((Database) node.getUserObject()).getDialect().hasDatabases();
		}
	}
	
	 
	/**
	 * Sets the label text before switching, so the error card appears with the new message.
	 * ERROR_CARD exists from the constructor, so this path needs no creation step and bypasses
	 * showCard.
	 */
	protected void showError(String message) {
		errorLabel.setText(message);
		cardLayout.show(this, ERROR_CARD);
	}
}
