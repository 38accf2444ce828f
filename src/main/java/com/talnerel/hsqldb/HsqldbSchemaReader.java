/*
 * Reads HSQLDB catalog metadata through INFORMATION_SCHEMA queries on the connection held by the
 * base class, and turns it into the program's model objects: users, roles, privileges, tables,
 * views, columns, constraints, indexes, triggers, sequences and routines. It also produces SQL
 * text: GRANT statements, CREATE SEQUENCE statements, the referential-integrity switch and literal
 * values for data rows. Most query methods follow one pattern: prepare a statement, bind the
 * schema and object names, map each row, log the failure and rethrow it, then close the statement
 * and result set in a finally block. Several methods rely on state set by others: the grant
 * builders consume the privilege lists, routine source and privilege lookups key on the specific
 * name stored when routines are loaded, and constraint loading calls the foreign-key, check-clause
 * and key-column helpers. The remaining methods report fixed or version-dependent capability
 * flags.
 */
package com.talnerel.hsqldb;

import com.talnerel.codec.BooleanValue;
import com.talnerel.codec.DynamicProperties;
import com.talnerel.codec.HexEncoder;
import com.talnerel.codec.Messages;
import com.talnerel.codec.StringUtils;
import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;
import com.talnerel.hsqldb.impl.ColumnDef;
import com.talnerel.hsqldb.impl.FunctionImpl;
import com.talnerel.hsqldb.impl.ProcedureImpl;
import com.talnerel.hsqldb.impl.SequenceImpl;
import com.talnerel.hsqldb.impl.TableAttributes;
import com.talnerel.hsqldb.impl.Trigger;
import com.talnerel.ui.MainApp;
import com.talnerel.util.ValueTypes;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Pattern;

/**
 * All work runs on the connection from getConnection() and resolves schemas, databases and types
 * through getContainer(), both supplied by SchemaReaderBase; this class keeps no fields of its
 * own, so every call queries the server again.
 */
public class HsqldbSchemaReader extends SchemaReaderBase {

   /**
    * The connection is handed to the base class, which is where getConnection() and getContainer()
    * later get their values.
    */
   public HsqldbSchemaReader(ServerConnection c) {
      super(c);
   }

   /**
    * Returns false for every column and table without querying the server, so no column is ever
    * treated as an identity column by callers.
    */
   @Override
   public boolean isColumnIdentity(Column2 col, Table table) throws Exception {
      return false;
   }

   /**
    * Builds a single statement ending in the separator and a newline; with an upper-casing kwCase
    * and a semicolon separator, enable=true gives "SET DATABASE REFERENTIAL INTEGRITY TRUE;"
    * followed by "\n", and false gives the same with FALSE.
    */
   @Override
   public String buildReferentialIntegritySql(boolean enable, boolean isEngineTypeMyISAM, SQLKeywordCase kwCase, SQLStatementSeparator sep, SQLIdentifierWrapper SQLIdentifierWrapper) throws Exception {
      String value = enable ? kwCase.kw("TRUE") : kwCase.kw("FALSE");
      return kwCase.kw("SET DATABASE REFERENTIAL INTEGRITY ") + value + sep.toString(kwCase) + "\n";
   }

