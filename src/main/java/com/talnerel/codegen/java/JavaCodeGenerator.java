/*
 * Turns tables into Java source files. generateCode asks for a folder and a package, saves both as
 * preferences and hands them to generate. generate first names the class of every table, so that
 * tableFields can type a foreign key to another listed table by that class, then builds each
 * table's Field list, adds its component members and renders it through source and write.
 * Components met along the way each get one class after all tables are written, and className and
 * fieldName derive every identifier from SQL names.
 */
package com.talnerel.codegen.java;

import com.talnerel.codec.FileUtils;
import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.codegen.java.component.ComponentAttribute;
import com.talnerel.codegen.java.component.ComponentDefinition;
import com.talnerel.codegen.java.model.ComponentMember;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.Constraint2;
import com.talnerel.hsqldb.ForeignKeyConstraint;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;
import com.talnerel.ui.Dialogs;

import java.awt.Component;
import java.awt.GridLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Writes a Java class for each table: a field with getter and setter for each column, typed by
 * the table's mapping, a field of the referenced class for each foreign key to another of the
 * tables, a field for each component it holds, and equals and hashCode over its key.
 * Each component held gets a class too.
 */
public class JavaCodeGenerator {
    /**
     * Keyed by the simple type name as it appears in Field.type, so a mapped type "Date" brings in
     * java.util.Date; any other type gets no import line.
     */
    private static final Map<String, String> IMPORTS = Map.of("Date", "java.util.Date",
            "BigDecimal", "java.math.BigDecimal", "Blob", "java.sql.Blob", "Clob", "java.sql.Clob");

    /** A field of a generated class. */
    private static class Field {
        final String type;
        final String name;
        /**
         * Doc comment text for the field; null for component attributes, which then get no doc
         * comment at all.
         */
        final String comment;
        /**
         * Key fields take part in equals and hashCode and get " Part of the key." added to their
         * doc comment.
         */
        final boolean key;
        /**
         * False only for immutable component members, which then get a getter alone.
         */
        final boolean setter;

        Field(String type, String name, String comment, boolean key, boolean setter) {
            this.type = type;
            this.name = name;
            this.comment = comment;
            this.key = key;
            this.setter = setter;
        }
    }

