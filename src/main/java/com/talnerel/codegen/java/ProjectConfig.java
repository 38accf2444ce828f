/*
 * Holds the components and table mappings in memory and writes them as numbered property keys:
 * "component.i" with its attributes, then "table.i" with its class, generator, column types and
 * members. Table mappings are keyed by connection, schema and table name joined by newlines and
 * are made on first request. Members refer to components by position in the component list, so
 * load reads every component before any table. Each numbered series is read until its first gap.
 */
package com.talnerel.codegen.java;

import com.talnerel.codec.AppContext;
import com.talnerel.codegen.java.component.ComponentAttribute;
import com.talnerel.codegen.java.component.ComponentDefinition;
import com.talnerel.codegen.java.model.ComponentMember;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The code generation settings: the components, and the mapping of each table of each connection.
 * They are kept in {@code codegen.properties} in the settings folder.
 */
public class ProjectConfig implements ComponentRepository {
    /**
     * A component's position here is the index members store, so order matters across a save and
     * load.
     */
    private final List components = new ArrayList();
    /**
     * Insertion order is kept, so table numbers in the file follow the order in which mappings
     * were first asked for.
     */
    private final Map<String, TableMapping> mappings = new LinkedHashMap<>();

    public List getComponents() {
        return components;
    }

    /** The mapping of the table on the connection, made when first asked for. */
    public TableMapping getTableMapping(ServerConnection connection, Table table) {
        return mapping(connection.getName(), table.getSchema().getName(), table.getName());
    }

    private TableMapping mapping(String connection, String schema, String table) {
        // For connection "prod", schema "public" and table "orders" the key is
        // "prod\npublic\norders"; asking again returns the same mapping object.
        return mappings.computeIfAbsent(connection + "\n" + schema + "\n" + table, k -> {
            TableMapping mapping = new TableMapping(table);
            mapping.setSchema(schema);
            return mapping;
        });
    }