   /**
    * Lists the roles granted to one user: each row of ROLE_AUTHORIZATION_DESCRIPTORS whose GRANTEE
    * equals the user name becomes a RoleMembership, with the row's IS_GRANTABLE value kept as its
    * only dynamic property.
    */
   @Override
   public List getUserRoleGrants(DatabaseUser dbUser) throws Exception {
      List results = new ArrayList();
      ResultSet rs = null;
      // The grantee is bound as a parameter, so the user name is matched exactly, including case,
      // against the stored GRANTEE.
      String stmtText = "SELECT * FROM INFORMATION_SCHEMA.ROLE_AUTHORIZATION_DESCRIPTORS WHERE GRANTEE = ?";
      PreparedStatement stmt = null;
      try {
         stmt = getConnection().prepareStatement(stmtText);
         stmt.setString(1, dbUser.getUserName());
         rs = stmt.executeQuery();
         // A user with no role grants yields an empty list rather than null.
         while (rs.next()) {
            String roleName = rs.getString("ROLE_NAME");
            List grants = new ArrayList();
            DynamicProperties.add(grants, rs, "IS_GRANTABLE", "dynamic_prop_hsql_priv_is_grantable");
            RoleMembership membership = new RoleMembership(roleName, getContainer(), grants);            
            results.add(membership);
         }
      } catch (SQLException e) {
         // SQL failures are logged at INFO with the vendor error code and other failures at
         // SEVERE; both are rethrown unchanged, so callers still see the original exception.
         MainApp.getLogger().log(Level.INFO, "SQL Exception getting user roles, stmt=" + stmtText + ", code=" + e.getErrorCode(), e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Exception getting user roles, stmt=" + stmtText, e);
         throw e;
      } finally {
         // Closing in finally releases the statement and result set whether the loop finished or
         // threw; rs may still be null here if executeQuery failed.
         SqlTextUtils.close(stmt, rs);
      }
      return results;
   }

   /**
    * Returns one Role per AUTHORIZATIONS row of type ROLE, sorted by name by the query itself;
    * each role starts with an empty grant list.
    */
   @Override
   public List getRoles() throws Exception {
      List results = new ArrayList();
      ResultSet rs = null;
      PreparedStatement stmt = null;
      String stmtText = "SELECT * FROM INFORMATION_SCHEMA.AUTHORIZATIONS WHERE AUTHORIZATION_TYPE = 'ROLE' ORDER BY AUTHORIZATION_NAME";
      try {
         stmt = getConnection().prepareStatement(stmtText);
         rs = stmt.executeQuery();
         while (rs.next()) {
            String roleName = rs.getString("AUTHORIZATION_NAME");
            List grants = new ArrayList();
            // A null name is replaced by the empty string so the Role is never built with a null
            // name.
            if (roleName == null) {
               roleName = "";
            }
            results.add(new Role(roleName, getContainer(), grants));
         }
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.INFO, "SQL Exception getting role list, stmt=" + stmtText + ", code=" + e.getErrorCode(), e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Exception getting role list, stmt=" + stmtText, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return results;
   }

   /**
    * Same shape as getRoles but filtered to AUTHORIZATION_TYPE 'USER', producing SecurableObject
    * entries sorted by name, with a null name turned into the empty string.
    */
   @Override
   public List getUsers() throws Exception {
      List results = new ArrayList();
      ResultSet rs = null;
      PreparedStatement stmt = null;
      String stmtText = "SELECT * FROM INFORMATION_SCHEMA.AUTHORIZATIONS WHERE AUTHORIZATION_TYPE = 'USER' ORDER BY AUTHORIZATION_NAME";
      try {
         stmt = getConnection().prepareStatement(stmtText);
         rs = stmt.executeQuery();
         while (rs.next()) {
            String userName = rs.getString("AUTHORIZATION_NAME");
            List grants = new ArrayList();
            if (userName == null) {
               userName = "";
            }
            results.add(new SecurableObject(userName, getContainer(), grants));
         }
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.INFO, "SQL Exception getting user list, stmt=" + stmtText + ", code=" + e.getErrorCode(), e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Exception getting user list, stmt=" + stmtText, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return results;
   }

   /**
    * Collects the grants on one view from TABLE_PRIVILEGES; each row becomes a DbItem holding the
    * grantee, the privilege type and four dynamic properties, and these DbItems are what
    * getViewGrantSql later turns into GRANT statements.
    */
   @Override
   protected List getViewPrivileges(View view) throws Exception {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      List privileges = new ArrayList();
      // Rows for the SA and DBA grantees are filtered out in SQL, so they never reach the
      // generated GRANT text; the rest come back ordered by grantee.
      String sql = "SELECT GRANTEE, IS_GRANTABLE, PRIVILEGE_TYPE, GRANTOR FROM INFORMATION_SCHEMA.TABLE_PRIVILEGES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND GRANTEE NOT IN ('SA', 'DBA') ORDER BY GRANTEE";
      String schemaName = view.getSchema().getName();
      String viewName = view.getItemName();
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, schemaName);
         stmt.setString(2, viewName);
         rs = stmt.executeQuery();
         while (rs.next()) {
            String grantee = rs.getString("GRANTEE");
            String privName = rs.getString("PRIVILEGE_TYPE");
            // IS_GRANTABLE is stored under that exact column name, which buildGrantStatement reads
            // back via getAttribute("IS_GRANTABLE") to decide on WITH GRANT OPTION.
            List props = new ArrayList();
            DynamicProperties.add(props, rs, "GRANTEE", "dynamic_prop_hsql_priv_grantee");
            DynamicProperties.add(props, rs, "PRIVILEGE_TYPE", "dynamic_prop_hsql_priv_privilege");
            DynamicProperties.add(props, rs, "IS_GRANTABLE", "dynamic_prop_hsql_priv_is_grantable");
            DynamicProperties.add(props, rs, "GRANTOR", "dynamic_prop_hsql_priv_grantor");
            // The privilege keeps a reference to the view, the grantee and the privilege type as
            // separate values, so one grantee holding SELECT and UPDATE yields two DbItems.
            DbItem privilege = new DbItem(view, props, grantee, privName);            
            privileges.add(privilege);
         }
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.INFO, "SQL Exception getting HSQL view privileges, stmt=" + sql + ", code=" + e.getErrorCode() + ", object=" + viewName, e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Error loading HSQL view privileges, object=" + viewName, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return privileges;
   }

   /**
    * Reads procedure grants from ROUTINE_PRIVILEGES; unlike tables and views, the lookup uses the
    * procedure's specific name, which requires the object to be a ProcedureImpl and throws
    * ClassCastException otherwise.
    */
   @Override
   protected List getProcedurePrivileges(Procedure procedure) throws Exception {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      List privileges = new ArrayList();
      String sql = "SELECT GRANTEE, IS_GRANTABLE, PRIVILEGE_TYPE, GRANTOR FROM INFORMATION_SCHEMA.ROUTINE_PRIVILEGES WHERE SPECIFIC_SCHEMA = ? AND SPECIFIC_NAME = ? AND GRANTEE NOT IN ('SA', 'DBA') ORDER BY GRANTEE";
      String schemaName = procedure.getSchema().getName();
      String procName = procedure.getItemName();
      ProcedureImpl p = (ProcedureImpl) procedure;
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, schemaName);
         // SPECIFIC_NAME identifies one routine even when several share the same ROUTINE_NAME, so
         // each overload gets only its own grants; the item name is used only in log messages.
         stmt.setString(2, p.getSpecificName());
         rs = stmt.executeQuery();
         while (rs.next()) {
            String grantee = rs.getString("GRANTEE");
            String privName = rs.getString("PRIVILEGE_TYPE");
            List props = new ArrayList();
            DynamicProperties.add(props, rs, "GRANTEE", "dynamic_prop_hsql_priv_grantee");
            DynamicProperties.add(props, rs, "PRIVILEGE_TYPE", "dynamic_prop_hsql_priv_privilege");
            DynamicProperties.add(props, rs, "IS_GRANTABLE", "dynamic_prop_hsql_priv_is_grantable");
            DynamicProperties.add(props, rs, "GRANTOR", "dynamic_prop_hsql_priv_grantor");
            DbItem privilege = new DbItem(procedure, props, grantee, privName);            
            privileges.add(privilege);
         }
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.INFO, "SQL Exception getting HSQL procedure privileges, stmt=" + sql + ", code=" + e.getErrorCode() + ", object=" + procName, e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Error loading HSQL procedure privileges, object=" + procName, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return privileges;
   }

   /**
    * Concatenates one GRANT statement per privilege of the view, in the order the privilege list
    * returns them; a view with no privileges yields the empty string.
    */
   @Override
   public String getViewGrantSql(View v, SQLKeywordCase kwCase, SQLStatementSeparator sep, SQLIdentifierWrapper SQLIdentifierWrapper, String schemaName, String lineSep) throws Exception {
      StringBuilder buffer = new StringBuilder();
      List privs = v.getPrivileges(false);
      Iterator it = privs.iterator();
      while (it.hasNext()) {
         DbItem privs2 = (DbItem) it.next();
         buffer.append(buildGrantStatement("", v.getItemName(), v.getSchema(), privs2, kwCase, SQLIdentifierWrapper, sep, schemaName, lineSep));
      }
      return buffer.toString();
   }

   /**
    * Works like getViewGrantSql but for a table, with no object-type prefix after ON.
    */
   @Override
   public String getTableGrantSql(Table t, SQLKeywordCase kwCase, SQLStatementSeparator sep, SQLIdentifierWrapper SQLIdentifierWrapper, String schemaName, String lineSep) throws Exception {
      StringBuilder buffer = new StringBuilder();
      List privs = t.getPrivileges(false);
      Iterator it = privs.iterator();
      while (it.hasNext()) {
         DbItem privs2 = (DbItem) it.next();
         buffer.append(buildGrantStatement("", t.getItemName(), t.getSchema(), privs2, kwCase, SQLIdentifierWrapper, sep, schemaName, lineSep));
      }
      return buffer.toString();
   }

   /**
    * Each grant targets "SPECIFIC ROUTINE" plus the specific name stored on the ProcedureImpl, so
    * the statement applies to exactly the routine version it was read from.
    */
   @Override
   public String getProcedureGrantSql(Procedure p, SQLKeywordCase kwCase, SQLStatementSeparator sep, SQLIdentifierWrapper SQLIdentifierWrapper, String schemaName, String lineSep) throws Exception {
      StringBuilder buffer = new StringBuilder();
      ProcedureImpl p2 = (ProcedureImpl) p;
      List privs = p.getPrivileges(false);
      Iterator it = privs.iterator();
      while (it.hasNext()) {
         DbItem privs2 = (DbItem) it.next();
         buffer.append(buildGrantStatement("SPECIFIC ROUTINE ", p2.getSpecificName(), p.getSchema(), privs2, kwCase, SQLIdentifierWrapper, sep, schemaName, lineSep));
      }
      return buffer.toString();
   }

   /**
    * Function counterpart of getProcedureGrantSql, using the specific name stored on FunctionImpl.
    */
   @Override
   public String getFunctionGrantSql(Function function, SQLKeywordCase kwCase, SQLStatementSeparator sep, SQLIdentifierWrapper SQLIdentifierWrapper, String schemaName, String lineSep) throws Exception {
      StringBuilder buffer = new StringBuilder();
      FunctionImpl p2 = (FunctionImpl) function;
      List privs = function.getPrivileges(false);
      Iterator it = privs.iterator();
      while (it.hasNext()) {
         DbItem privs2 = (DbItem) it.next();
         buffer.append(buildGrantStatement("SPECIFIC ROUTINE ", p2.getSpecificName(), function.getSchema(), privs2, kwCase, SQLIdentifierWrapper, sep, schemaName, lineSep));
      }
      return buffer.toString();
   }

   /**
    * Sequence grants put "SEQUENCE " before the object name, giving for example "grant USAGE on
    * SEQUENCE APP.SEQ1 to REPORTER" before casing and separator are applied.
    */
   @Override
   public String getSequenceGrantSql(Sequence sequence, SQLKeywordCase kwCase, SQLStatementSeparator sep, SQLIdentifierWrapper SQLIdentifierWrapper, String schemaName, String lineSep) throws Exception {
      StringBuilder buffer = new StringBuilder();
      List privs = sequence.getPrivileges(false);
      Iterator it = privs.iterator();
      while (it.hasNext()) {
         DbItem privs2 = (DbItem) it.next();
         buffer.append(buildGrantStatement("SEQUENCE ", sequence.getItemName(), sequence.getSchema(), privs2, kwCase, SQLIdentifierWrapper, sep, schemaName, lineSep));
      }
      return buffer.toString();
   }

   /**
    * Builds one GRANT line from a privilege DbItem; tableName is whatever object name the caller
    * passes, which for routines is the specific name.
    */
   private String buildGrantStatement(String prefix, String tableName, Schema schema, DbItem privs2, SQLKeywordCase kwCase, SQLIdentifierWrapper SQLIdentifierWrapper, SQLStatementSeparator sep, String schemaName, String lineSep) {
      String privName = privs2.getPrivilegeType();
      String grantee = privs2.getGrantee();
      String grantable = privs2.getAttribute("IS_GRANTABLE");
      // An empty target schema name leaves the object unqualified; otherwise the wrapped schema
      // name and a dot come first, so "APP" becomes the prefix of APP.ORDERS.
      String schemaPrefix = StringUtils.isEmpty(schemaName) ? "" : SQLIdentifierWrapper.id(schemaName) + ".";
      // kwCase is applied to the whole leading phrase, including the privilege name and prefix, so
      // their case follows the keyword setting, while the grantee is appended as read, neither
      // wrapped nor case-converted; with privilege SELECT, schema APP, table ORDERS and grantee
      // REPORTER the text is "grant SELECT on APP.ORDERS to REPORTER" before casing.
      String temp = "" + kwCase.kw("grant " + privName + " on " + prefix) + schemaPrefix + SQLIdentifierWrapper.id(tableName) + kwCase.kw(" to ") + grantee;
      // Only an IS_GRANTABLE value of "yes" in any case adds the clause; "NO", null or a missing
      // attribute leave it off.
      if ("yes".equalsIgnoreCase(grantable)) {
         temp += kwCase.kw(" with grant option");
      }
      // Every statement ends with the separator rendered in the keyword case and then the caller's
      // line separator, so concatenated grants stay one per line.
      temp += sep.toString(kwCase) + lineSep;
      return temp;
   }

   /**
    * Function counterpart of getProcedurePrivileges: same ROUTINE_PRIVILEGES query keyed on the
    * specific name, and it requires a FunctionImpl.
    */
   @Override
   protected List getFunctionPrivileges(Function function) throws Exception {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      List privileges = new ArrayList();
      String sql = "SELECT GRANTEE, IS_GRANTABLE, PRIVILEGE_TYPE, GRANTOR FROM INFORMATION_SCHEMA.ROUTINE_PRIVILEGES WHERE SPECIFIC_SCHEMA = ? AND SPECIFIC_NAME = ? AND GRANTEE NOT IN ('SA', 'DBA') ORDER BY GRANTEE";
      String schemaName = function.getSchema().getName();
      String procName = function.getItemName();
      FunctionImpl p = (FunctionImpl) function;
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, schemaName);
         stmt.setString(2, p.getSpecificName());
         rs = stmt.executeQuery();
         while (rs.next()) {
            String grantee = rs.getString("GRANTEE");
            String privName = rs.getString("PRIVILEGE_TYPE");
            List props = new ArrayList();
            DynamicProperties.add(props, rs, "GRANTEE", "dynamic_prop_hsql_priv_grantee");
            DynamicProperties.add(props, rs, "PRIVILEGE_TYPE", "dynamic_prop_hsql_priv_privilege");
            DynamicProperties.add(props, rs, "IS_GRANTABLE", "dynamic_prop_hsql_priv_is_grantable");
            DynamicProperties.add(props, rs, "GRANTOR", "dynamic_prop_hsql_priv_grantor");
            DbItem privilege = new DbItem(function, props, grantee, privName);            
            privileges.add(privilege);
         }
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.INFO, "SQL Exception getting HSQL function privileges, stmt=" + sql + ", code=" + e.getErrorCode() + ", object=" + procName, e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Error loading HSQL function privileges, object=" + procName, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return privileges;
   }

