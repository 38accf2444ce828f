/*
 * Base of the writers that script server objects, where each subclass writes its statements into
 * the StringBuilder it is given. create is the only way shown to get a writer, and it accepts only
 * SQL Server connections. The three helpers apply the ScriptOptions to keywords, statement ends
 * and identifiers, so subclasses that go through them follow the user's options.
 */
package com.talnerel.compare;

import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.SecurableObject;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Trigger;
import com.talnerel.hsqldb.sqlserver.LinkedServer;

/**
 * Writes the statements that create, change and drop server objects, in the keyword case,
 * statement end and identifier quoting of its options.
 */
public abstract class ScriptWriterBase {

    /**
     * Settings passed in by create, which always builds a new ScriptSettings.
     */
    protected final ScriptSettings settings;
    protected final ServerConnection connection;
    protected final ScriptOptions options;

    protected ScriptWriterBase(ScriptSettings settings, ServerConnection connection, ScriptOptions options) {
        this.settings = settings;
        this.connection = connection;
        this.options = options;
    }

    /** The writer for the connection's engine; only SQL Server has one. */
    public static ScriptWriterBase create(ServerConnection connection, ScriptOptions options) {
        // Any other engine fails here with IllegalArgumentException, which the server compare
        // dialog catches and shows as its result.
        if (!connection.isSqlServer()) {
            throw new IllegalArgumentException(connection.getName() + " has no server script writer");
        }
        return new SqlServerScriptWriter(new ScriptSettings(), connection, options);
    }

    public String keyword(String text) {
        // Keywords are expected in uppercase; they are only lowercased when the option is off, so
        // "CREATE LOGIN" becomes "create login".
        return options.isUppercaseKeywords() ? text : text.toLowerCase();
    }

    public String statementEnd() {
        // Without semicolons, each statement ends with a new line and the batch word GO.
        return options.isSemicolonSeparator() ? ";" : "\nGO";
    }

    protected String quoteIdentifier(String identifier) {
        // Brackets take priority over double quotes: "Sales" becomes "[Sales]" if both options are
        // set, "\"Sales\"" with only quoting on, and stays "Sales" otherwise.
        if (options.isBracketIdentifiers()) {
            return "[" + identifier + "]";
        }
        return options.isQuotedIdentifiers() ? "\"" + identifier + "\"" : identifier;
    }

    /**
     * compareLinkedServers renders two create scripts through these methods and compares them as
     * text, so equal objects must produce equal output.
     */
    public abstract void dropLinkedServer(StringBuilder script, LinkedServer linkedServer) throws Exception;

    public abstract void createLinkedServer(StringBuilder script, LinkedServer linkedServer, ServerConnection serverInfo)
            throws Exception;

    public abstract void writeLinkedServerScript(ScriptContext context, StringBuilder script, LinkedServer linkedServer,
            String diffFilePath, long options, ServerConnection serverInfo) throws Exception;

    public abstract void applyLoginChanges(LoginChangeSet changeSet, StringBuilder script, SecurableObject securable,
            String permissionTargetName, long options) throws Exception;

    public abstract void dropLogin(StringBuilder script, SecurableObject securable) throws Exception;

    public abstract void createLogin(StringBuilder script, SecurableObject securable, ServerConnection serverInfo)
            throws Exception;

    public abstract void dropTrigger(StringBuilder script, Trigger trigger) throws Exception;

    public abstract void appendTriggerDefinition(StringBuilder script, Trigger trigger, ServerConnection serverInfo)
            throws Exception;

    public abstract void appendTriggerAlter(ScriptSection section, StringBuilder script, Trigger trigger,
            Trigger compareTo) throws Exception;

    public abstract void appendFileChanges(DatabaseChangeSet changeSet, StringBuilder script, Database compareTo,
            Database current) throws Exception;

    public abstract void dropDatabase(StringBuilder script, Database database) throws Exception;

    public abstract void createDatabase(StringBuilder script, Database database, ServerConnection serverInfo)
            throws Exception;
}