    @Override
    public boolean isReferenced(ComponentDefinition component) {
        for (TableMapping mapping : mappings.values()) {
            for (Object member : mapping.getAllMembers()) {
                // Compares by identity, not equals, so only this very component object counts.
                if (((ComponentMember) member).getComponent() == component) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void removeReferences(ComponentDefinition component) {
        for (TableMapping mapping : mappings.values()) {
            for (Object member : mapping.getAllMembers()) {
                if (((ComponentMember) member).getComponent() == component) {
                    mapping.removeComponent((ComponentMember) member);
                }
            }
        }
    }

    private static File file() {
        return new File(AppContext.getInstance().getBaseDirectory(), "codegen.properties");
    }

    /**
     * Looks up a type of JavaTypeMappings by its name; null when no type has that name.
     */
    private static TypeMapping typeNamed(String name) {
        for (Iterator it = JavaTypeMappings.getAll().iterator(); it.hasNext();) {
            TypeMapping type = (TypeMapping) it.next();
            if (type.getName().equals(name)) {
                return type;
            }
        }
        return null;
    }

    /** Writes the settings to the settings folder. */
    public void save() throws IOException {
        Properties p = new Properties();
        for (int i = 0; i < components.size(); i++) {
            ComponentDefinition component = (ComponentDefinition) components.get(i);
            // Components are numbered from 0 in list order.
            p.setProperty("component." + i, component.getName());
            int j = 0;
            for (Object each : component.getAttributes()) {
                ComponentAttribute attribute = (ComponentAttribute) each;
                p.setProperty("component." + i + ".attribute." + j, attribute.getName());
                // j is raised only after the type key is written, so both keys of one attribute
                // share a number.
                p.setProperty("component." + i + ".attribute." + j++ + ".type", attribute.getType().getName());
            }
        }
        int i = 0;
        for (Map.Entry<String, TableMapping> entry : mappings.entrySet()) {
            String prefix = "table." + i++;
            TableMapping mapping = entry.getValue();
            p.setProperty(prefix, mapping.getTableName());
            p.setProperty(prefix + ".schema", mapping.getSchema());
            // The first part of the key is the connection name; schema and table are written from
            // the mapping itself.
            p.setProperty(prefix + ".connection", entry.getKey().split("\n")[0]);
            // Optional parts are written only when set, so load finds them absent rather than
            // empty.
            if (mapping.hasJavaType()) {
                p.setProperty(prefix + ".class", mapping.getJavaType());
            }
            if (mapping.hasGenerator()) {
                p.setProperty(prefix + ".generator", mapping.getGenerator().getType().name());
            }
            for (Object each : mapping.getColumns().values()) {
                ColumnMapping column = (ColumnMapping) each;
                if (column.hasDataType()) {
                    p.setProperty(prefix + ".column." + column.getName(), column.getDataType().getName());
                }
            }
            List members = mapping.getAllMembers();
            for (int j = 0; j < members.size(); j++) {
                ComponentMember member = (ComponentMember) members.get(j);
                p.setProperty(prefix + ".member." + j, member.getName());
                // Stores the component as its position in the components list, which load turns
                // back into the object.
                p.setProperty(prefix + ".member." + j + ".component", String.valueOf(components.indexOf(member.getComponent())));
                // Both flags share one value, such as "true false" for a key member that is not
                // immutable.
                p.setProperty(prefix + ".member." + j + ".flags", member.isKey() + " " + member.isImmutable());
            }
        }
        // The parent folder is created first, so the write also works when the settings folder
        // does not exist yet.
        file().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file())) {
            p.store(out, "Code generation settings");
        }
    }

    /** Reads the settings from the settings folder; none when it has none. */
    public static ProjectConfig load() throws IOException {
        ProjectConfig config = new ProjectConfig();
        Properties p = new Properties();
        if (file().isFile()) {
            try (InputStream in = new FileInputStream(file())) {
                p.load(in);
            }
        }
        // Components are read before tables because members refer to them by index.
        for (int i = 0; p.containsKey("component." + i); i++) {
            ComponentDefinition component = new ComponentDefinition(p.getProperty("component." + i));
            for (int j = 0; p.containsKey("component." + i + ".attribute." + j); j++) {
                String prefix = "component." + i + ".attribute." + j;
                component.addAttribute(new ComponentAttribute(component, p.getProperty(prefix),
                        typeNamed(p.getProperty(prefix + ".type"))));
            }
            config.components.add(component);
        }
        for (int i = 0; p.containsKey("table." + i); i++) {
            String prefix = "table." + i;
            // Goes through mapping(), so the entry gets the same connection, schema and table key
            // it had in memory.
            TableMapping mapping = config.mapping(p.getProperty(prefix + ".connection"), p.getProperty(prefix + ".schema"),
                    p.getProperty(prefix));
            mapping.setJavaType(p.getProperty(prefix + ".class"));
            if (p.containsKey(prefix + ".generator")) {
                mapping.setGenerator(new GeneratorConfig(GeneratorType.fromName(p.getProperty(prefix + ".generator"))));
            }
            for (String key : p.stringPropertyNames()) {
                // The prefix ends in a dot, so keys of table 10 do not match "table.1.column.";
                // what follows the prefix is the column name.
                if (key.startsWith(prefix + ".column.")) {
                    ColumnMapping column = new ColumnMapping(mapping, key.substring((prefix + ".column.").length()));
                    column.setDataType(typeNamed(p.getProperty(key)));
                    mapping.putColumn(column.getName(), column);
                }
            }
            for (int j = 0; p.containsKey(prefix + ".member." + j); j++) {
                // Splits "true false" at the space: the first word is the key flag, the second the
                // immutable flag.
                String[] flags = p.getProperty(prefix + ".member." + j + ".flags").split(" ");
                mapping.addComponent(new ComponentMember(p.getProperty(prefix + ".member." + j),
                        (ComponentDefinition) config.components.get(Integer.parseInt(p.getProperty(prefix + ".member." + j + ".component"))),
                        Boolean.valueOf(flags[0]), Boolean.valueOf(flags[1])));
            }
        }
        return config;
    }
}
