package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A numbered group of a server's files (a redo log group) with its members.
 */
public class ObjectGroup extends NamedDbObject {

    private final List nodes = new ArrayList();

    public ObjectGroup(String name, ServerConnection dialect, List attributes) {
        super(name, dialect, attributes);
    }

    /** The group's number, which is its name. */
    public int getGroupNumber() {
        return Integer.parseInt(getName().trim());
    }

    public ServerConnection getConnection() {
        return getDialect();
    }

    public List getNodes() {
        return nodes;
    }

    public void addNode(DbNode node) {
        nodes.add(node);
    }

    /** The redo log groups of the server (Oracle SYS.V_$LOG), each with its members (SYS.V_$LOGFILE); none elsewhere. */
    public static List readRedoGroups(ServerConnection server) throws Exception {
        if (!server.isOracle()) {
            return new ArrayList();
        }
        List<ObjectGroup> groups = CatalogRows.objects(server, "SELECT \"GROUP#\", \"THREAD#\", \"SEQUENCE#\", BYTES, MEMBERS,"
                + " ARCHIVED, STATUS FROM SYS.V_$LOG ORDER BY \"GROUP#\"", "group#", ObjectGroup::new);
        for (Map<String, Object> row : CatalogRows.query(server,
                "SELECT \"GROUP#\", MEMBER, STATUS, TYPE FROM SYS.V_$LOGFILE ORDER BY MEMBER")) {
            for (ObjectGroup group : groups) {
                if (group.getName().equals(CatalogRows.text(row.get("group#")))) {
                    group.addNode(new DbNode((String) row.get("member"), group, CatalogRows.properties(row)));
                }
            }
        }
        return groups;
    }
}
