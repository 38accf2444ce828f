/*
 * Reads server-level objects from the chosen connection's catalog, turns each into a CREATE and a
 * DROP statement, and writes them out as the options panel says. A run goes from script to
 * readItems to write to writeFile. readItems picks one engine branch and builds Item records
 * through the kw, id, end and literal helpers, which read the current options. write renders each
 * Item through text and sends it either to one file or to one file per object. Picking a
 * connection connects it and hands it to the options panel, and the result area shows the written
 * paths or the error.
 */
package com.talnerel.scripting;

import com.talnerel.codec.AppContext;
import com.talnerel.codec.FileUtils;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.compare.ScriptOptions;
import com.talnerel.compare.ScriptWriterBase;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.sqlserver.LinkedServer;
import com.talnerel.hsqldb.Login;
import com.talnerel.ui.MainWindow;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Tools > Server scripting: writes the server objects of a connection that the options choose
 * (by engine: logins, users, roles, groups, databases, tablespaces, caches, directories, public
 * synonyms and links, profiles, system triggers, linked servers) as CREATE and/or DROP
 * statements, to one file or to one file per object.
 */
public class ServerScriptingDialog extends JDialog {

    /**
     * Filled once in the constructor from the stored connection groups; its first entry starts
     * selected.
     */
    final JComboBox<ServerConnection> connectionBox;
    /**
     * Source of every choice the scripting reads: which kinds to script, the statement style, and
     * where and how files are written.
     */
    final ScriptOptionsPanel optionsPanel = new ScriptOptionsPanel();
    final JButton scriptButton = new JButton(Messages.get("serverscriptingdialog_script"));
    /**
     * Read-only; shows either the written paths, one per line, or an error message.
     */
    final JTextArea resultArea = new JTextArea(5, 60);

    /** One object to script: its kind (the key of its file name template), name and statements. */
    static class Item {
        /**
         * The kind is also the middle of the preference key serverscript_<kind>_outputfile and the
         * value put in for {type} in the file name.
         */
        final String kind;
        final String name;
        /**
         * create and drop are finished statement text; text() prints them unchanged.
         */
        final String create;
        final String drop;

        Item(String kind, String name, String create, String drop) {
            this.kind = kind;
            this.name = name;
            this.create = create;
            this.drop = drop;
        }
    }

