/*
 * Compares a source and a destination account (Login, SybaseLogin, PostgresUser, PostgresRole or,
 * for any other type, OracleUser) and builds a LoginChangeSet that holds one attribute mismatch
 * plus lists of per-item diffs. compareUsers dispatches on the source's runtime type. Most
 * per-kind methods check scalar attributes in a fixed order and keep only the first difference.
 * They then pair items from both sides by name or by a "schema.object" key, and many of those
 * sections run only when their servercomp_* table exists in the session catalog. Each diff entry
 * gets a status integer, usually 2 for paired and equal, 3 for paired and different, 1 for
 * source-only and 4 for leftover destination entries, and each per-kind method finishes by
 * resetting the change set's status from isMatch().
 */
package com.talnerel.compare;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.CollectionTypeMatcher;
import com.talnerel.codec.DateFormatter;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codec.StringUtils;
import com.talnerel.compare.postgres.DatabasePermissionComparison;
import com.talnerel.compare.postgres.RolePermissionDiff;
import com.talnerel.compare.postgres.RolePermissions;
import com.talnerel.compare.postgres.SchemaDiff;
import com.talnerel.compare.postgres.TablespacePermissionComparison;
import com.talnerel.compare.roles.ColumnPermissionDiff;
import com.talnerel.compare.roles.ObjectPermission;
import com.talnerel.compare.roles.ObjectPermissionDiff;
import com.talnerel.compare.roles.SchemaPermissionDiff;
import com.talnerel.compare.roles.TablespacePermissionDiff;
import com.talnerel.hsqldb.ColumnGrant;
import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.DatabaseSnapshot;
import com.talnerel.hsqldb.Grant;
import com.talnerel.hsqldb.IndexGrant;
import com.talnerel.hsqldb.Language;
import com.talnerel.hsqldb.ObjectGrant;
import com.talnerel.hsqldb.OracleObjectPrivilege;
import com.talnerel.hsqldb.OracleQuota;
import com.talnerel.hsqldb.OracleRoleGrant;
import com.talnerel.hsqldb.OracleUser;
import com.talnerel.hsqldb.PostgresRole;
import com.talnerel.hsqldb.ProcedureGrant;
import com.talnerel.hsqldb.RoleMembership;
import com.talnerel.hsqldb.RoleReference;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.SchemaAccess;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.TableGrant;
import com.talnerel.hsqldb.Tablespace;
import com.talnerel.hsqldb.TablespaceGrant;
import com.talnerel.hsqldb.postgres.OwnedObject;
import com.talnerel.hsqldb.postgres.PostgresObjectPrivilege;
import com.talnerel.hsqldb.postgres.PostgresUser;
import com.talnerel.hsqldb.sqlserver.Endpoint;
import com.talnerel.hsqldb.sqlserver.LinkedServer;
import com.talnerel.hsqldb.Login;
import com.talnerel.hsqldb.sybase.SybaseLogin;
import com.talnerel.permissions.objects.ColumnPermissions;
import com.talnerel.permissions.postgres.DatabasePermission;
import com.talnerel.permissions.postgres.DatabasePermissionCollector;
import com.talnerel.permissions.postgres.SchemaPermission;
import com.talnerel.permissions.postgres.SchemaPermissionCollector;
import com.talnerel.permissions.postgres.TablespacePermission;
import com.talnerel.permissions.postgres.TablespacePermissionCollector;
import com.talnerel.permissions.roles.ColumnPrivileges;
import com.talnerel.permissions.roles.SchemaPermissions;
import com.talnerel.permissions.roles.TablespacePermissions;
import com.talnerel.login.DatabasePermissionSet;
import com.talnerel.permissions.sqlserver.login.EndpointCollector;
import com.talnerel.login.EndpointPermissionSet;
import com.talnerel.permissions.sqlserver.login.LinkedServerCollector;
import com.talnerel.permissions.sqlserver.login.LoginCollector;
import com.talnerel.login.ServerPermissionSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static methods and no fields, so every result depends only on the arguments, the
 * session from AppContext and the Preferences values.
 */