    /**
     * Asks for a folder and a package, then writes the classes of the tables there.
     */
    public static void generateCode(Component parent, ServerConnection dialect, List tables) {
        // Both fields start from the last saved choice, so the dialog shows what was used before.
        JTextField folderField = new JTextField(Preferences.get("codegen_folder"), 30);
        JTextField packageField = new JTextField(Preferences.get("codegen_package"), 30);
        JButton browseButton = new JButton(Messages.getString("commonui_browse"));
        // The chooser takes folders only; cancelling it leaves the folder field as it was.
        browseButton.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser(folderField.getText());
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
                folderField.setText(chooser.getSelectedFile().getPath());
            }
        });
        JPanel panel = new JPanel(new GridLayout(0, 1, 3, 3));
        panel.add(new JLabel(Messages.getString("javacodegenerator_folder")));
        panel.add(folderField);
        panel.add(browseButton);
        panel.add(new JLabel(Messages.getString("javacodegenerator_package")));
        panel.add(packageField);
        // Cancel or closing the dialog returns before anything is saved or written.
        if (JOptionPane.showConfirmDialog(parent, panel, Messages.getString("javacodegenerator_title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return;
        }
        // Saved before generating, so the choices stay even when generation fails.
        Preferences.setString("codegen_folder", folderField.getText());
        Preferences.setString("codegen_package", packageField.getText());
        try {
            // The package is trimmed but the folder text is used as typed.
            List<File> files = generate(dialect, tables, ProjectConfig.load(), new File(folderField.getText()),
                    packageField.getText().trim());
            Dialogs.showMessage(parent, "javacodegenerator_written", "javacodegenerator_title", files.size(),
                    folderField.getText());
        } catch (Exception e) {
            // Any failure is shown to the user; files written before it stay on disk.
            Dialogs.showException(parent, e, "javacodegenerator_error");
        }
    }

    /** Writes the classes of the tables and of the components they hold; returns the files written. */
    public static List<File> generate(ServerConnection dialect, List tables, ProjectConfig project, File folder,
            String packageName) throws Exception {
        // The package becomes subfolders: "com.acme.model" writes into com/acme/model under the
        // folder, and an empty package writes into the folder itself.
        File target = packageName.isEmpty() ? folder : new File(folder, packageName.replace('.', File.separatorChar));
        target.mkdirs();
        // First pass: every class name must be known before any fields are built, because
        // tableFields checks this map to decide whether a foreign key becomes an object field. A
        // Java type set in the mapping wins over the derived name.
        Map<Table, String> classes = new HashMap<>();
        for (Object table : tables) {
            TableMapping mapping = project.getTableMapping(dialect, (Table) table);
            classes.put((Table) table, mapping.hasJavaType() ? mapping.getJavaType() : className(((Table) table).getName()));
        }
        // Insertion ordered and duplicate free, so a component held by several tables gets one
        // class, in order of first use.
        Set<ComponentDefinition> components = new LinkedHashSet<>();
        List<File> files = new ArrayList<>();
        for (Object each : tables) {
            Table table = (Table) each;
            TableMapping mapping = project.getTableMapping(dialect, table);
            List<Field> fields = tableFields(dialect, table, mapping, classes);
            // Component fields follow the column fields and are typed by the component's derived
            // class name.
            for (Object member : mapping.getAllMembers()) {
                ComponentMember component = (ComponentMember) member;
                components.add(component.getComponent());
                fields.add(new Field(className(component.getComponent().getName()), component.getName(),
                        "Component " + component.getComponent().getName() + ".", component.isKey(), !component.isImmutable()));
            }
            String comment = mapping.hasComment() ? mapping.getComment() : "Table " + table.getQualifiedName() + ".";
            // With a generator of type SEQUENCE and sequence ORDER_SEQ this appends " Its key is
            // sequence (sequence ORDER_SEQ)."
            if (mapping.hasGenerator()) {
                comment += " Its key is " + mapping.getGenerator().getType().name().toLowerCase()
                        + (mapping.hasSequenceName() ? " (sequence " + mapping.getSequenceName() + ")" : "") + ".";
            }
            // source takes the class name as the first word of this header, before any extends or
            // implements.
            String header = classes.get(table) + (mapping.hasSuperClass() ? " extends " + mapping.getExtendsClass() : "")
                    + (mapping.hasImplementsClass() ? " implements " + mapping.getImplementsClass() : "");
            files.add(write(target, classes.get(table), source(packageName, comment, header, fields)));
        }
        for (ComponentDefinition component : components) {
            List<Field> fields = new ArrayList<>();
            for (Object each : component.getAttributes()) {
                ComponentAttribute attribute = (ComponentAttribute) each;
                // Every component attribute is marked key with a setter, so a component class
                // compares and hashes over all its attributes.
                fields.add(new Field(attribute.getType().getJavaType(), attribute.getName(), null, true, true));
            }
            String name = className(component.getName());
            files.add(write(target, name, source(packageName, "Component " + component.getName() + ".", name, fields)));
        }
        return files;
    }

    /** The fields of the table's columns; the columns of a foreign key to a generated class make one field. */
    private static List<Field> tableFields(ServerConnection dialect, Table table, TableMapping mapping,
            Map<Table, String> classes) throws Exception {
        // Primary key columns are collected by name; foreign key columns are recorded only when
        // the referenced table is being generated, so keys to other tables stay plain typed
        // columns.
        Set<String> keys = new TreeSet<>();
        Map<String, ForeignKeyConstraint> references = new HashMap<>();
        for (Object each : table.getConstraints(false)) {
            Constraint2 constraint = (Constraint2) each;
            for (Object column : constraint.getColumns(false)) {
                if (constraint.getType() == Constraint2.PRIMARY_KEY) {
                    keys.add(column.toString());
                } else if (constraint instanceof ForeignKeyConstraint
                        && classes.containsKey(((ForeignKeyConstraint) constraint).getReferencedTable())) {
                    references.put(column.toString(), (ForeignKeyConstraint) constraint);
                }
            }
        }
        List<Field> fields = new ArrayList<>();
        Set<ForeignKeyConstraint> written = new LinkedHashSet<>();
        for (Object each : table.getColumns(false)) {
            Column2 column = (Column2) each;
            // A column that belongs to no recorded foreign key becomes a plain field typed by the
            // table's mapping.
            ForeignKeyConstraint reference = references.get(column.getName());
            if (reference == null) {
                TypeMapping type = TypeMappingDetailPanel.typeOf(dialect, mapping, column);
                fields.add(new Field(type.getJavaType(), fieldName(column.getName()), "Column " + column.getName() + ".",
                        keys.contains(column.getName()), true));
            } else if (written.add(reference)) {
                // A trailing ID or _ID after a letter or digit is dropped, case aside: CUSTOMER_ID
                // gives customer and ORDERID gives order.
                fields.add(new Field(classes.get(reference.getReferencedTable()),
                        fieldName(column.getName().replaceFirst("(?i)(?<=[A-Za-z0-9])_?ID$", "")),
                        "Foreign key " + reference.getName() + " to " + reference.getReferencedTableName() + ".",
                        keys.contains(column.getName()), true));
            }
        }
        return fields;
    }

    private static File write(File folder, String className, String source) throws Exception {
        File file = new File(folder, className + ".java");
        FileUtils.writeText(source, file.getPath());
        return file;
    }

    /** The source of a class with the fields, their getters and setters, and equals and hashCode over its key. */
    private static String source(String packageName, String comment, String header, List<Field> fields) {
        // Used as the cast target in equals; the header starts with the class name.
        String name = header.split(" ")[0];
        StringBuilder out = new StringBuilder();
        if (!packageName.isEmpty()) {
            out.append("package ").append(packageName).append(";\n\n");
        }
        // Sorted, so imports come out in alphabetical order, and java.util.Objects is added once
        // when any field is a key.
        Set<String> imports = new TreeSet<>();
        List<Field> keys = new ArrayList<>();
        for (Field field : fields) {
            if (IMPORTS.containsKey(field.type)) {
                imports.add(IMPORTS.get(field.type));
            }
            if (field.key) {
                keys.add(field);
                imports.add("java.util.Objects");
            }
        }
        for (String each : imports) {
            out.append("import ").append(each).append(";\n");
        }
        // A blank line follows the imports only when there are any; the package line already ends
        // with one.
        out.append(imports.isEmpty() ? "" : "\n").append("/**\n * ").append(comment).append("\n */\n");
        out.append("public class ").append(header).append(" {\n");
        for (Field field : fields) {
            out.append(field.comment == null ? "" : "    /** " + field.comment + (field.key ? " Part of the key." : "") + " */\n");
            out.append("    private ").append(field.type).append(' ').append(field.name).append(";\n");
        }
        for (Field field : fields) {
            // The property capitalises only the first letter: orderId gives getOrderId and
            // setOrderId.
            String property = field.name.substring(0, 1).toUpperCase() + field.name.substring(1);
            out.append("\n    public ").append(field.type).append(" get").append(property).append("() {\n");
            out.append("        return ").append(field.name).append(";\n    }\n");
            if (field.setter) {
                out.append("\n    public void set").append(property).append('(').append(field.type).append(' ')
                        .append(field.name).append(") {\n        this.").append(field.name).append(" = ")
                        .append(field.name).append(";\n    }\n");
            }
        }
        // With no key field the class gets no equals or hashCode of its own.
        if (!keys.isEmpty()) {
            List<String> equal = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (Field key : keys) {
                equal.add("Objects.equals(" + key.name + ", that." + key.name + ")");
                names.add(key.name);
            }
            out.append("\n    @Override\n    public boolean equals(Object other) {\n");
            out.append("        if (!(other instanceof ").append(name).append(")) {\n            return false;\n        }\n");
            out.append("        ").append(name).append(" that = (").append(name).append(") other;\n");
            // Conditions are joined with && on continuation lines, one key per line.
            out.append("        return ").append(String.join("\n                && ", equal)).append(";\n    }\n");
            out.append("\n    @Override\n    public int hashCode() {\n");
            out.append("        return Objects.hash(").append(String.join(", ", names)).append(");\n    }\n");
        }
        return out.append("}\n").toString();
    }

    /** A class name from an SQL or component name: ORDER_LINE becomes OrderLine. */
    static String className(String name) {
        StringBuilder out = new StringBuilder();
        // Splits on every run of characters other than ASCII letters and digits and capitalises
        // each part: ORDER_LINE gives Order and Line, so OrderLine.
        for (String part : name.split("[^A-Za-z0-9]+")) {
            if (!part.isEmpty()) {
                // A part all in one case is lowered after its first letter (LINE gives Line),
                // while a mixed-case part keeps its inner case (orderLine gives OrderLine).
                boolean oneCase = part.equals(part.toUpperCase()) || part.equals(part.toLowerCase());
                out.append(part.substring(0, 1).toUpperCase()).append(oneCase ? part.substring(1).toLowerCase() : part.substring(1));
            }
        }
        return out.toString();
    }

    /** A field name from an SQL name: ORDER_ID becomes orderId. */
    static String fieldName(String name) {
        // A name with no ASCII letters or digits gives an empty class name, and substring then
        // throws.
        String className = className(name);
        return className.substring(0, 1).toLowerCase() + className.substring(1);
    }
}