    public ServerScriptingDialog(Frame owner) {
        super(owner, Messages.get("serverscriptingdialog_title"), false);
        List<ServerConnection> all = new ArrayList<>();
        MainWindow.collectConnections(AppContext.getInstance().getConnectionStore().getRootGroup(), all);
        // Built from an array, so the first connection starts selected, which the chooseConnection
        // call below relies on.
        connectionBox = new JComboBox<>(all.toArray(new ServerConnection[0]));
        connectionBox.addActionListener(e -> chooseConnection());
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(Messages.get("serverscriptingdialog_connection")));
        top.add(connectionBox);
        JPanel bottom = new JPanel(new BorderLayout());
        resultArea.setEditable(false);
        bottom.add(new JScrollPane(resultArea), BorderLayout.CENTER);
        bottom.add(scriptButton, BorderLayout.EAST);
        scriptButton.addActionListener(e -> script());
        getContentPane().add(top, BorderLayout.NORTH);
        getContentPane().add(optionsPanel, BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);
        // Called by hand because the listener was added after the box was filled, so without this
        // the first connection would be neither connected nor shown in the options.
        chooseConnection();
        pack();
        setLocationRelativeTo(owner);
    }

    private void chooseConnection() {
        ServerConnection server = (ServerConnection) connectionBox.getSelectedItem();
        try {
            // Connects only when needed; an empty connection box gives null and skips this step.
            if (server != null && !server.isConnected()) {
                server.connect();
            }
        } catch (Exception e) {
            // A failed connect is shown but not rethrown, so the options panel still gets the
            // server.
            resultArea.setText(e.toString());
        }
        optionsPanel.setServerNode(server);
    }

    /** Writes the script files and lists them, or shows what went wrong. */
    void script() {
        try {
            // Validation comes first, so bad input throws before any settings are saved or any
            // catalog is read, and the message lands in the result area.
            optionsPanel.validateInput();
            optionsPanel.saveSettings();
            // Reading and writing run in one go: any catalog or file error stops the run, and
            // files already written in per-object mode stay on disk.
            List<File> files = write(readItems((ServerConnection) connectionBox.getSelectedItem()));
            StringBuilder text = new StringBuilder();
            for (File file : files) {
                text.append(file.getPath()).append('\n');
            }
            resultArea.setText(text.toString());
        } catch (Exception e) {
            // An exception without a message falls back to toString, so the area is not left
            // blank.
            resultArea.setText(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    /**
     * Sets keyword case: with uppercase off the whole fragment is lowercased, so "CREATE ROLE "
     * becomes "create role ".
     */
    private String kw(String text) {
        return optionsPanel.isUppercaseKeywords() ? text : text.toLowerCase();
    }

    /**
     * Brackets win over double quotes when both are on, so the name sales gives [sales], "sales"
     * or plain sales.
     */
    private String id(String name) {
        return optionsPanel.isBracketIdentifiers() ? "[" + name + "]" : optionsPanel.isQuotedIdentifiers() ? "\"" + name + "\"" : name;
    }

    /**
     * Picks the terminator in this order: the slash option gives a semicolon, a line break and a
     * slash; else the semicolon option gives a semicolon; else a line break and GO.
     */
    private String end() {
        return optionsPanel.isSqlPlusSlash() ? ";\n/" : optionsPanel.isSemicolonSeparator() ? ";" : "\nGO";
    }

    /**
     * Makes a single-quoted string with embedded quotes doubled, so it's becomes 'it''s'; a null
     * value gives the text 'null'.
     */
    private static String literal(Object text) {
        return "'" + String.valueOf(text).replace("'", "''") + "'";
    }

    /** Adds an object whose statements are the keyword text before its name (and after it). */
    private void add(List<Item> items, boolean chosen, String kind, String name, String create, String createTail, String drop) {
        // Nothing is added when the option is off, even though the catalog rows were already read.
        if (chosen) {
            // With uppercase on, no identifier quoting and semicolons, kind role and name app give
            // "CREATE ROLE app;" and "DROP ROLE app;"; any tail sits between the name and the
            // terminator.
            items.add(new Item(kind, name, kw(create) + id(name) + createTail + end(), kw(drop) + id(name) + end()));
        }
    }

    /** The chosen objects of the server, with their statements. */
    List<Item> readItems(ServerConnection server) throws Exception {
        List<Item> items = new ArrayList<>();
        ScriptOptionsPanel o = optionsPanel;
        // Exactly one branch runs, chosen by the engine checks in this order; an engine that none
        // of them matches yields an empty list.
        if (server.isPostgres()) {
            // not the bootstrap superuser (oid 10), which every cluster has
            for (Map<String, Object> row : server.queryCatalog("SELECT rolname, rolcanlogin FROM pg_roles"
                    + " WHERE rolname NOT LIKE 'pg\\_%' AND oid <> 10 ORDER BY rolname")) {
                // A null rolcanlogin counts as false, so that row is scripted as a role, not a
                // user.
                boolean login = Boolean.TRUE.equals(row.get("rolcanlogin"));
                String name = (String) row.get("rolname");
                add(items, login && o.isScriptLogins(), "user", name, "CREATE USER ", "", "DROP USER ");
                // Each row becomes at most one item: a user when it can log in, a role otherwise.
                add(items, !login && o.isScriptRoles() && server.supportsRoles(), "role", name, "CREATE ROLE ", "", "DROP ROLE ");
            }
            for (Map<String, Object> row : server.queryCatalog("SELECT groname FROM pg_group WHERE groname NOT LIKE 'pg\\_%' ORDER BY groname")) {
                // Groups are added only while roles are not being scripted on a server that
                // supports roles; with both options on and role support, every group row is
                // skipped.
                add(items, o.isScriptGroups() && !(o.isScriptRoles() && server.supportsRoles()), "group", (String) row.get("groname"), "CREATE GROUP ", "", "DROP GROUP ");
            }
            for (Map<String, Object> row : server.queryCatalog("SELECT spcname, pg_tablespace_location(oid) AS location"
                    + " FROM pg_tablespace WHERE spcname NOT LIKE 'pg\\_%' ORDER BY spcname")) {
                // The tail adds the location after the name, for example LOCATION '/srv/ts1'.
                add(items, o.isScriptTablespaces(), "tablespace", (String) row.get("spcname"), "CREATE TABLESPACE ",
                        kw(" LOCATION ") + literal(row.get("location")), "DROP TABLESPACE ");
            }
        } else if (server.isMySql()) {
            for (Map<String, Object> row : server.queryCatalog("SELECT schema_name FROM information_schema.schemata WHERE schema_name"
                    + " NOT IN ('information_schema', 'performance_schema', 'mysql', 'sys') ORDER BY schema_name")) {
                add(items, o.isScriptDatabases(), "database", (String) row.get("schema_name"), "CREATE DATABASE ", "", "DROP DATABASE ");
            }
            for (Map<String, Object> row : server.queryCatalog("SELECT DISTINCT tablespace_name, file_name FROM information_schema.files"
                    + " WHERE tablespace_name IS NOT NULL ORDER BY tablespace_name")) {
                add(items, o.isScriptTablespaces(), "tablespace", (String) row.get("tablespace_name"), "CREATE TABLESPACE ",
                        kw(" ADD DATAFILE ") + literal(row.get("file_name")), "DROP TABLESPACE ");
            }
            // Accounts are keyed by user and host, so one user name can yield several items.
            for (Map<String, Object> row : server.queryCatalog("SELECT user, host, is_role FROM mysql.user ORDER BY user, host")) {
                String user = (String) row.get("user");
                // Rows marked Y are roles; any other value, null included, is treated as a login
                // account.
                if ("Y".equals(row.get("is_role"))) {
                    add(items, o.isScriptRoles(), "role", user, "CREATE ROLE ", "", "DROP ROLE ");
                } else if (o.isScriptLogins()) {
                    // The account parts are always string literals and never go through id(): user
                    // bob on host % gives 'bob'@'%', and the item name bob@% goes into the file
                    // name.
                    String account = literal(user) + "@" + literal(row.get("host"));
                    items.add(new Item("user", user + "@" + row.get("host"), kw("CREATE USER ") + account + end(),
                            kw("DROP USER ") + account + end()));
                }
            }
        } else if (server.isSqlServer()) {
            ScriptOptions options = o.getScriptOptions();
            // The writer is built from the panel's script options and is used only for the login
            // and linked-server statements below.
            ScriptWriterBase writer = ScriptWriterBase.create(server, options);
            for (Map<String, Object> row : server.queryCatalog("SELECT name FROM sys.databases ORDER BY name")) {
                add(items, o.isScriptDatabases(), "database", (String) row.get("name"), "CREATE DATABASE ", "", "DROP DATABASE ");
            }
            for (Map<String, Object> row : server.queryCatalog("SELECT t.name, m.definition FROM sys.server_triggers t"
                    + " JOIN sys.server_sql_modules m ON m.object_id = t.object_id ORDER BY t.name")) {
                // The stored definition is used unchanged as the create statement; only the drop
                // text gets keyword casing and ON ALL SERVER.
                if (o.isScriptTriggers()) {
                    items.add(new Item("system_trigger", (String) row.get("name"), row.get("definition") + end(),
                            kw("DROP TRIGGER ") + id((String) row.get("name")) + kw(" ON ALL SERVER") + end()));
                }
            }
            // With logins off, Login.readAll is not called and the loop runs zero times.
            for (Login login : o.isScriptLogins() ? Login.readAll(server) : new ArrayList<Login>()) {
                StringBuilder create = new StringBuilder();
                StringBuilder drop = new StringBuilder();
                // The writer appends into the builders; trimming drops surrounding whitespace, and
                // no terminator from end() is added to these statements.
                writer.createLogin(create, login, server);
                writer.dropLogin(drop, login);
                items.add(new Item("login", login.getName(), create.toString().trim(), drop.toString().trim()));
            }
            // Follows the same pattern as logins: read only when the option is on, with statements
            // from the writer, trimmed.
            for (LinkedServer linked : o.isScriptLinkedServers() ? LinkedServer.readAll(server) : new ArrayList<LinkedServer>()) {
                StringBuilder create = new StringBuilder();
                StringBuilder drop = new StringBuilder();
                writer.createLinkedServer(create, linked, server);
                writer.dropLinkedServer(drop, linked);
                items.add(new Item("linkedserver", linked.getName(), create.toString().trim(), drop.toString().trim()));
            }
        } else if (server.isSybase()) {
            for (Map<String, Object> row : server.queryCatalog("SELECT name FROM dbo.sysdatabases ORDER BY name")) {
                add(items, o.isScriptDatabases(), "database", (String) row.get("name"), "CREATE DATABASE ", "", "DROP DATABASE ");
            }
            for (Map<String, Object> row : server.queryCatalog("SELECT name, dbname FROM dbo.syslogins ORDER BY name")) {
                if (o.isScriptLogins()) {
                    // Each login row yields an sp_addlogin call with the login name, fixed
                    // password text and the default database from dbname, plus a matching
                    // sp_droplogin call.
                    items.add(new Item("login", (String) row.get("name"), kw("sp_addlogin ") + literal(row.get("name"))
                            + ", 'replace_with_actual_password', " + literal(row.get("dbname")) + end(),
                            kw("sp_droplogin ") + literal(row.get("name")) + end()));
                }
            }
            for (Map<String, Object> row : server.queryCatalog("SELECT comment, value FROM dbo.sysconfigures WHERE config = 19 ORDER BY comment")) {
                if (o.isScriptCaches()) {
                    // The value gets a K suffix, so 2048 becomes '2048K'; the drop statement sets
                    // the same cache to '0K'.
                    items.add(new Item("cache", (String) row.get("comment"), kw("sp_cacheconfig ") + literal(row.get("comment"))
                            + ", " + literal(row.get("value") + "K") + end(), kw("sp_cacheconfig ") + literal(row.get("comment")) + ", '0K'" + end()));
                }
            }
        } else if (server.isOracle()) {
            for (Map<String, Object> row : server.queryCatalog("SELECT TABLESPACE_NAME FROM SYS.DBA_TABLESPACES ORDER BY 1")) {
                add(items, o.isScriptTablespaces(), "tablespace", (String) row.get("tablespace_name"), "CREATE TABLESPACE ", "", "DROP TABLESPACE ");
            }
            for (Map<String, Object> row : server.queryCatalog("SELECT DIRECTORY_NAME, DIRECTORY_PATH FROM SYS.DBA_DIRECTORIES ORDER BY 1")) {
                add(items, o.isScriptDirectories(), "directory", (String) row.get("directory_name"), "CREATE DIRECTORY ",
                        kw(" AS ") + literal(row.get("directory_path")), "DROP DIRECTORY ");
            }
            for (Map<String, Object> row : server.queryCatalog("SELECT SYNONYM_NAME, TABLE_OWNER, TABLE_NAME FROM SYS.DBA_SYNONYMS"
                    + " WHERE OWNER = 'PUBLIC' ORDER BY 1")) {
                // The target is owner.table with each part passed through id(), for example FOR
                // HR.EMP when no quoting is chosen.
                add(items, o.isScriptSynonyms(), "publicsynonym", (String) row.get("synonym_name"), "CREATE PUBLIC SYNONYM ",
                        kw(" FOR ") + id((String) row.get("table_owner")) + "." + id((String) row.get("table_name")), "DROP PUBLIC SYNONYM ");
            }
            for (Map<String, Object> row : server.queryCatalog("SELECT DB_LINK, HOST FROM SYS.DBA_DB_LINKS WHERE OWNER = 'PUBLIC' ORDER BY 1")) {
                add(items, o.isScriptLinks(), "publiclink", (String) row.get("db_link"), "CREATE PUBLIC DATABASE LINK ",
                        kw(" USING ") + literal(row.get("host")), "DROP PUBLIC DATABASE LINK ");
            }
            for (Map<String, Object> row : server.queryCatalog("SELECT DISTINCT PROFILE FROM SYS.DBA_PROFILES ORDER BY 1")) {
                // Every profile gets the same fixed LIMIT clause; the profile's own limits are not
                // read.
                add(items, o.isScriptProfiles(), "profile", (String) row.get("profile"), "CREATE PROFILE ",
                        kw(" LIMIT SESSIONS_PER_USER DEFAULT"), "DROP PROFILE ");
            }
            for (Map<String, Object> row : server.queryCatalog("SELECT USERNAME, DEFAULT_TABLESPACE, TEMPORARY_TABLESPACE"
                    + " FROM SYS.DBA_USERS ORDER BY 1")) {
                // The tail names the user's default and temporary tablespaces, each passed through
                // id().
                add(items, o.isScriptLogins(), "user", (String) row.get("username"), "CREATE USER ",
                        kw(" IDENTIFIED BY ") + "replace_with_actual_password" + kw(" DEFAULT TABLESPACE ") + id((String) row.get("default_tablespace"))
                        + kw(" TEMPORARY TABLESPACE ") + id((String) row.get("temporary_tablespace")), "DROP USER ");
            }
            for (Map<String, Object> row : server.queryCatalog("SELECT ROLE FROM SYS.DBA_ROLES ORDER BY 1")) {
                add(items, o.isScriptRoles(), "role", (String) row.get("role"), "CREATE ROLE ", "", "DROP ROLE ");
            }
        }
        return items;
    }

    /** The statements of the objects as the options say: drop, create or both, with comments. */
    private String text(Item item) {
        // The output order is comment, drop, create: with comments on and both chosen, role app
        // gives a comment line, then DROP ROLE app;, then CREATE ROLE app;.
        String text = optionsPanel.isCommentsIncluded() ? "-- " + item.kind + " " + item.name + "\n" : "";
        // If neither drop nor create is chosen, only the optional comment line remains.
        if (optionsPanel.isDropSelected() || optionsPanel.isBothSelected()) {
            text += item.drop + "\n";
        }
        if (optionsPanel.isCreateSelected() || optionsPanel.isBothSelected()) {
            text += item.create + "\n";
        }
        return text;
    }

    /** Writes the objects to one file or one file each; returns the files written. */
    List<File> write(List<Item> items) throws Exception {
        List<File> files = new ArrayList<>();
        // Single-file mode joins every item's text, each followed by a blank line; with no items
        // an empty file is still written.
        if (optionsPanel.isSingleFileSelected()) {
            StringBuilder script = new StringBuilder();
            for (Item item : items) {
                script.append(text(item)).append('\n');
            }
            files.add(writeFile(script.toString(), optionsPanel.getFileName()));
        } else {
            for (Item item : items) {
                // Each kind has its own template preference: kind role with template
                // {type}_{name}.sql and name app gives role_app.sql in the chosen directory.
                String name = Preferences.get("serverscript_" + item.kind + "_outputfile")
                        .replace("{name}", item.name).replace("{type}", item.kind);
                files.add(writeFile(text(item), new File(optionsPanel.getDirectoryName(), name).getPath()));
            }
        }
        return files;
    }

    /** Writes the file; an existing one is kept under the first free numbered name unless overwriting. */
    private File writeFile(String content, String path) throws Exception {
        // Without overwrite, the existing file is moved aside first: if out.sql and out.sql.1
        // exist, out.sql is renamed to out.sql.2 and the new content goes to out.sql.
        if (FileUtils.exists(path) && !optionsPanel.isOverwriteSelected()) {
            int i = 1;
            String backup = path;
            // backup starts as the existing path, so the loop runs at least once and the numbering
            // starts at 1.
            while (FileUtils.exists(backup)) {
                backup = path + "." + (i++);
            }
            FileUtils.rename(path, backup);
        }
        return FileUtils.write(content, path);
    }
}
