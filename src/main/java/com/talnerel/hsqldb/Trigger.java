package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.talnerel.codec.Messages;

/**
 * A trigger on a table, with the statement that creates it.
 */
public class Trigger extends SchemaObject implements DatabaseObject2, TableObject {

    private final Table table;
    private String source;

    public Trigger(String name, Table table, List attributes, Schema schema) {
        super(name, schema, attributes);
        this.table = table;
    }

    @Override
    public String getTypeName() {
        return Messages.getString("commonui_trigger");
    }

    public Table getTable() {
        return table;
    }

    public String getTableName() {
        return table == null ? null : table.getItemName();
    }

    /**
     * The server's system triggers (Oracle triggers on the database or on a schema, from
     * DBA_TRIGGERS), each in its owner's schema with its event and status; none elsewhere.
     */
    public static List readSystemTriggers(ServerConnection server) throws Exception {
        List triggers = new ArrayList();
        if (server.isOracle()) {
            Database database = server.getMetadata().getDefaultDatabase();
            for (Map<String, Object> row : server.queryCatalog("SELECT OWNER, TRIGGER_NAME, TRIGGER_TYPE,"
                    + " TRIGGERING_EVENT, BASE_OBJECT_TYPE, STATUS, DESCRIPTION, TRIGGER_BODY FROM SYS.DBA_TRIGGERS"
                    + " WHERE BASE_OBJECT_TYPE IN ('DATABASE', 'SCHEMA') ORDER BY OWNER, TRIGGER_NAME")) {
                Trigger trigger = new Trigger((String) row.get("trigger_name"), null, CatalogRows.properties(row,
                        "trigger_type", "triggering_event", "base_object_type", "status"),
                        new Schema((String) row.get("owner"), database));
                trigger.setSource("CREATE OR REPLACE TRIGGER " + row.get("description") + row.get("trigger_body"));
                triggers.add(trigger);
            }
        }
        return triggers;
    }

    public String getSource() {
        return source;
    }

    @Override
    public String getDefinition() {
        return getSource();
    }

    public void setSource(String source) {
        this.source = source;
    }

    /** The statement that changes the trigger into this one: its source as ALTER. */
    public String getAlterDefinition() {
        return source == null ? null : source.replaceFirst("(?i)^\\s*CREATE", "ALTER");
    }
}
