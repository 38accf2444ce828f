/*
 * A view inherits Table's lazy reading of columns and constraints. It overrides privileges, the
 * grant script and the type name with view forms. Source and dependencies come from the reader on
 * each call without caching. For the property editors, getObjectInfo caches the comment plus the
 * PostgreSQL object id or Oracle times. getComments reads through that cache, and
 * getExtraComponents turns the catalog attributes into label and field pairs.
 */
package com.talnerel.hsqldb;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTextField;

import com.talnerel.codec.DynamicProperties;
import com.talnerel.codec.Messages;

import com.talnerel.enums.SQLIdentifierWrapper;
import com.talnerel.enums.SQLKeywordCase;
import com.talnerel.enums.SQLStatementSeparator;
import com.talnerel.hsqldb.audit.AuditInfo;
import com.talnerel.hsqldb.objects.ObjectDetails;

/**
 * A view: its columns are read as a table's are, its source from the catalog.
 */
public class View extends Table {

    public View(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }

    public String getSource() throws Exception {
        // Not cached: each call asks the reader again.
        return reader().getViewSource(this);
    }

    /** The tables and views it reads, as schema.name. */
    public List getDependencies() throws Exception {
        return reader().getViewDependencies(this);
    }

    @Override
    protected List loadPrivileges() throws Exception {
        return reader().getViewPrivileges(this);
    }

    @Override
    public String getPermissionScript(SQLKeywordCase keywordCase, SQLStatementSeparator separator,
            SQLIdentifierWrapper identifierWrapper, String schemaName, String lineSeparator) throws Exception {
        return reader().getViewGrantSql(this, keywordCase, separator, identifierWrapper, schemaName, lineSeparator);
    }

    @Override
    public String getTypeName() {
        return Messages.getString("commonui_view");
    }

    // As the property editors read it

    private ObjectDetails details;

    /** The view's comment, as read with its details. */
    public String getComments() {
        try {
            // Uses the cached details. A checked failure is wrapped in IllegalStateException
            // because this getter declares no exceptions.
            return getObjectInfo(false).getComments();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A label and a read-only field for each attribute the catalog gave the view. */
    public List getExtraComponents() {
        // New components are built on each call. String.valueOf shows a null value as the text
        // null.
        List rows = new ArrayList();
        for (Object attribute : getAttributes()) {
            DynamicProperties.Property property = (DynamicProperties.Property) attribute;
            JTextField field = new JTextField(String.valueOf(property.getValue()));
            field.setEditable(false);
            rows.add(new Component[] {new JLabel(property.getName()), field});
        }
        return rows;
    }

    /** The connection, whose dialect the statement builder writes. */
    public ServerConnection getSession() {
        return getDialect();
    }

    public void setName(String name) {
        // Sets the field directly, which has the same effect as Table.rename.
        this.name = name;
    }

    /**
     * The view's comment, on PostgreSQL its object id, on Oracle when it was created and changed;
     * read again when asked to reload.
     */
    public ObjectDetails getObjectInfo(boolean reload) throws Exception {
        // Builds a fresh AuditInfo and replaces the cache only at the end. A missing comment
        // becomes an empty string.
        if (details == null || reload) {
            AuditInfo read = new AuditInfo();
            read.setName(name);
            String comment = reader().getTableAttributes(this).getComment();
            read.setComments(comment == null ? "" : comment);
            if (getDialect().isPostgres()) {
                try (PreparedStatement statement = getDialect().getJdbcConnection().prepareStatement(
                        "SELECT c.oid FROM pg_class c JOIN pg_namespace n ON n.oid = c.relnamespace"
                                + " WHERE n.nspname = ? AND c.relname = ?")) {
                    statement.setString(1, schema.getName());
                    statement.setString(2, name);
                    try (ResultSet rs = statement.executeQuery()) {
                        // On PostgreSQL a view with no pg_class row gets an empty object id
                        // instead of being left unset.
                        read.setObjectId(rs.next() ? rs.getString(1) : "");
                    }
                }
            }
            if (getDialect().isOracle()) {
                try (PreparedStatement statement = getDialect().getJdbcConnection().prepareStatement(
                        "SELECT CREATED, LAST_DDL_TIME FROM SYS.ALL_OBJECTS WHERE OWNER = ? AND OBJECT_NAME = ?")) {
                    statement.setString(1, schema.getName());
                    statement.setString(2, name);
                    try (ResultSet rs = statement.executeQuery()) {
                        // On Oracle the times stay unset when ALL_OBJECTS returns no row.
                        if (rs.next()) {
                            read.setCreated(rs.getTimestamp(1));
                            read.setModified(rs.getTimestamp(2));
                        }
                    }
                }
            }
            details = read;
        }
        return details;
    }
}