public class ServerComparison {
    /**
     * Each has*Table method asks the current session's catalog for one fixed table name on every
     * call, with no caching. The compare methods call them once per section, so when a table is
     * absent that whole section is left out of the result instead of raising an error.
     */
    public static boolean hasUsersTable() {
        return AppContext.getSession().getCatalog().hasTable("servercomp_users");
    }
    public static boolean hasUserRolesTable() {
        return AppContext.getSession().getCatalog().hasTable("servercomp_user_roles");
    }
    public static boolean hasUserEndpointPermsTable() {
        return AppContext.getSession().getCatalog().hasTable("servercomp_user_endpoint_perms");
    }
    public static boolean hasUserLoginPermsTable() {
        return AppContext.getSession().getCatalog().hasTable("servercomp_user_login_perms");
    }
    public static boolean hasUserServerPermsTable() {
        return AppContext.getSession().getCatalog().hasTable("servercomp_user_server_perms");
    }
    public static boolean hasUserTablespacePermsTable() {
        return AppContext.getSession().getCatalog().hasTable("servercomp_user_tablespace_perms");
    }
    public static boolean hasUserDatabasePermsTable() {
        return AppContext.getSession().getCatalog().hasTable("servercomp_user_database_perms");
    }
    public static boolean hasUserSchemaPermsTable() {
        return AppContext.getSession().getCatalog().hasTable("servercomp_user_schema_perms");
    }
    public static boolean hasUserObjectPermsTable() {
        return AppContext.getSession().getCatalog().hasTable("servercomp_user_object_perms");
    }
    /**
     * Dispatch looks only at sourceUser's runtime type, and the chosen method casts destUser to
     * the same type, so both arguments must be the same kind of account. direction only decides
     * which localized label prefixes each side in mismatch messages.
     */
    public static LoginChangeSet compareUsers(boolean direction, SecurableObject sourceUser,
            SecurableObject destUser, boolean isUserMapped) throws Exception {
        if (sourceUser instanceof Login) {
            return compareSqlServerLogins(direction, sourceUser, destUser, isUserMapped);
        } else if (sourceUser instanceof SybaseLogin) {
            return compareSybaseLogins(direction, sourceUser, destUser, isUserMapped);
        } else if (sourceUser instanceof PostgresUser) {
            return comparePostgresUsers(direction, sourceUser, destUser, isUserMapped);
        } else if (sourceUser instanceof PostgresRole) {
            return comparePostgresRoles(direction, sourceUser, destUser, isUserMapped);
        } else {
            return compareOracleUsers(direction, sourceUser, destUser, isUserMapped);
        }
    }
    static LoginChangeSet comparePostgresUsers(boolean direction, SecurableObject sourceUser,
            SecurableObject destUser, boolean isUserMapped) throws Exception {
		// When direction is true, srcName is the "source" label and dstName the "destination"
		// label. When it is false the labels are swapped, so the caller can pass the accounts in
		// either order and the messages still name the sides correctly.
		String srcName = direction ? Messages.get("commonui_source") : Messages.get("commonui_destination");
		String dstName = !direction ? Messages.get("commonui_source") : Messages.get("commonui_destination");
    	PostgresUser sourceLogin = (PostgresUser)sourceUser;
        PostgresUser destLogin = (PostgresUser)destUser;
        LoginChangeSet match = null;
        // The else-if chain stops at the first differing attribute, in the order login, inherit,
        // superuser, create-roles, create-db-objects, expiry. Only that attribute gets a flag and
        // a message, so a user that differs in both login and superuser reports only flag 1.
        if (sourceLogin.canLogin() != destLogin.canLogin()) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_postgresuser_mismatch_login") + "\n";
        	msg += srcName + " : " + sourceLogin.canLogin() + "\n";
        	msg += dstName + " : " + destLogin.canLogin() + "\n";
        	// Each attribute branch adds its own power-of-two flag (1, 2, 4, 8, 16, 32 in this
        	// chain), keeps the two-line side-by-side message and sets the target name to the
        	// destination user's name.
        	match.addFlag(1L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (sourceLogin.inherits() != destLogin.inherits()) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_postgresuser_mismatch_inherits") + "\n";
        	msg += srcName + " : " + sourceLogin.inherits() + "\n";
        	msg += dstName + " : " + destLogin.inherits() + "\n";
        	match.addFlag(2L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (sourceLogin.isSuperuser() != destLogin.isSuperuser()) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_postgresuser_mismatch_superuser") + "\n";
        	msg += srcName + " : " + sourceLogin.isSuperuser() + "\n";
        	msg += dstName + " : " + destLogin.isSuperuser() + "\n";
        	match.addFlag(4L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (sourceLogin.canCreateRoles() != destLogin.canCreateRoles()) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_postgresuser_mismatch_createroles") + "\n";
        	msg += srcName + " : " + sourceLogin.canCreateRoles() + "\n";
        	msg += dstName + " : " + destLogin.canCreateRoles() + "\n";
        	match.addFlag(8L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (sourceLogin.canCreateDbObjects() != destLogin.canCreateDbObjects()) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_postgresuser_mismatch_createdatabaseobjects") + "\n";
        	msg += srcName + " : " + sourceLogin.canCreateDbObjects() + "\n";
        	msg += dstName + " : " + destLogin.canCreateDbObjects() + "\n";
        	match.addFlag(16L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (!DateFormatter.equal(sourceLogin.getExpires(), destLogin.getExpires())) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_postgresuser_mismatch_expires") + "\n";
        	msg += srcName + " : " + (null == sourceLogin.getExpires() ? "" : sourceLogin.getExpires().toString()) + "\n";
        	msg += dstName + " : " + (null == destLogin.getExpires() ? "" : destLogin.getExpires().toString()) + "\n";
        	match.addFlag(32L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        }
        // When no attribute differs, match is still null here, so a status-2 change set with an
        // empty message is created. Every section below attaches to whichever change set now
        // exists.
        if (null == match)
        	match = new LoginChangeSet(2, sourceUser, destUser, "");
        if (ServerComparison.hasUserRolesTable()) {
            // The copies are working lists. Paired destination memberships are removed from
            // destRoles, so after the loop it holds only memberships that exist on the destination
            // side alone.
            List<RoleMembership> sourceRoles = new ArrayList<RoleMembership>(sourceUser.getRoleMemberships(false));
            List<RoleMembership> destRoles = new ArrayList<RoleMembership>(destUser.getRoleMemberships(false));
            List<ServerRoleMembership> roleMatches = new ArrayList<ServerRoleMembership>();
            for (RoleMembership sourceRole : sourceRoles) {
                // Pairing is by name through findMatchingRole. A pair counts as changed (3) only
                // when the admin option differs, and both entries must be OwnedObject instances or
                // the casts throw.
                RoleMembership destRole = ServerComparison.findMatchingRole(sourceRole, destRoles);
                if (null != destRole) {
                    if (((OwnedObject)sourceRole).isAdminOption() != ((OwnedObject)destRole).isAdminOption()) {
                        roleMatches.add(new ServerRoleMembership(3, sourceRole, destRole));
                    } else {
                        roleMatches.add(new ServerRoleMembership(2, sourceRole, destRole));
                    }
                    destRoles.remove(destRole);
                } else {
                    // destRole is null in this branch, so source-only entries carry the source
                    // membership and a null partner.
                    roleMatches.add(new ServerRoleMembership(1, sourceRole, destRole));
                }
            }
            // Whatever was not removed during pairing is destination-only and gets status 4, with
            // the destination membership in the first slot.
            for (RoleMembership destRole : destRoles) {
                roleMatches.add(new ServerRoleMembership(4, destRole, null));
            }
            match.setMembershipDiffs(roleMatches);
        }
    	// Role privileges are compared without a table check. Both sides are grouped by
    	// "schema.object" key, and equality is decided by the toString text of each
    	// RolePermissions, not by object identity.
    	List<RolePermissionDiff> rolePrivilegeMatches = new ArrayList<RolePermissionDiff>();
        List<PostgresObjectPrivilege> srcPrivs = sourceUser.getRolePrivileges(false);
        List<PostgresObjectPrivilege> dstPrivs = destUser.getRolePrivileges(false);
        Map<String,RolePermissions> srcRolePerms = collectPrivileges(srcPrivs);
        Map<String,RolePermissions> dstRolePerms = collectPrivileges(dstPrivs);
		for (String key : srcRolePerms.keySet()) {
			RolePermissions srcObjPrivs = srcRolePerms.get(key);
			if (dstRolePerms.containsKey(key)) {
				// remove both returns the destination entry and deletes it from the map, so the
				// loop over dstRolePerms below sees only keys the source lacks.
				RolePermissions dstObjPrivs = dstRolePerms.remove(key);
				if (StringUtils.equal(srcObjPrivs.toString(), dstObjPrivs.toString())) {
					rolePrivilegeMatches.add(new RolePermissionDiff(2, srcObjPrivs, dstObjPrivs));
				} else {
					String message = Messages.format("compareserver_postgresuser_mismatch_object_permission", key) + "\n";
					message += srcName + " : " + srcObjPrivs.toString() + "\n";
					message += dstName + " : " + dstObjPrivs.toString() + "\n";
					rolePrivilegeMatches.add(new RolePermissionDiff(3, srcObjPrivs, dstObjPrivs, message));
				}
			} else {
				// A key found only on the source side gives status 1 with a null destination and
				// no message.
				rolePrivilegeMatches.add(new RolePermissionDiff(1, srcObjPrivs, null));
			}
		}
		// Keys still present had no source counterpart. They get status 4, with the destination
		// permissions first and null second.
		for (String key : dstRolePerms.keySet()) {
			RolePermissions obj = dstRolePerms.get(key);
			rolePrivilegeMatches.add(new RolePermissionDiff(4, obj, null));
		}
		match.setRolePermissionDiffs(rolePrivilegeMatches);
        // The tablespace, database and schema sections pair each source key with a destination key
        // of the same name. A source key with no namesake is skipped and destination-only keys are
        // never visited, so these sections list only items present on both sides.
        if (ServerComparison.hasUserTablespacePermsTable()) {
	        Map<Tablespace,TablespacePermission> srcTablespaces = TablespacePermissionCollector.collect(sourceLogin);
	        Map<Tablespace,TablespacePermission> dstTablespaces = TablespacePermissionCollector.collect(destLogin);
	        List<TablespacePermissionComparison> tablespaceMatches = new ArrayList<TablespacePermissionComparison>();
	        for (Tablespace srcKey : srcTablespaces.keySet()) {
	        	TablespacePermission srcObjPrivs = srcTablespaces.get(srcKey);
	        	Tablespace dstKey = findTablespaceByName(srcKey.getName(), dstTablespaces);
	        	if (null != dstKey) {
		        	TablespacePermission dstObjPrivs = dstTablespaces.get(dstKey);
		        	if (StringUtils.equal(srcObjPrivs.toString(), dstObjPrivs.toString())) {
		        		// Unlike the role-privilege section, equal entries here still carry a
		        		// message that shows both permission texts.
		        		String message = Messages.get("compareserver_postgresuser_match_tablespace_permission") + "\n";
						message += srcName + " : " + srcObjPrivs.toString() + "\n";
						message += dstName + " : " + dstObjPrivs.toString() + "\n";
		        		tablespaceMatches.add(new TablespacePermissionComparison(2, message, 
			        			sourceLogin, destLogin, srcKey, dstKey, srcObjPrivs, dstObjPrivs));
		        	} else {
						String message = Messages.get("compareserver_postgresuser_mismatch_tablespace_permission") + "\n";
						message += srcName + " : " + srcObjPrivs.toString() + "\n";
						message += dstName + " : " + dstObjPrivs.toString() + "\n";
		        		tablespaceMatches.add(new TablespacePermissionComparison(3, message, 
			        			sourceLogin, destLogin, srcKey, dstKey, srcObjPrivs, dstObjPrivs));
			        }
	        	}
	        }
	        match.setTablespaceDiffs(tablespaceMatches);
	    }
        // Uses the same name pairing as the tablespace section, with DatabasePermissionCollector
        // supplying a permission object per Database for each user.
        if (ServerComparison.hasUserDatabasePermsTable()) {
	        Map<Database,DatabasePermission> srcDatabases = DatabasePermissionCollector.collect(sourceLogin);
	        Map<Database,DatabasePermission> dstDatabases = DatabasePermissionCollector.collect(destLogin);
	        List<DatabasePermissionComparison> databaseMatches = new ArrayList<DatabasePermissionComparison>();
	        for (Database srcKey : srcDatabases.keySet()) {
	        	DatabasePermission srcObjPrivs = srcDatabases.get(srcKey);
	        	Database dstKey = ServerComparison.findDatabaseByName(srcKey.getName(), dstDatabases);
	        	if (null != dstKey) {
		        	DatabasePermission dstObjPrivs = dstDatabases.get(dstKey);
		        	if (StringUtils.equal(srcObjPrivs.toString(), dstObjPrivs.toString())) {
		        		String message = Messages.get("compareserver_postgresuser_match_database_permission") + "\n";
						message += srcName + " : " + srcObjPrivs.toString() + "\n";
						message += dstName + " : " + dstObjPrivs.toString() + "\n";
						databaseMatches.add(new DatabasePermissionComparison(2, message, 
			        			sourceLogin, destLogin, srcKey, dstKey, srcObjPrivs, dstObjPrivs));
		        	} else {
						String message = Messages.get("compareserver_postgresuser_mismatch_database_permission") + "\n";
						message += srcName + " : " + srcObjPrivs.toString() + "\n";
						message += dstName + " : " + dstObjPrivs.toString() + "\n";
		        		databaseMatches.add(new DatabasePermissionComparison(3, message, 
			        			sourceLogin, destLogin, srcKey, dstKey, srcObjPrivs, dstObjPrivs));
			        }
	        	}
	        }
	        match.setDatabaseDiffs(databaseMatches);
	    }
        // Uses the same name pairing again, over the Schema keys produced by
        // SchemaPermissionCollector for each user.
        if (ServerComparison.hasUserSchemaPermsTable()) {
	        Map<Schema,SchemaPermission> srcSchemas = SchemaPermissionCollector.collect(sourceLogin);
	        Map<Schema,SchemaPermission> dstSchemas = SchemaPermissionCollector.collect(destLogin);
	        List<SchemaDiff> schemaMatches = new ArrayList<SchemaDiff>();
	        for (Schema srcKey : srcSchemas.keySet()) {
	        	SchemaPermission srcObjPrivs = srcSchemas.get(srcKey);
	        	Schema dstKey = ServerComparison.findSchemaByName(srcKey.getName(), dstSchemas);
	        	if (null != dstKey) {
		        	SchemaPermission dstObjPrivs = dstSchemas.get(dstKey);
		        	if (StringUtils.equal(srcObjPrivs.toString(), dstObjPrivs.toString())) {
		        		String message = Messages.get("compareserver_postgresuser_match_schema_permission") + "\n";
						message += srcName + " : " + srcObjPrivs.toString() + "\n";
						message += dstName + " : " + dstObjPrivs.toString() + "\n";
		        		schemaMatches.add(new SchemaDiff(2, message, 
			        			sourceLogin, destLogin, srcKey, dstKey, srcObjPrivs, dstObjPrivs));
		        	} else {
						String message = Messages.get("compareserver_postgresuser_mismatch_schema_permission") + "\n";
						message += srcName + " : " + srcObjPrivs.toString() + "\n";
						message += dstName + " : " + dstObjPrivs.toString() + "\n";
						// A differing schema is recorded only when the source permission text has
						// a value. A schema where only the destination grants something produces
						// no entry at all.
						if (StringUtils.hasValue(srcObjPrivs.toString()))
			        		schemaMatches.add(new SchemaDiff(3, message, 
				        			sourceLogin, destLogin, srcKey, dstKey, srcObjPrivs, dstObjPrivs));
			        }
	        	}
	        }
	        match.setSchemaDiffs(schemaMatches);
	    }
        // The status given to the constructor is replaced by whatever isMatch reports once every
        // diff list is attached, so this must stay the final step.
        match.setStatus(match.isMatch() ? 2 : 3);
        return match;
    }
	/**
	 * Groups each snapshot's column grants by "schema.table" and then by column name, and compares
	 * a table's whole column map as one sorted text from formatPermissionMap. Two tables whose
	 * columns carry the same flags give status 2 even if the grants arrived in a different order.
	 * Keys left in dstTablePerms after the source loop become status-4 entries.
	 */
	public static List compareColumnPermissions(DatabaseSnapshot srcObj, 
			DatabaseSnapshot dstObj, String srcName, String dstName) throws Exception {
        List<ColumnPermissionDiff> results = new ArrayList<ColumnPermissionDiff>();
    	List<ColumnGrant> srcPrivs = srcObj.getColumnGrants();
    	List<ColumnGrant> dstPrivs = dstObj.getColumnGrants();
        Map<String,Map<String,ColumnPrivileges>> srcTablePerms = collectColumnGrants(srcPrivs);
        Map<String,Map<String,ColumnPrivileges>> dstTablePerms = collectColumnGrants(dstPrivs);
		for (String key : srcTablePerms.keySet()) {
			Map<String,ColumnPrivileges> srcObjPrivs = srcTablePerms.get(key);
			// The key was built as schema name, a dot and table name, so index 0 is the schema and
			// index 1 the table: "sales.orders" splits into "sales" and "orders".
			String schema = StringUtils.split(key, "\\.").get(0);
			String table = StringUtils.split(key, "\\.").get(1);
			if (dstTablePerms.containsKey(key)) {
				// Removing the matched key leaves only destination-only tables for the second
				// loop.
				Map<String,ColumnPrivileges> dstObjPrivs = dstTablePerms.remove(key);
				if (StringUtils.equal(formatPermissionMap(srcObjPrivs), formatPermissionMap(dstObjPrivs))) {
					results.add(new ColumnPermissionDiff(2, schema, table, srcObjPrivs, dstObjPrivs));
				} else {
					String message = Messages.format("compareserver_oracleuser_mismatch_column_permission", key) + "\n";
					message += srcName + " : " + formatPermissionMap(srcObjPrivs) + "\n";
					message += dstName + " : " + formatPermissionMap(dstObjPrivs) + "\n";
					results.add(new ColumnPermissionDiff(3, schema, table, srcObjPrivs, dstObjPrivs, message));
				}
			} else {
				results.add(new ColumnPermissionDiff(1, schema, table, srcObjPrivs, null));
			}
		}
		for (String key : dstTablePerms.keySet()) {
			Map<String,ColumnPrivileges> dstObjPrivs = dstTablePerms.get(key);
			// Leftover keys are split again the same way, so destination-only entries still carry
			// the schema and table names separately.
			String schema = StringUtils.split(key, "\\.").get(0);
			String table = StringUtils.split(key, "\\.").get(1);
			results.add(new ColumnPermissionDiff(4, schema, table, dstObjPrivs, null));
		}
        return results;
	}
	/**
	 * Compares the table, view, index and procedure grants that collectObjectGrants groups under
	 * "schema.name" keys. Paired entries are equal when their toString texts match, source-only
	 * keys give 1, and keys left in the destination map give 4.
	 */
	public static List compareObjectPermissions(DatabaseSnapshot srcObj, 
			DatabaseSnapshot dstObj, String srcName, String dstName) throws Exception {
        List<ObjectPermissionDiff> results = new ArrayList<ObjectPermissionDiff>();
        Map<String,ObjectPermission> srcDatabaseGrants = collectObjectGrants(srcObj);
        Map<String,ObjectPermission> dstDatabaseGrants = collectObjectGrants(dstObj);
		for (String key : srcDatabaseGrants.keySet()) {
			ObjectPermission srcObjPrivs = srcDatabaseGrants.get(key);
			if (dstDatabaseGrants.containsKey(key)) {
				ObjectPermission dstObjPrivs = dstDatabaseGrants.remove(key);
				if (StringUtils.equal(srcObjPrivs.toString(), dstObjPrivs.toString())) {
					results.add(new ObjectPermissionDiff(2, srcObjPrivs, dstObjPrivs));
				} else {
					String message = Messages.format("compareserver_postgresuser_mismatch_object_permission", key) + "\n";
					message += srcName + " : " + srcObjPrivs.toString() + "\n";
					message += dstName + " : " + dstObjPrivs.toString() + "\n";
					results.add(new ObjectPermissionDiff(3, srcObjPrivs, dstObjPrivs, message));
				}
			} else {
				results.add(new ObjectPermissionDiff(1, srcObjPrivs, null));
			}
		}
		for (String key : dstDatabaseGrants.keySet()) {
			ObjectPermission obj = dstDatabaseGrants.get(key);
			results.add(new ObjectPermissionDiff(4, obj, null));
		}
        return results;
	}
    /**
     * Both maps start from every tablespace of each side's database, seeded as deselected, so a
     * tablespace with no grant still takes part. Only tablespaces named on both sides produce
     * entries. For a differing pair, the status comes from which side's text is empty, not from
     * which side holds the key.
     */
    public static List compareTablespacePermissions(DatabaseSnapshot srcObj, 
    			DatabaseSnapshot dstObj, String srcName, String dstName) throws Exception {
    	Map<Tablespace,TablespacePermissions> srcObjPrivs = collectTablespaceGrants(srcObj);
    	Map<Tablespace,TablespacePermissions> dstObjPrivs = collectTablespaceGrants(dstObj);
        List<TablespacePermissionDiff> results = new ArrayList<TablespacePermissionDiff>();
		for (Tablespace key : srcObjPrivs.keySet()) {
			TablespacePermissions srcObjPerms = srcObjPrivs.get(key);
			// Pairing goes by name rather than by Tablespace key, because each side's keys come
			// from its own database.
			Tablespace dstKey = findTablespaceByNameMatch(key.getName(), dstObjPrivs);
			if (null != dstKey) {
				TablespacePermissions dstObjPerms = dstObjPrivs.get(dstKey);
				if (StringUtils.equal(srcObjPerms.toString(), dstObjPerms.toString())) {
					String message = Messages.get("compareserver_postgresuser_match_tablespace_permission") + "\n";
					message += srcName + " : " + srcObjPerms.toString() + "\n";
					message += dstName + " : " + dstObjPerms.toString() + "\n";
					results.add(new TablespacePermissionDiff(2, message, srcObjPerms, dstObjPerms, key, dstKey, srcObj, dstObj));
				} else {
					String message = Messages.get("compareserver_postgresuser_mismatch_tablespace_permission") + "\n";
					message += srcName + " : " + srcObjPerms.toString() + "\n";
					message += dstName + " : " + dstObjPerms.toString() + "\n";
					// For differing texts, a source text without a value gives 4, a destination
					// text without a value gives 1, and two non-empty texts give 3. So an
					// ungranted source tablespace against any granted destination one yields 4.
					if (!StringUtils.hasValue(srcObjPerms.toString())) {
						results.add(new TablespacePermissionDiff(4, message, srcObjPerms, dstObjPerms, key, dstKey, srcObj, dstObj));
					} else if (!StringUtils.hasValue(dstObjPerms.toString())) {
						results.add(new TablespacePermissionDiff(1, message, srcObjPerms, dstObjPerms, key, dstKey, srcObj, dstObj));
					} else {
						results.add(new TablespacePermissionDiff(3, message, srcObjPerms, dstObjPerms, key, dstKey, srcObj, dstObj));
					}
				}
			}
		}
    	// Results are ordered by the string form of getSortKey using String.compareTo, so if sort
    	// keys are numbers they order as text and "10" comes before "9". The raw Comparator casts
    	// its Object arguments to the diff type.
    	Collections.sort(results, new Comparator() {
	    	public int compareItems(TablespacePermissionDiff a, TablespacePermissionDiff b) {
	    		return (a.getSortKey() + "").compareTo(b.getSortKey() + "");
	    	}
	    	@Override
	    	public int compare(Object a, Object b) {
	    		return compareItems((TablespacePermissionDiff)a, (TablespacePermissionDiff)b);
	    	}
	    });
        return results;
    }
    /**
     * Uses the same scheme as the tablespace comparison, over schemas seeded with create, usage
     * and drop deselected. Only schemas named on both sides appear, and for differing texts the
     * empty side decides between 4 and 1.
     */
    public static List compareSchemaPermissions(DatabaseSnapshot srcObj, 
    			DatabaseSnapshot dstObj, String srcName, String dstName) throws Exception {
    	Map<Schema,SchemaPermissions> srcObjPrivs = collectSchemaGrants(srcObj);
    	Map<Schema,SchemaPermissions> dstObjPrivs = collectSchemaGrants(dstObj);
        List<SchemaPermissionDiff> results = new ArrayList<SchemaPermissionDiff>();
		for (Schema key : srcObjPrivs.keySet()) {
			SchemaPermissions srcObjPerms = srcObjPrivs.get(key);
			Schema dstKey = findSchemaByNameMatch(key.getName(), dstObjPrivs);
			if (null != dstKey) {
				SchemaPermissions dstObjPerms = dstObjPrivs.get(dstKey);
				if (StringUtils.equal(srcObjPerms.toString(), dstObjPerms.toString())) {
					String message = Messages.get("compareserver_postgresuser_match_schema_permission") + "\n";
					message += srcName + " : " + srcObjPerms.toString() + "\n";
					message += dstName + " : " + dstObjPerms.toString() + "\n";
					results.add(new SchemaPermissionDiff(2, message, srcObjPerms, dstObjPerms, key, dstKey, srcObj, dstObj));
				} else {
					String message = Messages.get("compareserver_postgresuser_mismatch_schema_permission") + "\n";
					message += srcName + " : " + srcObjPerms.toString() + "\n";
					message += dstName + " : " + dstObjPerms.toString() + "\n";
					// An empty source text gives 4, an empty destination text gives 1, and
					// otherwise the status is 3, matching the tablespace rule.
					if (!StringUtils.hasValue(srcObjPerms.toString())) {
						results.add(new SchemaPermissionDiff(4, message, srcObjPerms, dstObjPerms, key, dstKey, srcObj, dstObj));
					} else if (!StringUtils.hasValue(dstObjPerms.toString())) {
						results.add(new SchemaPermissionDiff(1, message, srcObjPerms, dstObjPerms, key, dstKey, srcObj, dstObj));
					} else {
						results.add(new SchemaPermissionDiff(3, message, srcObjPerms, dstObjPerms, key, dstKey, srcObj, dstObj));
					}
				}
			}
		}
    	// Sorts by the text form of each entry's sort key, the same ordering as the tablespace
    	// results.
    	Collections.sort(results, new Comparator() {
	    	public int compareItems(SchemaPermissionDiff a, SchemaPermissionDiff b) {
	    		return (a.getSortKey() + "").compareTo(b.getSortKey() + "");
	    	}
	    	@Override
	    	public int compare(Object a, Object b) {
	    		return compareItems((SchemaPermissionDiff)a, (SchemaPermissionDiff)b);
	    	}
	    });
        return results;
    }
    /**
     * Starts from a status-2 change set with no attribute checks, then compares role members by
     * name and sorts those comparisons. It then attaches the schema, tablespace, object and column
     * diffs whose tables exist, passing the two roles as the DatabaseSnapshot arguments.
     */
    private static LoginChangeSet comparePostgresRoles(boolean direction, SecurableObject sourceUser,
            SecurableObject destUser, boolean isUserMapped) throws Exception {
		String srcName = direction ? Messages.get("commonui_source") : Messages.get("commonui_destination");
		String dstName = !direction ? Messages.get("commonui_source") : Messages.get("commonui_destination");
    	PostgresRole sourceLogin = (PostgresRole)sourceUser;
        PostgresRole destLogin = (PostgresRole)destUser;
    	LoginChangeSet match = new LoginChangeSet(2, sourceUser, destUser, "");
        // ROLE MEMBERS
        List<RoleReference> sourceRoles = new ArrayList<RoleReference>(sourceLogin.getRoles(false));
        List<RoleReference> destRoles = new ArrayList<RoleReference>(destLogin.getRoles(false));
        List<RoleComparison> roleMatches = new ArrayList<RoleComparison>();
        for (RoleReference sourceRole : sourceRoles) {
        	// The lookup goes through the destination role by name. The reference it finds is then
        	// removed from the destRoles copy, so it is not reported again as destination-only.
        	RoleReference destRole = destLogin.findRole(sourceRole.getName());
            if (null != destRole) {
                destRoles.remove(destRole);
                roleMatches.add(new RoleComparison(2, sourceLogin, sourceRole, destRole));
            } else {
                roleMatches.add(new RoleComparison(1, sourceLogin, sourceRole, null));
            }
        }
        for (RoleReference destRole : destRoles) {
            // Destination-only members are recorded with status 4 and sourceLogin as the owning
            // role, the same owner used for every other entry.
            roleMatches.add(new RoleComparison(4, sourceLogin, destRole, null));
        }
    	// Role comparisons are ordered by the text of their sort keys, as in the permission
    	// comparisons.
    	Collections.sort(roleMatches, new Comparator() {
	    	public int compareItems(RoleComparison a, RoleComparison b) {
	    		return (a.getSortKey() + "").compareTo(b.getSortKey() + "");
	    	}
	    	@Override
	    	public int compare(Object a, Object b) {
	    		return compareItems((RoleComparison)a, (RoleComparison)b);
	    	}
	    });
        match.setRoleDiffs(roleMatches);
        if (ServerComparison.hasUserSchemaPermsTable()) {
            List<SchemaPermissionDiff> schemaMatches = compareSchemaPermissions(sourceLogin, destLogin, srcName, dstName);
    		match.setSchemaPermissionDiffs(schemaMatches);
    	}
        if (ServerComparison.hasUserTablespacePermsTable()) {
            List<TablespacePermissionDiff> tablespaceMatches = compareTablespacePermissions(sourceLogin, destLogin, srcName, dstName);
    		match.setTablespacePermissionDiffs(tablespaceMatches);
    	}
        if (ServerComparison.hasUserObjectPermsTable()) {
            List<ObjectPermissionDiff> objectGrantMatches = compareObjectPermissions(sourceLogin, destLogin, srcName, dstName);
    		match.setObjectDiffs(objectGrantMatches);
    	}
        // The column comparison runs under the same object-permissions table check as the object
        // comparison. The class has no separate check for a column table.
        if (ServerComparison.hasUserObjectPermsTable()) {
            List<ColumnPermissionDiff> columnMatches = compareColumnPermissions(sourceLogin, destLogin, srcName, dstName);
    		match.setColumnDiffs(columnMatches);
    	}
        match.setStatus(match.isMatch() ? 2 : 3);
        return match;
    }
	/**
	 * Seeds an entry for every schema of the snapshot's database with create, usage and drop
	 * deselected, then overlays each schema access. Grants naming a null schema, or one outside
	 * that list, are dropped. A later grant for the same schema overwrites all three values of an
	 * earlier one instead of merging. Lookups rely on Schema's equals and hashCode because schemas
	 * are the map's keys.
	 */
	public static Map collectSchemaGrants(DatabaseSnapshot obj) throws Exception {
		Map<Schema,SchemaPermissions> results = new HashMap<Schema,SchemaPermissions>();
		List<SchemaAccess> schemaGrants = obj.getSchemaAccesses();
		// Because the seed list comes from the snapshot's database, the result covers every schema
		// of that database, not only those with grants.
		List<Schema> schemas = obj.getDatabase().getSchemas(false);
		for (Schema schema : schemas) {
			results.put(schema, new SchemaPermissions(schema, CollectionTypeMatcher.DESELECTED, 
					CollectionTypeMatcher.DESELECTED, CollectionTypeMatcher.DESELECTED));
		}
		for (SchemaAccess grant : schemaGrants) {
			Schema schema = grant.getSchema();
			if (null != schema && results.containsKey(schema)) {
				SchemaPermissions perms = results.get(schema);
				perms.setCreate(grant.getCreate());
				perms.setUsage(grant.getUsage());
				perms.setDrop(grant.getDrop());
			}
		}
		return results;
	}
	/**
	 * Uses the same seed-then-overlay pattern with a single state per tablespace, starting
	 * deselected. The last grant seen for a tablespace decides its state, and grants for
	 * tablespaces outside the database's list are ignored.
	 */
	public static Map collectTablespaceGrants(DatabaseSnapshot obj) throws Exception {
		Map<Tablespace,TablespacePermissions> results = new HashMap<Tablespace,TablespacePermissions>();
		List<TablespaceGrant> tablespaceGrants = obj.getTablespaceAccesses();
		List<Tablespace> tablespaces = obj.getDatabase().getTablespaces(false);
		for (Tablespace tablespace : tablespaces) {
			results.put(tablespace, new TablespacePermissions(tablespace, CollectionTypeMatcher.DESELECTED));
		}
		for (TablespaceGrant grant : tablespaceGrants) {
			Tablespace tablespace = grant.getTablespace();
			if (null != tablespace && results.containsKey(tablespace)) {
				TablespacePermissions perms = results.get(tablespace);
				perms.setState(grant.getState());
			}
		}
		return results;
	}
	/**
	 * Checks profile, lock, default tablespace, temporary tablespace and authentication in that
	 * order and keeps only the first mismatch. It then always compares quotas, object grants,
	 * object privileges and column privileges, and compares role memberships only when the roles
	 * table exists.
	 */
	private static LoginChangeSet compareOracleUsers(boolean direction, SecurableObject sourceUser,
            SecurableObject destUser, boolean isUserMapped) throws Exception {
		String srcName = direction ? Messages.get("commonui_source") : Messages.get("commonui_destination");
		String dstName = !direction ? Messages.get("commonui_source") : Messages.get("commonui_destination");
    	OracleUser sourceLogin = (OracleUser)sourceUser;
        OracleUser destLogin = (OracleUser)destUser;
        LoginChangeSet match = null;
        // The profile check runs only when the servercomp_profiles preference is on. When it is
        // off, a profile difference is ignored and the chain moves on to the lock check.
        if (Preferences.getBoolean("servercomp_profiles") && !StringUtils.equal(sourceLogin.getProfile().getName(), destLogin.getProfile().getName())) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_oracleuser_mismatch_profile") + "\n";
        	msg += srcName + " : " + sourceLogin.getProfile() + "\n";
        	msg += dstName + " : " + destLogin.getProfile() + "\n";
        	match.addFlag(1L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (sourceLogin.isLocked() != destLogin.isLocked()) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_oracleuser_mismatch_locked") + "\n";
        	msg += srcName + " : " + sourceLogin.isLocked() + "\n";
        	msg += dstName + " : " + destLogin.isLocked() + "\n";
        	match.addFlag(2L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (sourceLogin.getTablespace() != null && destLogin.getTablespace() != null && !StringUtils.equal(sourceLogin.getTablespace().getName(), destLogin.getTablespace().getName())) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_oracleuser_mismatch_tablespace") + "\n";
        	msg += srcName + " : " + sourceLogin.getTablespace() + "\n";
        	msg += dstName + " : " + destLogin.getTablespace() + "\n";
        	match.addFlag(4L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (!StringUtils.equal(sourceLogin.getTempTablespace().getName(), destLogin.getTempTablespace().getName())) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_oracleuser_mismatch_temp_tablespace") + "\n";
        	msg += srcName + " : " + sourceLogin.getTempTablespace() + "\n";
        	msg += dstName + " : " + destLogin.getTempTablespace() + "\n";
        	match.addFlag(8L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (sourceLogin.isPasswordExpired() != destLogin.isPasswordExpired() || 
        		sourceLogin.isAccountEnabled() != destLogin.isAccountEnabled() ||
        		sourceLogin.isExternal() != destLogin.isExternal()) { 
        	// A difference in any of password-expired, account-enabled or external ends up here as
        	// a single authentication mismatch with flag 16. The message shows each side's
        	// getAuthMethod text rather than the three booleans.
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_oracleuser_mismatch_auth_method") + "\n";
        	msg += srcName + " : " + sourceLogin.getAuthMethod() + "\n";
        	msg += dstName + " : " + destLogin.getAuthMethod() + "\n";
        	match.addFlag(16L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } 
        if (null == match)
        	match = new LoginChangeSet(2, sourceUser, destUser, "");
        // Quotas are checked only for source-database tablespaces that the destination database
        // also has by name. Source-only tablespaces are skipped and destination-only ones are
        // never visited.
        List<QuotaComparison> quotaMatches = new ArrayList<QuotaComparison>();
        List<Tablespace> sourceTablespaces = sourceLogin.getDatabase().getTablespaces(false);
        for (Tablespace sourceTablespace : sourceTablespaces) {
        	Tablespace destTablespace = destLogin.getDatabase().findTablespace(sourceTablespace.getName());
        	if (null != destTablespace) {
            	OracleQuota srcQuota = sourceLogin.getQuota(sourceTablespace.getName());
	        	OracleQuota destQuota = destLogin.getQuota(sourceTablespace.getName());
	        	// A missing quota is shown as the localized "none" text before comparing. Two
	        	// users with no quota on a tablespace therefore compare equal (status 2), with
	        	// both quota objects null.
	        	String srcQuotaText = null == srcQuota ? Messages.get("commonui_none") : srcQuota.toString();
            	String dstQuotaText = null == destQuota ? Messages.get("commonui_none") : destQuota.toString();
            	if (StringUtils.equal(srcQuotaText, dstQuotaText)) {
            		quotaMatches.add(new QuotaComparison(2, sourceTablespace.getName(), srcQuota, destQuota));
            	} else {
            		String message = Messages.format("compareserver_oracleuser_mismatch_quota", sourceTablespace.getName()) + "\n";
            		message += srcName + " : " + srcQuotaText + "\n";
            		message += dstName + " : " + dstQuotaText + "\n";
            		quotaMatches.add(new QuotaComparison(3, sourceTablespace.getName(), srcQuota, destQuota, message));
            	}
    		}
    	}
    	match.setQuotaDiffs(quotaMatches);
        // Unlike the other kinds, a paired membership here counts as changed when either the
        // default-role or the admin-option setting differs. Both entries must be OracleRoleGrant
        // instances for the casts.
        if (ServerComparison.hasUserRolesTable()) {
            List<RoleMembership> sourceRoles = new ArrayList<RoleMembership>(sourceUser.getRoleMemberships(false));
            List<RoleMembership> destRoles = new ArrayList<RoleMembership>(destUser.getRoleMemberships(false));
            List<ServerRoleMembership> roleMatches = new ArrayList<ServerRoleMembership>();
            for (RoleMembership sourceRole : sourceRoles) {
                RoleMembership destRole = ServerComparison.findMatchingRole(sourceRole, destRoles);
                if (null != destRole) {
                    if (((OracleRoleGrant)sourceRole).isDefaultRole() != ((OracleRoleGrant)destRole).isDefaultRole() || 
                    		((OracleRoleGrant)sourceRole).isAdminOption() != ((OracleRoleGrant)destRole).isAdminOption()) {
                        roleMatches.add(new ServerRoleMembership(3, sourceRole, destRole));
                    } else {
                        roleMatches.add(new ServerRoleMembership(2, sourceRole, destRole));
                    }
                    destRoles.remove(destRole);
                } else {
                    roleMatches.add(new ServerRoleMembership(1, sourceRole, destRole));
                }
            }
            for (RoleMembership destRole : destRoles) {
                roleMatches.add(new ServerRoleMembership(4, destRole, null));
            }
            match.setMembershipDiffs(roleMatches);
        }
    	// Object grants are driven by the two databases' grant lists. Each source grant whose
    	// object name also appears in the destination list is then looked up on each user by that
    	// name.
    	List<ObjectGrantComparison> grantMatches = new ArrayList<ObjectGrantComparison>();
        List<Grant> destObjects = destUser.getDatabase().getGrants();
        List<Grant> sourceObjects = sourceUser.getDatabase().getGrants();
        for (Grant grant : sourceObjects) {
        	if (ServerComparison.containsSameName(grant, destObjects)) {
        		// Either lookup can return null when that user holds nothing under the name. The
        		// branches give 2 when both are null, 4 when only the destination has one, 1 when
        		// only the source has one, 3 when the grant options differ, and 2 otherwise.
        		ObjectGrant sourceGrant = (ObjectGrant)sourceUser.getObject(grant.getObjectName());
        		ObjectGrant destGrant = (ObjectGrant)destUser.getObject(grant.getObjectName());
            	if (sourceGrant == null && destGrant == null) {
            		grantMatches.add(new ObjectGrantComparison(2, grant.getObjectName(), sourceGrant, destGrant));
            	} else if (sourceGrant == null) {
            		grantMatches.add(new ObjectGrantComparison(4, grant.getObjectName(), destGrant, null));
            	} else if (destGrant == null) {
            		grantMatches.add(new ObjectGrantComparison(1, grant.getObjectName(), sourceGrant, null));
            	} else if (sourceGrant.getGrantOption() != destGrant.getGrantOption()) {
            		grantMatches.add(new ObjectGrantComparison(3, grant.getObjectName(), sourceGrant, destGrant));
            	} else {
            		grantMatches.add(new ObjectGrantComparison(2, grant.getObjectName(), sourceGrant, destGrant));
            	}
        	}
        }
        match.setObjectGrantDiffs(grantMatches);
    	// Object privileges are grouped by "schema.object" through collectDatabaseGrants and
    	// compared by the text of each ObjectPrivileges, with the same remove-then-leftovers
    	// pairing used for the other keyed sections.
    	List<ObjectPrivilegeComparison> rolePrivilegeMatches = new ArrayList<ObjectPrivilegeComparison>();
        List<OracleObjectPrivilege> srcPrivs = sourceUser.getRolePrivileges(false);
        List<OracleObjectPrivilege> dstPrivs = destUser.getRolePrivileges(false);
        Map<String,ObjectPrivileges> srcDatabaseGrants = collectDatabaseGrants(srcPrivs);
        Map<String,ObjectPrivileges> dstDatabaseGrants = collectDatabaseGrants(dstPrivs);
		for (String key : srcDatabaseGrants.keySet()) {
			ObjectPrivileges srcObjPrivs = srcDatabaseGrants.get(key);
			if (dstDatabaseGrants.containsKey(key)) {
				ObjectPrivileges dstObjPrivs = dstDatabaseGrants.remove(key);
				if (StringUtils.equal(srcObjPrivs.toString(), dstObjPrivs.toString())) {
					rolePrivilegeMatches.add(new ObjectPrivilegeComparison(2, srcObjPrivs, dstObjPrivs));
				} else {
					String message = Messages.format("compareserver_oracleuser_mismatch_object_permission", key) + "\n";
					message += srcName + " : " + srcObjPrivs.toString() + "\n";
					message += dstName + " : " + dstObjPrivs.toString() + "\n";
					rolePrivilegeMatches.add(new ObjectPrivilegeComparison(3, srcObjPrivs, dstObjPrivs, message));
				}
			} else {
				rolePrivilegeMatches.add(new ObjectPrivilegeComparison(1, srcObjPrivs, null));
			}
		}
		for (String key : dstDatabaseGrants.keySet()) {
			ObjectPrivileges obj = dstDatabaseGrants.get(key);
			rolePrivilegeMatches.add(new ObjectPrivilegeComparison(4, obj, null));
		}
		match.setObjectPrivilegeDiffs(rolePrivilegeMatches);
    	// Column privileges come from collectColumnPrivileges, which also tracks insert. Per-table
    	// column maps are compared through formatPermissionMapAlt.
    	List<ColumnPrivilegeComparison> columnGrantsMatches = new ArrayList<ColumnPrivilegeComparison>();
        List<ColumnGrant> srcColumnPrivs = sourceUser.getColumnGrants();
        List<ColumnGrant> dstColumnPrivs = destUser.getColumnGrants();
        Map<String,Map<String,ColumnPermissions>> srcTablePerms = collectColumnPrivileges(srcColumnPrivs);
        Map<String,Map<String,ColumnPermissions>> dstTablePerms = collectColumnPrivileges(dstColumnPrivs);
		for (String key : srcTablePerms.keySet()) {
			Map<String,ColumnPermissions> srcObjPrivs = srcTablePerms.get(key);
			String schema = StringUtils.split(key, "\\.").get(0);
			String table = StringUtils.split(key, "\\.").get(1);
			if (dstTablePerms.containsKey(key)) {
				Map<String,ColumnPermissions> dstObjPrivs = dstTablePerms.remove(key);
				if (StringUtils.equal(formatPermissionMapAlt(srcObjPrivs), formatPermissionMapAlt(dstObjPrivs))) {
					columnGrantsMatches.add(new ColumnPrivilegeComparison(2, schema, table, srcObjPrivs, dstObjPrivs));
				} else {
					String message = Messages.format("compareserver_oracleuser_mismatch_column_permission", key) + "\n";
					message += srcName + " : " + formatPermissionMapAlt(srcObjPrivs) + "\n";
					message += dstName + " : " + formatPermissionMapAlt(dstObjPrivs) + "\n";
					columnGrantsMatches.add(new ColumnPrivilegeComparison(3, schema, table, srcObjPrivs, dstObjPrivs, message));
				}
			} else {
				columnGrantsMatches.add(new ColumnPrivilegeComparison(1, schema, table, srcObjPrivs, null));
			}
		}
		for (String key : dstTablePerms.keySet()) {
			Map<String,ColumnPermissions> dstObjPrivs = dstTablePerms.get(key);
			String schema = StringUtils.split(key, "\\.").get(0);
			String table = StringUtils.split(key, "\\.").get(1);
			columnGrantsMatches.add(new ColumnPrivilegeComparison(4, schema, table, dstObjPrivs, null));
		}
		match.setColumnPrivilegeDiffs(columnGrantsMatches);
        match.setStatus(match.isMatch() ? 2 : 3);
        return match;
    }
    // Renders the map as "key[value]" entries sorted by key.
    public static String formatPermissionMap(Map map) {
    	List<String> keys = new ArrayList<String>(map.keySet());
    	StringBuilder builder = new StringBuilder();
    	// Sorting the keys makes the text independent of the map's iteration order, which is what
    	// lets callers test two maps for equality by string. For example, {b→X, a→Y} renders as
    	// "a[Y], b[X]", with each value printed through its own toString.
    	Collections.sort(keys);
    	for (String key : keys) {
    		if (builder.length() > 0)
    			builder.append(", ");
    		builder.append(key).append("[").append(map.get(key)).append("]");
    	}
    	return builder.toString();
    }
    /**
     * Produces exactly the same text as formatPermissionMap: entries sorted by key, written as
     * key[value] and joined by ", ". compareOracleUsers uses this variant for its column
     * privileges.
     */
    public static String formatPermissionMapAlt(Map map) {
    	List<String> keys = new ArrayList<String>(map.keySet());
    	StringBuilder builder = new StringBuilder();
    	Collections.sort(keys);
    	for (String key : keys) {
    		if (builder.length() > 0)
    			builder.append(", ");
    		builder.append(key).append("[").append(map.get(key)).append("]");
    	}
    	return builder.toString();
    }
    /**
     * Builds a two-level map from a "schema.table" key, then the column name, to one
     * ColumnPermissions seeded with insert, update and references deselected. One grant can set
     * several flags at once: a grantable grant with insert and update marks both SELECTED, and a
     * non-grantable one marks them INDETERMINATE. A flag the grant lacks keeps its earlier value,
     * so grants on the same column accumulate.
     */
    public static Map collectColumnPrivileges(List list) {
    	Map<String,Map<String,ColumnPermissions>> results = new HashMap<String,Map<String,ColumnPermissions>>();
    	for (ColumnGrant grant : (List<ColumnGrant>) list) {
    		String column = grant.getColumn().getName();
    		String key = grant.getTable().getSchema().getName() + "." + grant.getTable().getName();
    		if (!results.containsKey(key)) {
    			results.put(key, new HashMap<String,ColumnPermissions>());
    		}
    		Map<String,ColumnPermissions> columns = results.get(key);
    		if (!columns.containsKey(column)) {
    			columns.put(column, new ColumnPermissions(grant.getColumn(), CollectionTypeMatcher.DESELECTED, 
    					CollectionTypeMatcher.DESELECTED, CollectionTypeMatcher.DESELECTED));
    		}
    		ColumnPermissions perms = columns.get(column);
    		if (grant.isInsert()) {
    			perms.setInsert(grant.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		}
    		if (grant.isUpdate()) {
    			perms.setUpdate(grant.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		}
    		if (grant.isReferences()) {
    			perms.setReferences(grant.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		}
    	}
    	return results;
    }
    /**
     * Uses the same two-level grouping as collectColumnPrivileges, but each ColumnPrivileges
     * tracks only update and references, so an insert grant on a column leaves no trace here.
     */
    public static Map collectColumnGrants(List list) {
    	Map<String,Map<String,ColumnPrivileges>> results = new HashMap<String,Map<String,ColumnPrivileges>>();
    	for (ColumnGrant grant : (List<ColumnGrant>) list) {
    		String column = grant.getColumn().getName();
    		String key = grant.getTable().getSchema().getName() + "." + grant.getTable().getName();
    		if (!results.containsKey(key)) {
    			results.put(key, new HashMap<String,ColumnPrivileges>());
    		}
    		Map<String,ColumnPrivileges> columns = results.get(key);
    		// The first grant seen for a column creates its entry with both flags deselected, and
    		// later grants only raise the flags they carry.
    		if (!columns.containsKey(column)) {
    			columns.put(column, new ColumnPrivileges(grant.getColumn(), CollectionTypeMatcher.DESELECTED, CollectionTypeMatcher.DESELECTED));
    		}
    		ColumnPrivileges perms = columns.get(column);
    		if (grant.isUpdate()) {
    			perms.setUpdate(grant.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		}
    		if (grant.isReferences()) {
    			perms.setReferences(grant.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		}
    	}
    	return results;
    }
    /**
     * Groups privileges under the schema name, a dot and the object name. The else-if chain means
     * one record sets only the first kind it reports, in the order select, insert, update, delete,
     * alter, index, references, execute, read, write, debug, flashback. A record reporting both
     * select and insert therefore only sets select. Grantable gives SELECTED, otherwise
     * INDETERMINATE, and separate records for the same object accumulate into one
     * ObjectPrivileges.
     */
    public static Map collectDatabaseGrants(List list) {
    	Map<String,ObjectPrivileges> results = new HashMap<String,ObjectPrivileges>();
    	for (OracleObjectPrivilege priv : (List<OracleObjectPrivilege>) list) {
    		String key = priv.getSchema().getName() + "." + priv.getObjectName();
    		if (!results.containsKey(key)) {
    			results.put(key, new ObjectPrivileges(priv.getSchema().getName(), priv.getObjectName()));
    		}
    		ObjectPrivileges perms = results.get(key);
    		if (priv.isSelect()) {
    			perms.setSelect(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isInsert()) {
    			perms.setInsert(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isUpdate()) {
    			perms.setUpdate(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isDelete()) {
    			perms.setDelete(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isAlter()) {
    			perms.setAlter(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isIndex()) {
    			perms.setIndex(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isReferences()) {
    			perms.setReferences(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isExecute()) {
    			perms.setExecute(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isRead()) {
    			perms.setRead(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isWrite()) {
    			perms.setWrite(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isDebug()) {
    			perms.setDebug(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isFlashback()) {
    			perms.setFlashback(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		}
    	}
    	return results;
    }
    /**
     * Table and view grants share one key space, so a view and a table with the same schema and
     * name fold into a single entry. Each table or view grant replaces all eight values of that
     * entry rather than merging with an earlier grant. Entries first created from a table or view
     * get an empty type string.
     */
    public static Map collectObjectGrants(DatabaseSnapshot obj) throws Exception {
    	Map<String,ObjectPermission> results = new HashMap<String,ObjectPermission>();
    	for (TableGrant grant : (List<TableGrant>) obj.getTableGrants()) {
    		String key = grant.getTable().getSchema().getName() + "." + grant.getTable().getName();
    		if (!results.containsKey(key)) {
    			results.put(key, new ObjectPermission(grant.getTable().getSchema().getName(), grant.getTable().getName(), ""));
    		}
    		ObjectPermission perms = results.get(key);
    		perms.setSelect(grant.getSelect());
    		perms.setInsert(grant.getInsert());
    		perms.setUpdate(grant.getUpdate());
    		perms.setDelete(grant.getDelete());
    		perms.setAlter(grant.getAlter());
    		perms.setIndex(grant.getIndex());
    		perms.setReferences(grant.getReferences());
    		perms.setControl(grant.getControl());
    	}
    	for (TableGrant grant : (List<TableGrant>) obj.getViewGrants()) {
    		String key = grant.getTable().getSchema().getName() + "." + grant.getTable().getName();
    		if (!results.containsKey(key)) {
    			results.put(key, new ObjectPermission(grant.getTable().getSchema().getName(), grant.getTable().getName(), ""));
    		}
    		ObjectPermission perms = results.get(key);
    		perms.setSelect(grant.getSelect());
    		perms.setInsert(grant.getInsert());
    		perms.setUpdate(grant.getUpdate());
    		perms.setDelete(grant.getDelete());
    		perms.setAlter(grant.getAlter());
    		perms.setIndex(grant.getIndex());
    		perms.setReferences(grant.getReferences());
    		perms.setControl(grant.getControl());
    	}
    	// Index entries are created with type "INDEX" and only ever set control. If the key
    	// already exists, only its control value is overwritten and the entry keeps the type it
    	// was created with.
    	for (IndexGrant grant : (List<IndexGrant>) obj.getIndexGrants()) {
    		String key = grant.getIndex().getSchema().getName() + "." + grant.getIndex().getName();
    		if (!results.containsKey(key)) {
    			results.put(key, new ObjectPermission(grant.getIndex().getSchema().getName(), grant.getIndex().getName(), "INDEX"));
    		}
    		results.get(key).setControl(grant.getControl());
    	}
    	// Procedure entries are created with type "PROCEDURE" and only set execute, using the same
    	// keep-existing-entry rule as indexes.
    	for (ProcedureGrant grant : (List<ProcedureGrant>) obj.getProcedureGrants()) {
    		String key = grant.getProcedure().getSchema().getName() + "." + grant.getProcedure().getName();
    		if (!results.containsKey(key)) {
    			results.put(key, new ObjectPermission(grant.getProcedure().getSchema().getName(), grant.getProcedure().getName(), "PROCEDURE"));
    		}
    		results.get(key).setExecute(grant.getExecute());
    	}
    	return results;
    }
    /**
     * Uses the same first-match grouping as collectDatabaseGrants, covering select through connect
     * into RolePermissions keyed by "schema.object". Grantable records give SELECTED and others
     * INDETERMINATE.
     */
    public static Map collectPrivileges(List list) {
    	Map<String,RolePermissions> results = new HashMap<String,RolePermissions>();
    	for (PostgresObjectPrivilege priv : (List<PostgresObjectPrivilege>) list) {
    		String key = priv.getSchema().getName() + "." + priv.getObjectName();
    		if (!results.containsKey(key)) {
    			results.put(key, new RolePermissions(priv.getSchema().getName(), priv.getObjectName()));
    		}
    		RolePermissions perms = results.get(key);
    		if (priv.isSelect()) {
    			perms.setSelect(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isInsert()) {
    			perms.setInsert(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isUpdate()) {
    			perms.setUpdate(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isDelete()) {
    			perms.setDelete(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isTruncate()) {
    			perms.setTruncate(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isReferences()) {
    			perms.setReferences(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isTrigger()) {
    			perms.setTrigger(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isExecute()) {
    			perms.setExecute(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isUsage()) {
    			perms.setUsage(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isCreate()) {
    			perms.setCreate(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		} else if (priv.isConnect()) {
    			perms.setConnect(priv.isGrantable() ? CollectionTypeMatcher.SELECTED : CollectionTypeMatcher.INDETERMINATE);
    		}
    	}
    	return results;
    }
    /**
     * A linear scan that returns true at the first grant whose object name equals this grant's
     * under StringUtils.equal. Each call costs one pass over grants, and compareOracleUsers calls
     * it once per source grant.
     */
    public static boolean containsSameName(Grant grant, List grants) {
    	for (Grant next : (List<Grant>) grants) {
    		if (StringUtils.equal(next.getObjectName(), grant.getObjectName()))
    			return true;
    	}
    	return false;
    }
    /**
     * Checks default database, language and full name in that order and keeps the first mismatch
     * with flag 2, 4 or 128. It then pairs role memberships by name when the roles table exists;
     * paired memberships are always status 2 because no membership attribute is compared.
     */
    private static LoginChangeSet compareSybaseLogins(boolean direction, SecurableObject sourceUser,
            SecurableObject destUser, boolean isUserMapped) throws Exception {
		String srcName = direction ? Messages.get("commonui_source") : Messages.get("commonui_destination");
		String dstName = !direction ? Messages.get("commonui_source") : Messages.get("commonui_destination");
    	SybaseLogin sourceLogin = (SybaseLogin)sourceUser;
        SybaseLogin destLogin = (SybaseLogin)destUser;
    	LoginChangeSet match = null;
        // getDefaultDatabase() is dereferenced on both sides, so each login is expected to have a
        // default database when this is called.
        if (!StringUtils.equal(sourceLogin.getDefaultDatabase().getName(), destLogin.getDefaultDatabase().getName())) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_sqlserverlogin_mismatch_database") + "\n";
        	msg += srcName + " : " + sourceLogin.getDefaultDatabase() + "\n";
        	msg += dstName + " : " + destLogin.getDefaultDatabase() + "\n";
        	match.addFlag(2L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (!sameSecurityPolicy(sourceLogin.getLanguage(), destLogin.getLanguage())) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_sqlserverlogin_mismatch_language") + "\n";
        	msg += srcName + " : " + sourceLogin.getLanguage() + "\n";
        	msg += dstName + " : " + destLogin.getLanguage() + "\n";
        	match.addFlag(4L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (!StringUtils.equal(sourceLogin.getFullName(), destLogin.getFullName())) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_sybaseserverlogin_mismatch_fullname") + "\n";
        	msg += srcName + " : " + sourceLogin.getFullName() + "\n";
        	msg += dstName + " : " + destLogin.getFullName() + "\n";
        	match.addFlag(128L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } 
        if (null == match)
        	match = new LoginChangeSet(2, sourceUser, destUser, "");
        if (ServerComparison.hasUserRolesTable()) {
            List<RoleMembership> sourceRoles = new ArrayList<RoleMembership>(sourceUser.getRoleMemberships(false));
            List<RoleMembership> destRoles = new ArrayList<RoleMembership>(destUser.getRoleMemberships(false));
            List<ServerRoleMembership> roleMatches = new ArrayList<ServerRoleMembership>();
            for (RoleMembership sourceRole : sourceRoles) {
                RoleMembership destRole = ServerComparison.findMatchingRole(sourceRole, destRoles);
                if (null != destRole) {
                    roleMatches.add(new ServerRoleMembership(2, sourceRole, destRole));
                    destRoles.remove(destRole);
                } else {
                    roleMatches.add(new ServerRoleMembership(1, sourceRole, destRole));
                }
            }
            for (RoleMembership destRole : destRoles) {
                roleMatches.add(new ServerRoleMembership(4, destRole, null));
            }
            match.setMembershipDiffs(roleMatches);
        }
        match.setStatus(match.isMatch() ? 2 : 3);
        return match;
    }
    /**
     * Compares authentication type, default database and language for every login. Deny, connect,
     * password-policy and password-expiration settings are compared only when the source uses SQL
     * authentication, and the first difference sets one flag from 1 to 64. It then adds role
     * memberships and the endpoint, linked-server and login permission sections, each behind its
     * own table check.
     */
    private static LoginChangeSet compareSqlServerLogins(boolean direction, SecurableObject sourceUser,
            SecurableObject destUser, boolean isUserMapped) throws Exception {
		String srcName = direction ? Messages.get("commonui_source") : Messages.get("commonui_destination");
		String dstName = !direction ? Messages.get("commonui_source") : Messages.get("commonui_destination");
    	Login sourceLogin = (Login)sourceUser;
        Login destLogin = (Login)destUser;
    	LoginChangeSet match = null;
        if (sourceLogin.isSqlAuthentication() != destLogin.isSqlAuthentication()) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_sqlserverlogin_mismatch_type") + "\n";
        	msg += srcName + " : " + sourceLogin.isSqlAuthentication() + "\n";
        	msg += dstName + " : " + destLogin.isSqlAuthentication() + "\n";
        	match.addFlag(1L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (!StringUtils.equal(sourceLogin.getDefaultDatabase().getName(), destLogin.getDefaultDatabase().getName())) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_sqlserverlogin_mismatch_database") + "\n";
        	msg += srcName + " : " + sourceLogin.getDefaultDatabase() + "\n";
        	msg += dstName + " : " + destLogin.getDefaultDatabase() + "\n";
        	match.addFlag(2L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (!sameSecurityPolicy(sourceLogin.getDefaultLanguage(), destLogin.getDefaultLanguage())) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_sqlserverlogin_mismatch_language") + "\n";
        	msg += srcName + " : " + sourceLogin.getDefaultLanguage() + "\n";
        	msg += dstName + " : " + destLogin.getDefaultLanguage() + "\n";
        	match.addFlag(4L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (sourceLogin.isSqlAuthentication() && sourceLogin.isDenied() != destLogin.isDenied()) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_sqlserverlogin_mismatch_deny") + "\n";
        	msg += srcName + " : " + sourceLogin.isDenied() + "\n";
        	msg += dstName + " : " + destLogin.isDenied() + "\n";
        	match.addFlag(8L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (sourceLogin.isSqlAuthentication() && sourceLogin.getConnectPermission() != destLogin.getConnectPermission()) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_sqlserverlogin_mismatch_connect") + "\n";
        	msg += srcName + " : " + sourceLogin.getConnectPermission() + "\n";
        	msg += dstName + " : " + destLogin.getConnectPermission() + "\n";
        	match.addFlag(16L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (sourceLogin.isSqlAuthentication() && sourceLogin.isPasswordPolicyEnforced() != destLogin.isPasswordPolicyEnforced()) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_sqlserverlogin_mismatch_policy") + "\n";
        	msg += srcName + " : " + sourceLogin.isPasswordPolicyEnforced() + "\n";
        	msg += dstName + " : " + destLogin.isPasswordPolicyEnforced() + "\n";
        	match.addFlag(32L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } else if (sourceLogin.isSqlAuthentication() && sourceLogin.isPasswordExpirationEnforced() != destLogin.isPasswordExpirationEnforced()) {
        	match = new LoginChangeSet(3, sourceUser, destUser);
        	String msg = Messages.get("compareserver_sqlserverlogin_mismatch_expiration") + "\n";
        	msg += srcName + " : " + sourceLogin.isPasswordExpirationEnforced() + "\n";
        	msg += dstName + " : " + destLogin.isPasswordExpirationEnforced() + "\n";
        	match.addFlag(64L);
        	match.setMessage(msg);
        	match.setTargetName(destUser.getName());
        } 
        if (null == match)
        	match = new LoginChangeSet(2, sourceUser, destUser, "");
        // Role memberships are paired by name, with no membership attribute compared, so a pair is
        // always status 2.
        if (ServerComparison.hasUserRolesTable()) {
            List<RoleMembership> sourceRoles = new ArrayList<RoleMembership>(sourceUser.getRoleMemberships(false));
            List<RoleMembership> destRoles = new ArrayList<RoleMembership>(destUser.getRoleMemberships(false));
            List<ServerRoleMembership> roleMatches = new ArrayList<ServerRoleMembership>();
            for (RoleMembership sourceRole : sourceRoles) {
                RoleMembership destRole = ServerComparison.findMatchingRole(sourceRole, destRoles);
                if (null != destRole) {
                    roleMatches.add(new ServerRoleMembership(2, sourceRole, destRole));
                    destRoles.remove(destRole);
                } else {
                    roleMatches.add(new ServerRoleMembership(1, sourceRole, destRole));
                }
            }
            for (RoleMembership destRole : destRoles) {
                roleMatches.add(new ServerRoleMembership(4, destRole, null));
            }
            match.setMembershipDiffs(roleMatches);
        }
        // Endpoints are paired by name. Equal pairs get status 2 with an empty message, differing
        // pairs get 3, and endpoints present on only one side are not recorded.
        if (ServerComparison.hasUserEndpointPermsTable()) {
	        Map<Endpoint,DatabasePermissionSet> srcEndpoints = EndpointCollector.collect(sourceLogin);
	        Map<Endpoint,DatabasePermissionSet> dstEndpoints = EndpointCollector.collect(destLogin);
	        List<DatabaseSecurable> endpointMatches = new ArrayList<DatabaseSecurable>();
	        for (Endpoint srcKey : srcEndpoints.keySet()) {
	        	DatabasePermissionSet srcObjPrivs = srcEndpoints.get(srcKey);
	        	Endpoint dstKey = ServerComparison.findSqlServerEndpointByName(srcKey.getName(), dstEndpoints);
	        	if (null != dstKey) {
		        	DatabasePermissionSet dstObjPrivs = dstEndpoints.get(dstKey);
		        	if (StringUtils.equal(srcObjPrivs.toString(), dstObjPrivs.toString())) {
		        		endpointMatches.add(new DatabaseSecurable(2, "", sourceLogin, destLogin, srcKey, dstKey, srcObjPrivs, dstObjPrivs));
		        	} else {
						String message = Messages.get("compareserver_sqlserverlogin_mismatch_endpoint_permission") + "\n";
						message += srcName + " : " + srcObjPrivs.toString() + "\n";
						message += dstName + " : " + dstObjPrivs.toString() + "\n";
			        	endpointMatches.add(new DatabaseSecurable(3, message, sourceLogin, destLogin, srcKey, dstKey, srcObjPrivs, dstObjPrivs));
			        }
	        	}
	        }
	        match.setEndpointDiffs(endpointMatches);
	    }
        // Linked servers use the same pairing, again keeping only servers found by name on both
        // sides.
        if (ServerComparison.hasUserServerPermsTable()) {
	        Map<LinkedServer,ServerPermissionSet> srcServers = LinkedServerCollector.collect(sourceLogin);
	        Map<LinkedServer,ServerPermissionSet> dstServers = LinkedServerCollector.collect(destLogin);
	        List<ServerSecurable> serverMatches = new ArrayList<ServerSecurable>();
	        for (LinkedServer srcKey : srcServers.keySet()) {
	        	ServerPermissionSet srcObjPrivs = srcServers.get(srcKey);
	        	LinkedServer dstKey = ServerComparison.findSqlServerServerByName(srcKey.getName(), dstServers);
	        	if (null != dstKey) {
		        	ServerPermissionSet dstObjPrivs = dstServers.get(dstKey);
		        	if (StringUtils.equal(srcObjPrivs.toString(), dstObjPrivs.toString())) {
		        		serverMatches.add(new ServerSecurable(2, "", sourceLogin, destLogin, srcKey, dstKey, srcObjPrivs, dstObjPrivs));
		        	} else {
						String message = Messages.get("compareserver_sqlserverlogin_mismatch_server_permission") + "\n";
						message += srcName + " : " + srcObjPrivs.toString() + "\n";
						message += dstName + " : " + dstObjPrivs.toString() + "\n";
			        	serverMatches.add(new ServerSecurable(3, message, sourceLogin, destLogin, srcKey, dstKey, srcObjPrivs, dstObjPrivs));
			        }
	        	}
	        }
	        match.setServerDiffs(serverMatches);
	    }
        // Permission sets keyed by other logins follow the same scheme, pairing keys through
        // findSqlServerLoginByName.
        if (ServerComparison.hasUserLoginPermsTable()) {
	        Map<Login,EndpointPermissionSet> srcLogins = LoginCollector.collect(sourceLogin);
	        Map<Login,EndpointPermissionSet> dstLogins = LoginCollector.collect(destLogin);
	        List<EndpointSecurable> loginMatches = new ArrayList<EndpointSecurable>();
	        for (Login srcKey : srcLogins.keySet()) {
	        	EndpointPermissionSet srcObjPrivs = srcLogins.get(srcKey);
	        	Login dstKey = ServerComparison.findSqlServerLoginByName(srcKey.getName(), dstLogins);
	        	if (null != dstKey) {
		        	EndpointPermissionSet dstObjPrivs = dstLogins.get(dstKey);
		        	if (StringUtils.equal(srcObjPrivs.toString(), dstObjPrivs.toString())) {
		        		loginMatches.add(new EndpointSecurable(2, "", sourceLogin, destLogin, srcKey, dstKey, srcObjPrivs, dstObjPrivs));
		        	} else {
						String message = Messages.get("compareserver_sqlserverlogin_mismatch_login_permission") + "\n";
						message += srcName + " : " + srcObjPrivs.toString() + "\n";
						message += dstName + " : " + dstObjPrivs.toString() + "\n";
			        	loginMatches.add(new EndpointSecurable(3, message, sourceLogin, destLogin, srcKey, dstKey, srcObjPrivs, dstObjPrivs));
			        }
	        	}
	        }
	        match.setLoginDiffs(loginMatches);
	    }
        match.setStatus(match.isMatch() ? 2 : 3);
        return match;
    }
    /**
     * Returns the first key whose name equals name under StringUtils.equal, or null. With
     * duplicate names, which one wins depends on the map's key iteration order. Every key must be
     * a Login or the cast throws.
     */
    private static Login findSqlServerLoginByName(String name, Map dstServers) {
    	for (Object next1 : dstServers.keySet()) {
    		Login next = (Login)next1;
    		if (StringUtils.equal(name, next.getName()))
    			return next;
    	}
    	return null;
    }
    /**
     * Uses the same first-name-match scan over Endpoint keys; it returns null when no endpoint has
     * that name.
     */
    private static Endpoint findSqlServerEndpointByName(String name, Map dstServers) {
    	for (Object next1 : dstServers.keySet()) {
    		Endpoint next = (Endpoint)next1;
    		if (StringUtils.equal(name, next.getName()))
    			return next;
    	}
    	return null;
    }
    /**
     * Uses the same scan over Tablespace keys and is the lookup the PostgresUser tablespace
     * section relies on.
     */
    static Tablespace findTablespaceByName(String name, Map dstServers) {
    	for (Object next1 : dstServers.keySet()) {
    		Tablespace next = (Tablespace)next1;
    		if (StringUtils.equal(name, next.getName()))
    			return next;
    	}
    	return null;
    }
    /**
     * Uses the same scan over Schema keys for the PostgresUser schema section.
     */
    static Schema findSchemaByName(String name, Map dstServers) {
    	for (Object next1 : dstServers.keySet()) {
    		Schema next = (Schema)next1;
    		if (StringUtils.equal(name, next.getName()))
    			return next;
    	}
    	return null;
    }
    /**
     * Behaves the same as findSchemaByName; compareSchemaPermissions calls this one.
     */
    static Schema findSchemaByNameMatch(String name, Map dstServers) {
    	for (Object next1 : dstServers.keySet()) {
    		Schema next = (Schema)next1;
    		if (StringUtils.equal(name, next.getName()))
    			return next;
    	}
    	return null;
    }
    /**
     * Behaves the same as findTablespaceByName; compareTablespacePermissions calls this one.
     */
    static Tablespace findTablespaceByNameMatch(String name, Map dstServers) {
    	for (Object next1 : dstServers.keySet()) {
    		Tablespace next = (Tablespace)next1;
    		if (StringUtils.equal(name, next.getName()))
    			return next;
    	}
    	return null;
    }
    /**
     * Uses the same scan over Database keys for the PostgresUser database section.
     */
    static Database findDatabaseByName(String name, Map dstServers) {
    	for (Object next1 : dstServers.keySet()) {
    		Database next = (Database)next1;
    		if (StringUtils.equal(name, next.getName()))
    			return next;
    	}
    	return null;
    }
    /**
     * Uses the same scan over LinkedServer keys for the linked-server section.
     */
    private static LinkedServer findSqlServerServerByName(String name, Map dstServers) {
    	for (Object next1 : dstServers.keySet()) {
    		LinkedServer next = (LinkedServer)next1;
    		if (StringUtils.equal(name, next.getName()))
    			return next;
    	}
    	return null;
    }
    /**
     * Returns the first membership in dstRoles with the same name. Callers then remove it from
     * their working list, so with duplicate names each destination entry is paired at most once.
     */
    public static RoleMembership findMatchingRole(RoleMembership source, List dstRoles) {
    	for (RoleMembership dstRole1 : (List<RoleMembership>) dstRoles) {
    		if (StringUtils.equal(dstRole1.getName(), source.getName()))
    			return dstRole1;
    	}
    	return null;
    }
    /**
     * Compares two languages by name and handles nulls: both null gives true, exactly one null
     * gives false, and otherwise the names are compared with StringUtils.equal.
     */
    private static boolean sameSecurityPolicy(Language language, Language language2) {
		if (null == language && null == language2) 
			return true;
		if (null == language || null == language2) 
			return false;
		return StringUtils.equal(language.getName(), language2.getName());
	}
    /**
     * A linear, case-sensitive search using String.equals on names. source.getName() is called on
     * each step, so a null source name throws NullPointerException, while a null name in the list
     * simply does not match.
     */
    public static SecurableObject findUserByName(SecurableObject source, List dstObjects) throws Exception {
    	for (SecurableObject obj : (List<SecurableObject>) dstObjects) {
			if (source.getName().equals(obj.getName()))
				return obj;
		}
    	return null;
    }
}
