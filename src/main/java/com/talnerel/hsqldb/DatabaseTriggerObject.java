package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A SQL Server database trigger (DDL trigger ON DATABASE: sys.triggers with parent_class 0) with
 * its definition.
 */
public class DatabaseTriggerObject extends NamedDbObject {

    private final String definition;

    public DatabaseTriggerObject(String name, ServerConnection dialect, List attributes, String definition) {
        super(name, dialect, attributes);
        this.definition = definition;
    }

    /** The database triggers of the connection's current database (SQL Server); none elsewhere. */
    public static List readAll(ServerConnection server) throws Exception {
        List triggers = new ArrayList();
        if (server.isSqlServer()) {
            for (Map<String, Object> row : server.queryCatalog("SELECT t.name, t.is_disabled, t.create_date,"
                    + " t.modify_date, m.definition FROM sys.triggers t LEFT JOIN sys.sql_modules m"
                    + " ON m.object_id = t.object_id WHERE t.parent_class = 0 ORDER BY t.name")) {
                triggers.add(new DatabaseTriggerObject((String) row.get("name"), server,
                        CatalogRows.properties(row, "is_disabled", "create_date", "modify_date"),
                        (String) row.get("definition")));
            }
        }
        return triggers;
    }

    public String getDefinition() {
        return definition;
    }
}
