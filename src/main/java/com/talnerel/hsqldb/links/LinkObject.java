package com.talnerel.hsqldb.links;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.CatalogRows;
import com.talnerel.hsqldb.DbLink;
import com.talnerel.hsqldb.PublicLinkItem;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.link.Link;
import com.talnerel.model.links.DatabaseLink;

/**
 * An Oracle database link of a schema (DBA_DB_LINKS): the user it connects as and the
 * connect string it uses.
 */
public class LinkObject extends DbLink implements Link, DatabaseLink {

    public LinkObject(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }

    /** The links the schema owns (the PUBLIC schema: the public links), from DBA_DB_LINKS. */
    public static List readAll(Schema schema) throws Exception {
        List links = new ArrayList();
        boolean isPublic = "PUBLIC".equals(schema.getName());
        for (Map<String, Object> row : CatalogRows.query(schema.getDialect(), "SELECT DB_LINK, HOST"
                + " FROM SYS.DBA_DB_LINKS WHERE OWNER = ? ORDER BY DB_LINK", schema.getName())) {
            String name = (String) row.get("db_link");
            List attributes = CatalogRows.properties(row, "host");
            links.add(isPublic ? new PublicLinkItem(name, schema, attributes) : new LinkObject(name, schema, attributes));
        }
        return links;
    }

    @Override
    public String getTypeName() {
        return Messages.getString("commonui_database_link_kind");
    }

    /** The link's name, as the schema compare lists a schema's links. */
    @Override
    public String getDisplayName() {
        return DatabaseLink.super.getDisplayName();
    }

    /** The statement that creates the link. */
    public String getDefinition() {
        return "CREATE " + ("PUBLIC".equals(getSchema().getName()) ? "PUBLIC " : "") + "DATABASE LINK " + getName()
                + " USING '" + getStringAttribute("host").replace("'", "''") + "'";
    }
}
