package com.talnerel.sync;

import com.talnerel.ddl.SqlGenerator;
import com.talnerel.hsqldb.Container;
import com.talnerel.hsqldb.ServerConnection;

/**
 * Makes the SQL generator of a connection with the options of a script.
 */
public class SqlGeneratorFactory {

    /**
     * @param semicolon      statements end with ";" (else GO)
     * @param quoted         identifiers in double quotes
     * @param brackets       identifiers in brackets
     * @param customQuote    else the text put on both sides of identifiers
     * @param upperKeywords  keywords in upper case
     * @param unused1        not used here
     * @param storage        storage clauses
     * @param sqlPlusSlash   a "/" line after each statement
     * @param schemaPrefix   object names with their schema
     * @param oids           not used here: PostgreSQL 12 and later have no OIDS
     * @param unused2        not used here
     * @param tableComments  comments of tables
     * @param columnComments comments of columns
     * @param unused3        not used here
     * @param placeholder    not used here
     * @param newline        the line end
     */
    public static SqlGenerator create(ServerConnection dialect, boolean semicolon, boolean quoted, boolean brackets,
            String customQuote, boolean upperKeywords, boolean unused1, boolean storage, boolean sqlPlusSlash,
            boolean schemaPrefix, boolean oids, boolean unused2, boolean tableComments, boolean columnComments,
            boolean unused3, boolean placeholder, String newline) {
        return new SqlGenerator(dialect, semicolon, quoted, brackets, customQuote, upperKeywords, storage, sqlPlusSlash,
                schemaPrefix, tableComments, columnComments, newline);
    }

    /** The generator of the container's connection. */
    public static SqlGenerator createGenerator(Container container, boolean semicolon, boolean quoted,
            boolean brackets, String customQuote, boolean upperKeywords, boolean unused1, boolean storage,
            boolean sqlPlusSlash, boolean schemaPrefix, boolean oids, boolean unused2, boolean tableComments,
            boolean columnComments, boolean unused3, boolean placeholder, String newline) {
        return create(container.getDialect(), semicolon, quoted, brackets, customQuote, upperKeywords, unused1, storage,
                sqlPlusSlash, schemaPrefix, oids, unused2, tableComments, columnComments, unused3, placeholder, newline);
    }
}
