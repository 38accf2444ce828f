package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.talnerel.codec.Messages;

/**
 * A synonym: another name for an object.
 */
public class Synonym extends SchemaObject {

    public Synonym(String name, Schema schema, List attributes) {
        super(name, schema, attributes);
    }

    /** The public synonyms of the server (Oracle, owner PUBLIC), with what they stand for; none elsewhere. */
    public static List readPublic(ServerConnection server) throws Exception {
        List synonyms = new ArrayList();
        if (server.isOracle()) {
            Schema publicSchema = new Schema("PUBLIC", server.getMetadata().getDefaultDatabase());
            for (Map<String, Object> row : server.queryCatalog("SELECT SYNONYM_NAME, TABLE_OWNER, TABLE_NAME"
                    + " FROM SYS.DBA_SYNONYMS WHERE OWNER = 'PUBLIC' ORDER BY SYNONYM_NAME")) {
                synonyms.add(new Synonym((String) row.get("synonym_name"), publicSchema,
                        CatalogRows.properties(row, "table_owner", "table_name")));
            }
        }
        return synonyms;
    }

    @Override
    public String getTypeName() {
        return Messages.getString("commonui_synonym");
    }
}