   /**
    * Sequence grants are read from USAGE_PRIVILEGES rather than a table-specific view, keyed on
    * schema and sequence name.
    */
   @Override
   protected List getSequencePrivileges(Sequence seq) throws Exception {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      List privileges = new ArrayList();
      // OBJECT_TYPE = 'SEQUENCE' keeps out usage grants on other objects that share the same
      // schema and name.
      String sql = "SELECT GRANTEE, IS_GRANTABLE, PRIVILEGE_TYPE, GRANTOR FROM  INFORMATION_SCHEMA.USAGE_PRIVILEGES WHERE OBJECT_SCHEMA = ? AND OBJECT_NAME = ? AND OBJECT_TYPE = 'SEQUENCE' AND GRANTEE NOT IN ('SA', 'DBA') ORDER BY GRANTEE";
      String schemaName = seq.getSchema().getName();
      String seqName = seq.getItemName();
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, schemaName);
         stmt.setString(2, seqName);
         rs = stmt.executeQuery();
         while (rs.next()) {
            String grantee = rs.getString("GRANTEE");
            String privName = rs.getString("PRIVILEGE_TYPE");
            List props = new ArrayList();
            DynamicProperties.add(props, rs, "GRANTEE", "dynamic_prop_hsql_priv_grantee");
            DynamicProperties.add(props, rs, "PRIVILEGE_TYPE", "dynamic_prop_hsql_priv_privilege");
            DynamicProperties.add(props, rs, "IS_GRANTABLE", "dynamic_prop_hsql_priv_is_grantable");
            DynamicProperties.add(props, rs, "GRANTOR", "dynamic_prop_hsql_priv_grantor");
            DbItem privilege = new DbItem(seq, props, grantee, privName);            
            privileges.add(privilege);
         }
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.INFO, "SQL Exception getting HSQL sequence privileges, stmt=" + sql + ", code=" + e.getErrorCode() + ", object=" + seqName, e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Error loading HSQL sequence privileges, object=" + seqName, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return privileges;
   }

   /**
    * Table counterpart of getViewPrivileges over TABLE_PRIVILEGES, with the same SA and DBA
    * exclusion and property set.
    */
   @Override
   protected List getTablePrivileges(Table table) throws Exception {
      PreparedStatement stmt = null;
      ResultSet rs = null;
      List privileges = new ArrayList();
      String sql = "SELECT GRANTEE, IS_GRANTABLE, PRIVILEGE_TYPE, GRANTOR FROM  INFORMATION_SCHEMA.TABLE_PRIVILEGES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? AND GRANTEE NOT IN ('SA', 'DBA') ORDER BY GRANTEE";
      String schemaName = table.getSchema().getName();
      String tableName = table.getItemName();
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, schemaName);
         stmt.setString(2, tableName);
         rs = stmt.executeQuery();
         while (rs.next()) {
            String grantee = rs.getString("GRANTEE");
            String privName = rs.getString("PRIVILEGE_TYPE");
            List props = new ArrayList();
            DynamicProperties.add(props, rs, "GRANTEE", "dynamic_prop_hsql_priv_grantee");
            DynamicProperties.add(props, rs, "PRIVILEGE_TYPE", "dynamic_prop_hsql_priv_privilege");
            DynamicProperties.add(props, rs, "IS_GRANTABLE", "dynamic_prop_hsql_priv_is_grantable");
            DynamicProperties.add(props, rs, "GRANTOR", "dynamic_prop_hsql_priv_grantor");
            DbItem privilege = new DbItem(table, props, grantee, privName);            
            privileges.add(privilege);
         }
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.INFO, "SQL Exception getting HSQL table privileges, stmt=" + sql + ", code=" + e.getErrorCode() + ", object=" + tableName, e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Error loading HSQL table privileges, object=" + tableName, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return privileges;
   }

   /**
    * Prefers the database whose name the container reports as its default; if none matches, falls
    * back to the first database in the container's list, and returns null when that list is empty.
    */
   @Override
   public Database getDefaultDatabase() throws Exception {
      Database defaultDb = getContainer().getDatabase(getContainer().getDefaultDatabaseName());
      if (null != defaultDb) {
         return defaultDb;
      }
      List dbs = getContainer().getDatabases(false);
      if (dbs.size() > 0) {
         return (Database) dbs.get(0);
      }
      return null;
   }

   /**
    * Renders one value as an HSQLDB literal for generated INSERT or similar SQL, choosing the form
    * by the value's runtime class; an unsupported class throws instead of producing guessed text.
    */
   @Override
   public String getSqlValueString(Column2 col, SQLKeywordCase kwCase, Object colVal) throws Exception {
      String valStr;
      // A RawSqlValue is written as NULL just like a Java null, so neither produces a quoted
      // literal.
      if (null == colVal || colVal instanceof RawSqlValue) {
         valStr = kwCase.kw("NULL");
      } else if (colVal instanceof Time) {
         Time time = (Time) colVal;
         // GregorianCalendar.getInstance() uses the JVM default time zone, so the fields read here
         // reflect local clock time; a Time of 13:05:09 local gives the pieces 13, 5 and 9, joined
         // as TIME'hh:mm:ss'.
         Calendar cal = GregorianCalendar.getInstance();
         cal.setTime(time);
         int hour = cal.get(Calendar.HOUR_OF_DAY);
         int minute = cal.get(Calendar.MINUTE);
         int second = cal.get(Calendar.SECOND);
         valStr = kwCase.kw("TIME'") + StringUtils.pad2(hour)
                 + ":" + StringUtils.pad2(minute)
                 + ":" + StringUtils.pad2(second) + "'";
      } else if (colVal instanceof Date) {
         Calendar cal = GregorianCalendar.getInstance();
         cal.setTime((Date) colVal);
         int year = cal.get(Calendar.YEAR);
         // Calendar.MONTH counts from zero, so March reads as 2 and becomes 3 after the addition.
         int month = cal.get(Calendar.MONTH) + 1;
         int day = cal.get(Calendar.DAY_OF_MONTH);
         valStr = kwCase.kw("DATE'") + StringUtils.padYear(year)
                 + "-" + StringUtils.pad2(month)
                 + "-" + StringUtils.pad2(day) + "'";
      } else if (colVal instanceof Timestamp || colVal instanceof java.util.Date) {
         Calendar cal = GregorianCalendar.getInstance();
         if (colVal instanceof Timestamp) {
            cal.setTime((Timestamp) colVal);
         } else {
            cal.setTime((java.util.Date) colVal);
         }
         int year = cal.get(Calendar.YEAR);
         int month = cal.get(Calendar.MONTH) + 1;
         int day = cal.get(Calendar.DAY_OF_MONTH);
         int hour = cal.get(Calendar.HOUR_OF_DAY);
         int minute = cal.get(Calendar.MINUTE);
         int second = cal.get(Calendar.SECOND);
         // The calendar holds only milliseconds, so 250 ms becomes 250000000 nanoseconds;
         // StringUtils.pad widens it to the nine fraction digits after the dot.
         int nanos = cal.get(Calendar.MILLISECOND) * 1000000;
         if (colVal instanceof Timestamp) {
            // Timestamp keeps the full fractional second, so getNanos replaces the
            // millisecond-derived value; a Timestamp with 123456789 nanoseconds keeps all nine
            // digits instead of being cut to 123000000.
            nanos = ((Timestamp) colVal).getNanos();
         }
         valStr = kwCase.kw("TIMESTAMP'") + StringUtils.padYear(year)
                 + "-" + StringUtils.pad2(month)
                 + "-" + StringUtils.pad2(day)
                 + " " + StringUtils.pad2(hour)
                 + ":" + StringUtils.pad2(minute)
                 + ":" + StringUtils.pad2(second)
                 + "." + StringUtils.pad(nanos, 9) + "'";
      } else if (colVal instanceof String) {
         // Embedded single quotes are doubled by escapeQuotes before the value is wrapped in
         // quotes, so the literal cannot end early.
         colVal = escapeQuotes((String) colVal, kwCase);
         valStr = "'" + colVal + "'";
      } else if (colVal instanceof ClobValue) {
         ClobValue val = (ClobValue) colVal;
         colVal = val.getValue();
         colVal = escapeQuotes((String) colVal, kwCase);
         valStr = "'" + colVal + "'";
      } else if (colVal instanceof BooleanValue) {
         BooleanValue val = (BooleanValue) colVal;
         valStr = ((Boolean) val.getValue()) ? kwCase.kw("true") : kwCase.kw("false");
      } else if (colVal instanceof Boolean) {
         valStr = ((Boolean) colVal).booleanValue() ? kwCase.kw("true") : kwCase.kw("false");
      } else if (ValueTypes.isNumeric(colVal)) {
         valStr = colVal.toString();
      } else if (colVal instanceof BinaryValue) {
         BinaryValue val = (BinaryValue) colVal;
         byte[] data = val.getBytes();
         colVal = HexEncoder.encode(data);
         valStr = "'" + colVal + "'";
      } else if (colVal instanceof BlobValue) {
         BlobValue val = (BlobValue) colVal;
         byte[] data = val.getBytes();
         colVal = HexEncoder.encode(data);
         valStr = "'" + colVal + "'";
      } else {
         // The message names the value's class together with the column and table, which tells
         // which column holds an unsupported value.
         throw new Exception(Messages.format("serverconnection_error_get_sql_value_string", colVal.getClass(), col.getName(), col.getTableName()));
      }
      return valStr;
   }

   // Doubles single quotes so the text can sit inside a SQL string literal
   private static String escapeQuotes(String str, SQLKeywordCase kwCase) {
      // Copies the input character by character into a new buffer, so the argument itself is
      // unchanged.
      StringBuilder buffer = new StringBuilder();
      for (int i = 0; i < str.length(); i++) {
         char c = str.charAt(i);
         // A quote is appended twice: the extra copy here and the normal one below; for example
         // it's becomes it''s, and text without quotes comes back unchanged.
         if ('\'' == c) {
            buffer.append(c);
         }
         buffer.append(c);
      }
      return buffer.toString();
   }

   /**
    * Returns a fresh two-element list on each call, so a caller can change its copy without
    * affecting later calls.
    */
   public static List getIntegerTypeCodes() {
      List acc = new ArrayList();
      acc.add(2);
      acc.add(8);
      return acc;
   }

   /**
    * Returns a newly built, fixed list of the column types offered for this server, in a set
    * order; nothing is read from the server, so the list is the same for every connection.
    */
   @Override
   public List getTypeInfo() {
      List types = new ArrayList();
      types.add(new DataType("BOOLEAN", 9, null, null, null));
      types.add(new DataType("CHAR", 3, 50, null, null));
      types.add(new DataType("VARCHAR", 3, 50, null, null));
      types.add(new DataType("LONGVARCHAR", 3, 50, null, null));
      types.add(new DataType("VARCHAR_IGNORECASE", 3, 50, null, null));
      types.add(new DataType("DOUBLE", 2, null, null, null));
      types.add(new DataType("DECIMAL", 2, null, 22, 0));
      types.add(new DataType("NUMERIC", 2, null, 22, 0));
      types.add(new DataType("TINYINT", 1, null, null, null));
      types.add(new DataType("SMALLINT", 1, null, null, null));
      types.add(new DataType("INT", 1, null, null, null));
      types.add(new DataType("BIGINT", 1, null, null, null));
      types.add(new DataType("DATE", 4, null, null, null));
      types.add(new DataType("TIME", 5, null, null, null));
      types.add(new DataType("TIMESTAMP", 6, null, null, null));
      types.add(new DataType("BINARY", 7, 50, null, null));
      types.add(new DataType("VARBINARY", 7, 50, null, null));
      types.add(new DataType("LONGVARBINARY", 7, 50, null, null));
      return types;
   }

   /**
    * Reads one column of the current row by its JDBC index and wraps text and binary data in the
    * value classes that getSqlValueString understands.
    */
   @Override
   public Object readColumnValue(ResultSet rs, int col, List columns, List actualColumns, int type) throws Exception {
      // JDBC column indexes start at 1 while the list is zero-based, so index 1 maps to
      // columns.get(0).
      Column2 column = (Column2) columns.get(col - 1);
      Object value = rs.getObject(col);
      if (value instanceof java.sql.Clob) {
         // A Clob is read fully into a String; Clob positions start at 1, and the length is cast
         // to int, so the whole content is taken in one call.
         value = ((java.sql.Clob) value).getSubString(1, (int) ((java.sql.Clob) value).length());
      }
      // Wrapping only happens when the column metadata and the runtime value agree; a byte array
      // in a column not marked binary is returned as the raw array.
      if (column.isBinary() && value instanceof byte[]) {
         byte[] b = (byte[]) (byte[]) value;
         BinaryValue newVal = new BinaryValue(b, b.length);
         return newVal;
      } else if (column.isText() && value instanceof String) {
         String s = (String) value;
         ClobValue newVal = new ClobValue(s.length(), s);
         return newVal;
      }
      return value;
   }

   /**
    * When colType is null the type is looked up from the container by the numeric type code and
    * container id; otherwise the given ColumnType is used as is.
    */
   @Override
   public Column2 createColumn(long containerId, String name, int type, ColumnType colType, int rowSize, int precision, int order, int scale, String defaultValue, boolean isBinary) throws Exception {
      Column2 column = new ColumnDef(name, type, colType == null ? getContainer().getType(type, containerId) : colType, rowSize != 0, precision, -1, scale, order, defaultValue);
      return column;
   }

   /**
    * Loads a table's columns in ordinal order from INFORMATION_SCHEMA.COLUMNS and turns each row
    * into a ColumnDef.
    */
   @Override
   public List getColumns(Table table) throws Exception {
      List columns = new ArrayList();
      ResultSet rs = null;
      String sql = "SELECT COLUMN_NAME, COLUMN_DEFAULT, IS_NULLABLE, ORDINAL_POSITION, DATA_TYPE, NUMERIC_PRECISION, NUMERIC_SCALE, CHARACTER_OCTET_LENGTH, CHARACTER_MAXIMUM_LENGTH FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION";
      PreparedStatement stmt = null;
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, table.getSchema().getName());
         stmt.setString(2, table.getItemName());
         rs = stmt.executeQuery();
         while (rs.next()) {
            String name = rs.getString("COLUMN_NAME");
            // Anything other than "YES" in any case, including a null, makes the column
            // non-nullable.
            boolean isNullable = "YES".equalsIgnoreCase(rs.getString("IS_NULLABLE"));
            String defaultValue = rs.getString("COLUMN_DEFAULT");
            int order = rs.getInt("ORDINAL_POSITION");
            String type = rs.getString("DATA_TYPE");
            int precision = rs.getInt("NUMERIC_PRECISION");
            // Character lengths are read as long and capped at Integer.MAX_VALUE before the int
            // cast, so a very large LOB length cannot wrap to a negative number.
            int maxLen = (int) Math.min(rs.getLong("CHARACTER_MAXIMUM_LENGTH"), Integer.MAX_VALUE);
            int rowSize = (int) Math.min(rs.getLong("CHARACTER_OCTET_LENGTH"), Integer.MAX_VALUE);
            int scale = rs.getInt("NUMERIC_SCALE");
            // JDBC returns 0 for SQL NULL from getInt and getLong, and a column has either a
            // numeric precision or a character length, so the sum picks the one that applies:
            // VARCHAR(50) gives 0 + 50 = 50, and an INTEGER with precision 32 gives 32 + 0 = 32.
            int size = precision + maxLen;
            // The type is built from the DATA_TYPE name with code 0 rather than a JDBC type code,
            // and the same size goes into both the ColumnType and the column.
            ColumnType colType = new ColumnType(0, type, size);            
            Column2 column = new ColumnDef(name, 0, colType, isNullable, size, rowSize, scale, order, defaultValue);            
            columns.add(column);
         }
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.INFO, "SQL Exception getting columns for a table, stmt=" + sql + ", code=" + e.getErrorCode(), e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Exception getting columns for a table, stmt=" + sql, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return columns;
   }

   /**
    * Picks PUBLIC first, then INFORMATION_SCHEMA, then the first schema the container lists; null
    * comes back only if the container has no schemas at all.
    */
   @Override
   public Schema getDefaultSchema() throws Exception {
      Schema schema;
      schema = getContainer().getSchema("PUBLIC");
      if (null == schema) {
         schema = getContainer().getSchema("INFORMATION_SCHEMA");
      }
      if (null == schema) {
         List schemas = getContainer().getSchemas(false);
         if (null != schemas && schemas.size() > 0) {
            schema = (Schema) schemas.get(0);
         }
      }
      return schema;
   }

   /**
    * Loads the triggers defined on one table and gives each its rebuilt CREATE TRIGGER text.
    */
   @Override
   public List getTriggers(Table table) throws Exception {
      List triggers = new ArrayList();
      ResultSet rs = null;
      // The statement is prepared before the try, so a failure while preparing is neither logged
      // here nor has anything to close.
      PreparedStatement stmt = getConnection().prepareStatement(
              "SELECT *  FROM INFORMATION_SCHEMA.TRIGGERS "
              + " WHERE EVENT_OBJECT_SCHEMA = ? "
              + "AND EVENT_OBJECT_TABLE = ?");
      try {
         stmt.setString(1, table.getSchema().getName());
         stmt.setString(2, table.getItemName());
         rs = stmt.executeQuery();
         while (rs.next()) {
            List props = new ArrayList();
            String triggerName = rs.getString("TRIGGER_NAME");
            String triggerSchema = rs.getString("TRIGGER_SCHEMA");
            // The trigger's own schema is looked up by name, since it is reported separately from
            // the table's schema.
            Schema schema = table.getContainer().getSchema(triggerSchema);
            Trigger trigger = new Trigger(triggerName, table, props, schema);
            // getTriggerSource reads columns of the row rs is currently on, so it must run before
            // the next rs.next() call.
            String src = getTriggerSource(rs, trigger);
            trigger.setSource(src);
            triggers.add(trigger);
         }
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Error getting hsql table triggers", e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return triggers;
   }

   // Rebuilds the CREATE TRIGGER text from the current INFORMATION_SCHEMA.TRIGGERS row
   private static String getTriggerSource(ResultSet rs, Trigger trigger) {
      StringBuilder buffer = new StringBuilder();
      try {
         // With no action body, the whole source is the empty string and no header is built.
         String body = rs.getString("ACTION_STATEMENT");
         if (StringUtils.isEmpty(body)) {
            return "";
         }
         String type = rs.getString("ACTION_ORIENTATION");
         String actionTiming = rs.getString("ACTION_TIMING");
         String condition = rs.getString("ACTION_CONDITION");
         String action = rs.getString("EVENT_MANIPULATION");
         String newRow = rs.getString("ACTION_REFERENCE_NEW_ROW");
         String trigEvent = "";
         String forEach = " FOR EACH STATEMENT";
         // The timing and event are joined only when both are present, for example BEFORE and
         // INSERT give "BEFORE INSERT"; if either is missing the event part stays empty.
         if (!StringUtils.isEmpty(actionTiming) && !StringUtils.isEmpty(action)) {
            trigEvent = actionTiming + " " + action;
         }
         // A non-empty new-row alias becomes a REFERENCING clause; otherwise the variable is reset
         // to "" so the literal text null is never appended.
         if (!StringUtils.isEmpty(newRow)) {
            newRow = " REFERENCING NEW ROW AS " + newRow;
         } else {
            newRow = "";
         }
         // The statement-level default is switched to FOR EACH ROW only when ACTION_ORIENTATION
         // says ROW, in any case.
         if ("row".equalsIgnoreCase(type)) {
            forEach = " FOR EACH ROW";
         }
         // A WHEN condition is added after the FOR EACH part, giving for example " FOR EACH ROW
         // WHEN (NEW.QTY > 0)".
         if (!StringUtils.isEmpty(condition)) {
            forEach += " WHEN (" + condition + ")";
         }
         // For trigger T1 on table ORDERS, BEFORE INSERT, row level, alias NEWROW and no
         // condition, the output is "CREATE TRIGGER T1 BEFORE INSERT ON ORDERS", then "
         // REFERENCING NEW ROW AS NEWROW", then " FOR EACH ROW", then the body, each on its own
         // line; with no alias an empty line is still emitted.
         buffer.append("CREATE TRIGGER ").append(trigger.getItemName()).append(" ").append(trigEvent);
         buffer.append(" ON ").append(trigger.getTableName()).append("\n");
         buffer.append(newRow).append("\n");
         buffer.append(forEach).append("\n");
         buffer.append(body);
         return buffer.toString();
      } catch (SQLException e) {
         // A column read failure is logged and gives an empty source instead of propagating, so
         // one unreadable trigger does not stop getTriggers from loading the rest.
         MainApp.getLogger().log(Level.INFO, "Error getting hsql table triggers source", e);
      }
      return "";
   }

   /**
    * Lists the views of one schema, sorted by name, as View objects with empty property lists.
    */
   @Override
   public List getViews(Schema schema) throws Exception {
      List views = new ArrayList();
      String sql = "select * from information_schema.views WHERE TABLE_SCHEMA = ? ORDER BY TABLE_NAME";
      ResultSet rs = null;
      PreparedStatement stmt = null;
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, schema.getName());
         rs = stmt.executeQuery();
         while (rs.next()) {
            Object viewName = rs.getObject("TABLE_NAME");
            List props = new ArrayList();
            // Rows without a name are skipped instead of producing a View with a null name.
            if (viewName != null) {
               views.add(new View(viewName.toString(), schema, props));
            }
         }
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.SEVERE, "SQL Exception getting list of views for schema, stmt=" + sql + ", schema=" + schema + ", code=" + e.getErrorCode(), e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Exception getting list of views for schema, stmt=" + sql + ", schema=" + schema, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return views;
   }

   /**
    * Fetches the stored view definition text for one view.
    */
   @Override
   public String getViewSource(View view) throws Exception {
      StringBuilder source = new StringBuilder();
      ResultSet rs = null;
      String sql = "select view_definition from information_schema.views WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?";
      PreparedStatement stmt = null;
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, view.getSchema().getName());
         stmt.setString(2, view.getItemName());
         rs = stmt.executeQuery();
         // Every matching row is appended and null definitions are skipped, so a view with no
         // stored text yields an empty string rather than null.
         while (rs.next()) {
            String s = rs.getString(1);
            if (s != null) {
               source.append(s);
            }
         }
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.INFO, "SQL Exception getting source code for view, stmt=" + sql + ", code=" + e.getErrorCode(), e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Exception getting source code for view, stmt=" + sql, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      // The text is passed through StringUtils.normalize before it is returned.
      return StringUtils.normalize(source.toString());
   }

   /**
    * Runs SET SCHEMA on the shared connection, so every later unqualified name on that connection
    * resolves against the given schema.
    */
   @Override
   public void useSchema(Schema schema) throws Exception {
      // The schema name is placed directly in the statement text rather than bound as a parameter,
      // so it reaches the server exactly as getName() returns it.
      String sql = "set schema " + schema.getName();
      PreparedStatement stmt = null;
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.execute();
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.INFO, "SQL Exception changing schema, stmt=" + sql + ", code=" + e.getErrorCode(), e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Exception changing schema, stmt=" + sql, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, null);
      }
   }

   /**
    * Copies column comments from SYSTEM_COMMENTS onto the given column objects; columns with no
    * comment row keep whatever comment they had.
    */
   @Override
   public void applyColumnComments(Table table, List columns) throws Exception {
      ResultSet rs = null;
      String sql = "SELECT COLUMN_NAME, COMMENT "
              + "FROM INFORMATION_SCHEMA.SYSTEM_COMMENTS "
              + "WHERE OBJECT_SCHEMA = ? AND OBJECT_NAME = ? "
              + "AND COLUMN_NAME IS NOT NULL AND COMMENT IS NOT NULL";
      PreparedStatement stmt = null;
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, table.getSchema().getName());
         stmt.setString(2, table.getItemName());
         rs = stmt.executeQuery();
         while (rs.next()) {
            String columnName = rs.getString("COLUMN_NAME");
            String comment = rs.getString("COMMENT");
            // Each comment row is compared against every column using case-sensitive equals, so
            // the work grows as rows times columns and every column with a matching name receives
            // the comment.
            Iterator it = columns.iterator();
            while (it.hasNext()) {
               Column2 col = (Column2) it.next();
               if (col.getName().equals(columnName)) {
                  col.setComment(comment);
               }
            }
         }
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.INFO, "SQL Exception getting column comments for a table, stmt=" + sql + ", code=" + e.getErrorCode(), e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Exception getting column comments for a table, stmt=" + sql, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
   }

   /**
    * Returns a TableAttributes holding the table's own comment, read from the SYSTEM_COMMENTS row
    * with a null COLUMN_NAME.
    */
   @Override
   public ObjectInfo getTableAttributes(Table table) throws Exception {
      TableAttributes ta = new TableAttributes();
      String sql = "SELECT COMMENT "
              + "FROM INFORMATION_SCHEMA.SYSTEM_COMMENTS "
              + "WHERE OBJECT_SCHEMA = ? AND OBJECT_NAME = ? "
              + "AND COLUMN_NAME IS NULL AND COMMENT IS NOT NULL";
      ResultSet rs = null;
      PreparedStatement stmt = null;
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, table.getSchema().getName());
         stmt.setString(2, table.getItemName());
         rs = stmt.executeQuery();
         // Only the first row is used; a table without a comment gets the empty string rather than
         // null.
         if (rs.next()) {
            ta.setComment(rs.getString("COMMENT"));
         } else {
            ta.setComment("");
         }
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.SEVERE, "SQL Exception getting table attributes, stmt=" + sql + ", table=" + table + ", code=" + e.getErrorCode(), e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "SQL Exception getting table attributes, stmt=" + sql + ", table=" + table, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return ta;
   }

   /**
    * Assigns table comments for many tables with one query instead of one query per table.
    */
   @Override
   public void applyTableComments(Container container, List tables) throws Exception {
      ResultSet rs = null;
      String sql = "SELECT OBJECT_NAME, COMMENT "
              + "FROM INFORMATION_SCHEMA.SYSTEM_COMMENTS "
              + "WHERE OBJECT_SCHEMA = ? "
              + "AND COLUMN_NAME IS NULL AND COMMENT IS NOT NULL";
      PreparedStatement stmt = null;
      try {
         stmt = getConnection().prepareStatement(sql);
         // The container's name is bound as OBJECT_SCHEMA, so only comments stored under that
         // schema name are matched.
         stmt.setString(1, container.getName());
         rs = stmt.executeQuery();
         while (rs.next()) {
            String tableName = rs.getString("OBJECT_NAME");
            String comment = rs.getString("COMMENT");
            Iterator it = tables.iterator();
            while (it.hasNext()) {
               Table table = (Table) it.next();
               // Names are compared case-sensitively with equals, and tables without a matching
               // row keep their current comment.
               if (table.getItemName().equals(tableName)) {
                  table.setComment(comment);
               }
            }
         }
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.INFO, "SQL Exception getting table comments for a table, stmt=" + sql + ", code=" + e.getErrorCode(), e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Exception getting table comments for a table, stmt=" + sql, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
   }

   /**
    * Builds a CREATE SEQUENCE statement from a SequenceImpl, which must be that class or the cast
    * fails.
    */
   @Override
   public String getCreateSequenceSql(Sequence sequence, SQLKeywordCase kwCase, SQLStatementSeparator sep, SQLIdentifierWrapper SQLIdentifierWrapper, String schemaName, Long startWith, boolean createOwnership) throws Exception {
      SequenceImpl seq = (SequenceImpl) sequence;
      String sequenceSchema =
              StringUtils.isEmpty(schemaName) ? "" : SQLIdentifierWrapper.id(schemaName) + ".";
      String startValText = "";
      String type = kwCase.kw(seq.getDataTypeName());
      // A null startWith leaves the START WITH line out entirely.
      if (null != startWith) {
         startValText = kwCase.kw(" START WITH ") + startWith + "\n";
      }
      // With schema APP, name SEQ1, type BIGINT, start 100, increment 1, an identifier wrapper
      // that adds nothing and a semicolon separator, the result is "CREATE SEQUENCE APP.SEQ1", "
      // AS BIGINT", " START WITH 100", " INCREMENT BY 1;", each followed by a newline.
      String text = kwCase.kw("CREATE SEQUENCE ")
              + sequenceSchema + SQLIdentifierWrapper.id(sequence.getItemName()) + "\n"
              + kwCase.kw(" AS ") + type + "\n"
              + startValText
              + kwCase.kw(" INCREMENT BY ") + sequence.getIncrement().longValue() + sep.toString(kwCase) + "\n";
      return text;
   }

   /**
    * Loads every sequence of one schema, keeping bounds, increment, cycle flag, data type and next
    * value on the SequenceImpl and repeating the raw columns as dynamic properties.
    */
   @Override
   public List getSequences(Schema schema) throws Exception {
      List sequences = new ArrayList();
      ResultSet rs = null;
      String sql = "SELECT SEQUENCE_NAME, MINIMUM_VALUE, MAXIMUM_VALUE, NEXT_VALUE, DECLARED_DATA_TYPE, INCREMENT, START_WITH, CYCLE_OPTION FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_SCHEMA = ?";
      PreparedStatement stmt = null;
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, schema.getName());
         rs = stmt.executeQuery();
         while (rs.next()) {
            List props = new ArrayList();
            String name = rs.getString("SEQUENCE_NAME");
            // getLong returns 0 for SQL NULL, so a missing NEXT_VALUE becomes 0 here, not null.
            Long nextVal = rs.getLong("NEXT_VALUE");
            DynamicProperties.add(props, rs, "MINIMUM_VALUE", "dynamic_prop_oracle_sequence_minvalue");
            DynamicProperties.add(props, rs, "MAXIMUM_VALUE", "dynamic_prop_oracle_sequence_maxvalue");
            DynamicProperties.add(props, rs, "INCREMENT", "dynamic_prop_oracle_sequence_incrementby");
            DynamicProperties.add(props, rs, "START_WITH", "dynamic_prop_oracle_sequence_start_with");
            DynamicProperties.add(props, rs, "NEXT_VALUE", "dynamic_prop_oracle_sequence_next_value");
            DynamicProperties.add(props, rs, "DECLARED_DATA_TYPE", "dynamic_prop_oracle_sequence_data_type");
            // The bounds and increment are read as BigDecimal so very large limits keep their
            // exact value; CYCLE_OPTION counts as cycling only when it equals "YES" in any case,
            // and a null name becomes the empty string.
            Sequence sequence = new SequenceImpl(
                    name == null ? "" : name, schema,
                    rs.getBigDecimal("MINIMUM_VALUE"), rs.getBigDecimal("MAXIMUM_VALUE"),
                    "YES".equalsIgnoreCase(rs.getString("CYCLE_OPTION")),
                    rs.getBigDecimal("INCREMENT"), props,
                    rs.getString("DECLARED_DATA_TYPE"), nextVal);
            sequences.add(sequence);
         }
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.INFO, "SQL Exception getting sequences, stmt=" + sql + ", code=" + e.getErrorCode(), e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Exception getting sequences, stmt=" + sql, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return sequences;
   }

   /**
    * Loads a schema's functions; each FunctionImpl keeps its SPECIFIC_NAME, which
    * getFunctionSource, getFunctionPrivileges and getFunctionGrantSql later use to address exactly
    * this routine.
    */
   @Override
   public List getFunctions(Schema schema) throws Exception {
      List functions = new ArrayList();
      ResultSet rs = null;
      PreparedStatement stmt = null;
      String sql = "SELECT ROUTINE_NAME, ROUTINE_SCHEMA, SPECIFIC_NAME "
              + "FROM INFORMATION_SCHEMA.ROUTINES "
              + "WHERE ROUTINE_SCHEMA = ? AND ROUTINE_TYPE = 'FUNCTION'";
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, schema.getName());
         rs = stmt.executeQuery();
         while (rs.next()) {
            List props = new ArrayList();
            String name = rs.getString("ROUTINE_NAME");
            // Overloaded functions share a ROUTINE_NAME but each has its own SPECIFIC_NAME, so
            // each overload becomes a separate FunctionImpl.
            String specificName = rs.getString("SPECIFIC_NAME");
            DynamicProperties.add(props, rs, "ROUTINE_SCHEMA", "dynamic_prop_oracle_schema");
            DynamicProperties.add(props, rs, "SPECIFIC_NAME", "dynamic_prop_hsql_specific_name");
            FunctionImpl function = new FunctionImpl(name, schema, props, specificName);
            functions.add(function);
         }
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Error getting hsql functions", e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return functions;
   }

   /**
    * Requires a FunctionImpl, since the lookup needs the specific name stored when the function
    * was loaded.
    */
   @Override
   public String getFunctionSource(Function f) throws Exception {
      FunctionImpl function = (FunctionImpl) f;
      return queryRoutineSource(function.getSchema().getName(), function.getSpecificName());
   }

   @Override
   public String getProcedureSource(Procedure p) throws Exception {
      ProcedureImpl procedure = (ProcedureImpl) p;
      return queryRoutineSource(procedure.getSchema().getName(), procedure.getSpecificName());
   }

   /**
    * Shared by the function and procedure source lookups; both address the routine by schema and
    * specific name.
    */
   private String queryRoutineSource(String schemaName, String specificName) throws Exception {
      String source = "";
      ResultSet rs = null;
      PreparedStatement stmt = getConnection().prepareStatement(
              "SELECT ROUTINE_DEFINITION "
              + "FROM INFORMATION_SCHEMA.ROUTINES "
              + "WHERE SPECIFIC_SCHEMA = ? AND SPECIFIC_NAME = ?");
      try {
         stmt.setString(1, schemaName);
         stmt.setString(2, specificName);
         rs = stmt.executeQuery();
         // Only the first row is read; no row leaves the empty string, while a row with a NULL
         // definition returns null.
         if (rs.next()) {
            source = rs.getString(1);
         }
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Error getting hsql routine source", e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return source;
   }

   /**
    * Procedure counterpart of getFunctions, filtering ROUTINE_TYPE 'PROCEDURE' and storing each
    * specific name on a ProcedureImpl.
    */
   @Override
   public List getProcedures(Schema schema) throws Exception {
      List functions = new ArrayList();
      ResultSet rs = null;
      PreparedStatement stmt = getConnection().prepareStatement(
              "SELECT ROUTINE_NAME, SPECIFIC_NAME, ROUTINE_SCHEMA "
              + "FROM INFORMATION_SCHEMA.ROUTINES "
              + "WHERE ROUTINE_SCHEMA = ? AND ROUTINE_TYPE = 'PROCEDURE'");
      try {
         stmt.setString(1, schema.getName());
         rs = stmt.executeQuery();
         while (rs.next()) {
            List props = new ArrayList();
            String name = rs.getString("ROUTINE_NAME");
            String specificName = rs.getString("SPECIFIC_NAME");
            DynamicProperties.add(props, rs, "ROUTINE_SCHEMA", "dynamic_prop_oracle_schema");
            DynamicProperties.add(props, rs, "SPECIFIC_NAME", "dynamic_prop_hsql_specific_name");
            ProcedureImpl procedure = new ProcedureImpl(name, schema, props, specificName);
            functions.add(procedure);
         }
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Error getting hsql stored procedures", e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return functions;
   }

   /**
    * Lists base tables of one schema sorted by name; rows with a null name are skipped.
    */
   @Override
   public List getTables(Schema schema) throws Exception {
      List tables = new ArrayList();
      // The TABLE_TYPE filter keeps views out of this list; they are loaded separately by
      // getViews.
      String sql = "select * from information_schema.tables WHERE TABLE_SCHEMA = ? AND TABLE_TYPE = 'BASE TABLE' ORDER BY TABLE_NAME";
      ResultSet rs = null;
      PreparedStatement stmt = null;
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, schema.getName());
         rs = stmt.executeQuery();
         while (rs.next()) {
            Object tableName = rs.getObject("TABLE_NAME");
            List props = new ArrayList();
            if (tableName != null) {
               tables.add(new Table(tableName.toString(), schema, props));
            }
         }
      } catch (SQLException e) {
         MainApp.getLogger().log(Level.SEVERE, "SQL Exception getting list of tables for schema, stmt=" + sql + ", schema=" + schema + ", code=" + e.getErrorCode(), e);
         throw e;
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Exception getting list of tables for schema, stmt=" + sql + ", schema=" + schema, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return tables;
   }

   /**
    * The schema part comes from the Index's schema object as its string form, and no identifier
    * wrapping or keyword casing is applied.
    */
   @Override
   public String getDropIndexSql(Index index) {
      return "DROP INDEX " + index.getSchema() + "." + index.getItemName();
   }

   /**
    * Loads a table's constraints by type: UNIQUE and PRIMARY KEY become Constraint2 objects, CHECK
    * gets its cleaned condition and FOREIGN KEY is resolved through getForeignKey; any other type
    * is dropped.
    */
   @Override
   public List getConstraints(Table table) throws Exception {
      List acc = new ArrayList();
      ResultSet rs = null;
      String sql = "SELECT CONSTRAINT_SCHEMA, CONSTRAINT_NAME, CONSTRAINT_TYPE, IS_DEFERRABLE, INITIALLY_DEFERRED "
              + " FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS "
              + " WHERE TABLE_SCHEMA = ? "
              + " AND TABLE_NAME = ? ";
      PreparedStatement stmt = null;
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, table.getSchema().getName());
         stmt.setString(2, table.getItemName());
         rs = stmt.executeQuery();
         while (rs.next()) {
            String constraintSchema = rs.getString("CONSTRAINT_SCHEMA");
            String name = rs.getString("CONSTRAINT_NAME");
            String type = rs.getString("CONSTRAINT_TYPE");
            Constraint2 constraint;
            // Staying null means the row is skipped below.
            constraint = null;
            // The type codes passed are 2 for UNIQUE and 1 for PRIMARY KEY, and type names are
            // compared without regard to case.
            if ("UNIQUE".equalsIgnoreCase(type)) {
               constraint = new Constraint2(name, table, 2);
            } else if ("PRIMARY KEY".equalsIgnoreCase(type)) {
               constraint = new Constraint2(name, table, 1);
            } else if ("CHECK".equalsIgnoreCase(type)) {
               // For schema PUBLIC, table ORDERS and a stored clause of "PUBLIC"."ORDERS"."QTY" >
               // 0, the first replace removes the qualifier and leaves "QTY" > 0, and the second
               // gives QTY > 0; a mixed-case name such as "qty" stays quoted, and Pattern.quote
               // makes the schema and table names match literally.
               String checkClause = getCheckClause(constraintSchema, name);
               // the condition as the table's own: without its schema and table names, and without the quotes
               // HSQLDB writes around names that need none
               constraint = new CheckConstraint(name, table, checkClause.replaceAll("\"?" + Pattern.quote(constraintSchema)
                     + "\"?\\.\"?" + Pattern.quote(table.getName()) + "\"?\\.", "").replaceAll("\"([A-Z][A-Z0-9_]*)\"", "$1"));
            } else if ("FOREIGN KEY".equalsIgnoreCase(type)) {
               // getForeignKey returns null when the referenced table cannot be resolved, and the
               // constraint is then left out.
               constraint = getForeignKey(table, constraintSchema, name);
            }
            // Each kept constraint gets the container's schema object for CONSTRAINT_SCHEMA, which
            // getConstraintColumns later uses to find its columns.
            if (null != constraint) {
               Schema schema = getContainer().getSchema(constraintSchema);
               constraint.setSchema(schema);
               acc.add(constraint);
            }
         }
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Error getting HSQLDB constraints, table = " + table, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return acc;
   }

   /**
    * Resolves one foreign key into a ForeignKeyConstraint that points at the referenced table and
    * its key columns; returns null when no row matches or when the referenced schema or table is
    * missing from the container.
    */
   private Constraint2 getForeignKey(Table table, String schema, String name) throws Exception {
      ForeignKeyConstraint acc = null;
      ResultSet rs = null;
      PreparedStatement stmt = null;
      // The join goes from the foreign key to the unique or primary key it references, so the PR
      // columns describe the referenced key and its table, not the constraint being loaded.
      String sql = "SELECT FK.UPDATE_RULE, FK.DELETE_RULE, PR.TABLE_NAME, PR.TABLE_SCHEMA, PR.CONSTRAINT_SCHEMA, PR.CONSTRAINT_NAME "
              + " FROM INFORMATION_SCHEMA.REFERENTIAL_CONSTRAINTS FK, INFORMATION_SCHEMA.TABLE_CONSTRAINTS PR "
              + " WHERE FK.CONSTRAINT_SCHEMA = ? "
              + " AND FK.CONSTRAINT_NAME = ? "
              + " AND FK.UNIQUE_CONSTRAINT_SCHEMA = PR.CONSTRAINT_SCHEMA "
              + " AND FK.UNIQUE_CONSTRAINT_NAME = PR.CONSTRAINT_NAME ";
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, schema);
         stmt.setString(2, name);
         rs = stmt.executeQuery();
         // Only the first joined row is used.
         if (rs.next()) {
            String constraintName = rs.getString("CONSTRAINT_NAME");
            String referencedConstraintSchema = rs.getString("CONSTRAINT_SCHEMA");
            String referencedTableName = rs.getString("TABLE_NAME");
            String referencedTableSchema = rs.getString("TABLE_SCHEMA");
            Schema rts = getContainer().getSchema(referencedTableSchema);
            // The referenced table must already be loaded in the container's schema model; no
            // query is made to fetch it.
            if (rts != null) {
               Table rt = rts.getTable(referencedTableName);
               if (null != rt) {
                  // The referenced key's column names come back in ordinal order and are turned
                  // into Column2 objects of the referenced table, so the list order follows the
                  // key definition.
                  List colnames = getConstraintColumnNames(referencedConstraintSchema, constraintName);
                  List refCols = new ArrayList();
                  Iterator it = colnames.iterator();
                  while (it.hasNext()) {
                     String colName = (String) it.next();
                     Column2 col = rt.getColumn(colName);
                     refCols.add(col);
                  }
                  acc = new ForeignKeyConstraint(name, table, rt, refCols);
                  List props = acc.getProperties();
                  DynamicProperties.add(props, rs, "UPDATE_RULE", "dynamic_prop_oracle_constraint_update_rule");
                  DynamicProperties.add(props, rs, "DELETE_RULE", "dynamic_prop_oracle_constraint_delete_rule");
               }
            }
         }
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Error getting HSQLDB foreign key constraint, name = " + name, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return acc;
   }

   /**
    * Builds positioned Column entries for one constraint; positions start at 1 and follow the
    * order the names come back in, so a key on (A, B) yields A at 1 and B at 2.
    */
   @Override
   protected List getConstraintColumns(Constraint2 constraint) throws Exception {
      int pos = 1;
      List acc = new ArrayList();
      List colNames;
      // CHECK constraints record their columns in CONSTRAINT_COLUMN_USAGE, while key constraints
      // use KEY_COLUMN_USAGE.
      if (constraint.isCheck()) {
         colNames = getCheckConstraintColumns(constraint.getSchema().getName(), constraint.getConstraintName());
      } else {
         colNames = getConstraintColumnNames(constraint.getSchema().getName(), constraint.getConstraintName());
      }
      Iterator it = colNames.iterator();
      while (it.hasNext()) {
         String colName = (String) it.next();
         Column col = new Column(constraint, colName, pos++);
         acc.add(col);
      }
      return acc;
   }

   /**
    * Returns a key constraint's column names sorted by ORDINAL_POSITION, which keeps composite
    * keys in their declared order.
    */
   private List getConstraintColumnNames(String schema, String name) throws Exception {
      List acc = new ArrayList();
      ResultSet rs = null;
      String sql = "SELECT COLUMN_NAME "
              + " FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE "
              + " WHERE CONSTRAINT_SCHEMA = ? "
              + " AND CONSTRAINT_NAME = ? "
              + " ORDER BY ORDINAL_POSITION";
      PreparedStatement stmt = null;
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, schema);
         stmt.setString(2, name);
         rs = stmt.executeQuery();
         while (rs.next()) {
            acc.add(rs.getString("COLUMN_NAME"));
         }
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Error getting HSQLDB check constraint, name = " + name, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return acc;
   }

   /**
    * This query has no ORDER BY, so the order of check-constraint columns is whatever the server
    * returns.
    */
   private List getCheckConstraintColumns(String schema, String name) throws Exception {
      List acc = new ArrayList();
      ResultSet rs = null;
      String sql = "SELECT COLUMN_NAME "
              + " FROM INFORMATION_SCHEMA.CONSTRAINT_COLUMN_USAGE "
              + " WHERE CONSTRAINT_SCHEMA = ? "
              + " AND CONSTRAINT_NAME = ? ";
      PreparedStatement stmt = null;
      try {
         stmt = getConnection().prepareStatement(sql);
         stmt.setString(1, schema);
         stmt.setString(2, name);
         rs = stmt.executeQuery();
         while (rs.next()) {
            acc.add(rs.getString("COLUMN_NAME"));
         }
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Error getting HSQLDB check constraint, name = " + name, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return acc;
   }

   /**
    * Returns the stored CHECK_CLAUSE text, or the empty string when no row matches; a NULL clause
    * is returned as null.
    */
   private String getCheckClause(String schema, String name) throws Exception {
      String acc = "";
      ResultSet rs = null;
      PreparedStatement stmt = getConnection().prepareStatement(
              "SELECT CHECK_CLAUSE "
              + " FROM INFORMATION_SCHEMA.CHECK_CONSTRAINTS "
              + " WHERE CONSTRAINT_SCHEMA = ? "
              + " AND CONSTRAINT_NAME = ? ");
      try {
         stmt.setString(1, schema);
         stmt.setString(2, name);
         rs = stmt.executeQuery();
         if (rs.next()) {
            acc = rs.getString("CHECK_CLAUSE");
         }
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Error getting check constraint, name = " + name, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      return acc;
   }

   /**
    * Groups SYSTEM_INDEXINFO rows into Index objects, one per index name, each holding its
    * columns.
    */
   @Override
   public List getIndexes(Schema schema, Table t) throws Exception {
      Map indexMap = new HashMap();
      ResultSet rs = null;
      String sql = "SELECT INDEX_NAME, ORDINAL_POSITION, TYPE, COLUMN_NAME, ASC_OR_DESC, NON_UNIQUE FROM INFORMATION_SCHEMA.SYSTEM_INDEXINFO WHERE TABLE_SCHEM = ? AND TABLE_NAME = ?  ORDER BY INDEX_NAME, ORDINAL_POSITION";
      PreparedStatement stmt = getConnection().prepareStatement(sql);
      try {
         Index index;
         stmt.setString(1, schema.getName());
         stmt.setString(2, t.getItemName());
         rs = stmt.executeQuery();
         while (rs.next()) {
            String idxName = rs.getString("INDEX_NAME");
            // The first row seen for an index name creates the Index; later rows with the same
            // name only add columns.
            if (!indexMap.containsKey(idxName)) {
               // Uniqueness is taken from that first row; an index is unique only when NON_UNIQUE
               // reads "FALSE" in any case, and a null counts as non-unique.
               boolean unique = "FALSE".equalsIgnoreCase(rs.getString("NON_UNIQUE"));
               indexMap.put(idxName, new Index(idxName, t, unique));
            }
            index = (Index) indexMap.get(idxName);            
            String colName = rs.getString("COLUMN_NAME");
            int order = rs.getInt("ORDINAL_POSITION");
            // Only "A" in any case means ascending; "D", null or any other value marks the column
            // as descending.
            boolean asc = "A".equalsIgnoreCase(rs.getString("ASC_OR_DESC"));
            IndexColumn c = new IndexColumn(index, colName, order, asc);
            index.addColumn(c);
         }
      } catch (Exception e) {
         MainApp.getLogger().log(Level.SEVERE, "Error loading indexes, sql=" + sql, e);
         throw e;
      } finally {
         SqlTextUtils.close(stmt, rs);
      }
      // HashMap has no defined iteration order, so the returned indexes are not sorted by name
      // even though the query sorts rows.
      return new ArrayList(indexMap.values());
   }

   /**
    * Fixed label for this reader; it does not depend on the connection.
    */
   @Override
   protected String getProviderName() {
      return "HSQLDB";
   }

   @Override
   public String getDefaultSchemaPrefix() {
      return "";
   }

   @Override
   public String getDefaultCatalogPrefix() {
      return "";
   }

   @Override
   public String getRolesLabel() {
      return Messages.getString("commonui_roles");
   }

   @Override
   public String getUsersLabel() {
      return Messages.getString("commonui_users");
   }

   /**
    * These capability flags return constants; only the schema create, drop and alter flags and two
    * cases of isSearchableType depend on the server version.
    */
   @Override
   public boolean supportsAlterTable() {
      return false;
   }

   @Override
   public boolean supportsSchemaEdit() {
      return false;
   }

   @Override
   public boolean supportsViews() {
      return true;
   }

   @Override
   public boolean supportsTriggers() {
      return true;
   }

   @Override
   public boolean supportsSequenceCache() {
      return false;
   }

   @Override
   public boolean supportsRoutines() {
      return true;
   }

   @Override
   public boolean supportsComments() {
      return true;
   }

   @Override
   public boolean supportsConstraints() {
      return true;
   }

   @Override
   public boolean supportsForeignKeys() {
      return true;
   }

   @Override
   public boolean supportsPrivileges() {
      return true;
   }

   /**
    * True only when the container reports server version 2.1 or later; supportsSchemaDrop uses the
    * same test.
    */
   @Override
   public boolean supportsSchemaCreate() {
      return getContainer().isVersionAtLeast(2, 1);
   }

   @Override
   public boolean supportsSchemaDrop() {
      return getContainer().isVersionAtLeast(2, 1);
   }

   /**
    * Alter support follows create support, so both change together with the server version.
    */
   @Override
   public boolean supportsSchemaAlter() {
      return supportsSchemaCreate();
   }
   
   @Override
   public boolean supportsTableRename() {
      return false;
   }
   
   @Override
   public boolean supportsColumnRename() {
      return false;
   }

   @Override
   public boolean supportsSearchable() {
      return true;
   }

   @Override
   public boolean supportsNullable() {
      return false;
   }

   @Override
   public boolean supportsDefaults() {
      return false;
   }

   @Override
   public boolean supportsCheckOption() {
      return false;
   }

   @Override
   public boolean supportsMultipleSchemas() {
      return false;
   }

   @Override
   public boolean supportsCatalogs() {
      return false;
   }

   @Override
   public boolean supportsRowCount() {
      return false;
   }

   @Override
   public boolean supportsBatch() {
      return false;
   }

   /**
    * The listed type codes return true without a version check, codes 2 and 3 return true only on
    * server version 2.0 or later, and every other code returns false.
    */
   @Override
   public boolean isSearchableType(int sqlType) {
      switch (sqlType) {
         case 2:
         case 3:
            return getContainer().isVersionAtLeast(2, 0);
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         case 22:
         case 23:
         case 24:
         case 25:
         case 30:
         case 31:
         case 32:
         case 33:
         case 34:
         case 36:
         case 39:
         case 58:
         case 59:
         case 66:
         case 67:
         case 85:
         case 90:
         case 91:
           return true;
         default:
            return false;
      }
   }

}
