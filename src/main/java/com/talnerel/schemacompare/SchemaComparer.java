package com.talnerel.schemacompare;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.Constraint2;
import com.talnerel.hsqldb.Index;
import com.talnerel.hsqldb.IndexColumn;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.View;

/**
 * Compares the tables of two sides: each source table with the destination table of its name,
 * column by column (name, type, size, nullability), then its constraints by ConstraintComparator
 * and its indexes (the {@code schemacomp_indexes*} options); and the views by their definitions.
 */
public class SchemaComparer {

    /**
     * The results of the source tables, then of the destination tables that only it has; none when
     * Compare tables is off. Names match case aside unless the option says case-sensitive.
     */
    public static List<TableDef> compareTables(List sourceTables, List destTables) throws Exception {
        List<TableDef> results = new ArrayList<>();
        List<Object> paired = new ArrayList<>();
        if (!Preferences.getBoolean("schemacomp_tables")) {
            return results;
        }
        boolean caseSensitive = Preferences.getBoolean("schemacomp_table_casesensitive_name");
        for (Object o : sourceTables) {
            Table source = (Table) o;
            Table dest = (Table) TableMatcher.match(source, destTables);
            if (dest != null && caseSensitive && !dest.getName().equals(source.getName())) {
                dest = null;
            }
            if (dest == null) {
                results.add(new TableDef(SchemaObject.SOURCE_ONLY, source, null,
                        Messages.format("schemacompare_only_source", source.getName())));
            } else {
                paired.add(dest);
                results.add(compareTable(source, dest));
            }
        }
        for (Object o : destTables) {
            if (!paired.contains(o)) {
                Table dest = (Table) o;
                results.add(new TableDef(SchemaObject.DEST_ONLY, null, dest,
                        Messages.format("schemacompare_only_dest", dest.getName())));
            }
        }
        return results;
    }

    /** The results of the views: paired by name, their definitions compared without their schema names. */
    public static List<ViewDef> compareViews(List sourceViews, List destViews) throws Exception {
        List<ViewDef> results = new ArrayList<>();
        List<Object> paired = new ArrayList<>();
        for (Object o : sourceViews) {
            View source = (View) o;
            View dest = (View) ViewMatcher.match(source, destViews);
            if (dest == null) {
                results.add(new ViewDef(SchemaObject.SOURCE_ONLY, source, null, source.getSource(), null,
                        Messages.format("schemacompare_view_only_source", source.getName())));
                continue;
            }
            paired.add(dest);
            String sourceText = source.getSource();
            String destText = dest.getSource();
            boolean same = plain(sourceText, source).equals(plain(destText, dest));
            results.add(new ViewDef(same ? SchemaObject.IDENTICAL : SchemaObject.DIFFERENT, source, dest, sourceText,
                    destText, same ? null : Messages.format("schemacompare_view_text", source.getName())));
        }
        for (Object o : destViews) {
            if (!paired.contains(o)) {
                View dest = (View) o;
                results.add(new ViewDef(SchemaObject.DEST_ONLY, null, dest, null, dest.getSource(),
                        Messages.format("schemacompare_view_only_dest", dest.getName())));
            }
        }
        return results;
    }

    /** The definition without its own schema's name, its quotes and its runs of white space. */
    private static String plain(String text, View view) {
        String schema = Pattern.quote(view.getSchema().getName());
        return String.valueOf(text).replaceAll("(?i)\"?" + schema + "\"?\\.", "").replace("\"", "")
                .replaceAll("\\s+", " ").trim();
    }

    /** The result of two tables of one name. */
    public static TableDef compareTable(Table source, Table dest) throws Exception {
        TableDef def = new TableDef(SchemaObject.IDENTICAL, source, dest, null);
        List destColumns = dest.getColumns(false);
        List<Object> paired = new ArrayList<>();
        for (Object o : source.getColumns(false)) {
            Column2 column = (Column2) o;
            Column2 other = (Column2) NameMatcher.match(column, destColumns);
            if (other == null) {
                def.getColumns().add(new ColumnDef(SchemaObject.SOURCE_ONLY, column, null,
                        Messages.format("schemacompare_column_only_source", column.getName())));
                continue;
            }
            paired.add(other);
            String sourceType = typeOf(column);
            String destType = typeOf(other);
            if (!sourceType.equals(destType)) {
                def.getColumns().add(new ColumnDef(SchemaObject.DIFFERENT, column, other,
                        Messages.format("schemacompare_column_type", column.getName(), sourceType, destType)));
            } else {
                def.getColumns().add(new ColumnDef(SchemaObject.IDENTICAL, column, other, null));
            }
        }
        for (Object o : destColumns) {
            if (!paired.contains(o)) {
                Column2 column = (Column2) o;
                def.getColumns().add(new ColumnDef(SchemaObject.DEST_ONLY, null, column,
                        Messages.format("schemacompare_column_only_dest", column.getName())));
            }
        }
        List destConstraints = dest.getConstraints(false);
        List consumed = new ArrayList();
        for (Object o : source.getConstraints(false)) {
            Constraint2 constraint = (Constraint2) o;
            Constraint2 other = ConstraintComparator.findMatchingConstraint(constraint, destConstraints, consumed);
            if (other != null) {
                consumed.add(other);
            }
            if (other == null) {
                def.getConstraints().add(new ConstraintDef(SchemaObject.SOURCE_ONLY, constraint, null,
                        Messages.format("schemacompare_constraint_only_source", constraint.getName())));
            } else if (ConstraintComparator.compareConstraints(true, constraint, source, other, dest,
                    def.getConstraints())) {
                def.getConstraints().add(new ConstraintDef(SchemaObject.IDENTICAL, constraint, other));
            }
        }
        for (Object o : destConstraints) {
            if (!consumed.contains(o)) {
                Constraint2 constraint = (Constraint2) o;
                def.getConstraints().add(new ConstraintDef(SchemaObject.DEST_ONLY, null, constraint,
                        Messages.format("schemacompare_constraint_only_dest", constraint.getName())));
            }
        }
        if (Preferences.getBoolean("schemacomp_indexes")) {
            compareIndexes(source, dest, def);
        }
        def.settle();
        return def;
    }

    /** Pairs the indexes by name, else by columns, and compares their columns and uniqueness. */
    private static void compareIndexes(Table source, Table dest, TableDef def) throws Exception {
        boolean ignoreName = Preferences.getBoolean("schemacomp_indexes_ignorename");
        boolean ignoreUnique = Preferences.getBoolean("schemacomp_indexes_ignoreunique");
        List destIndexes = dest.getIndexes(false);
        List<Object> paired = new ArrayList<>();
        for (Object o : source.getIndexes(false)) {
            Index index = (Index) o;
            Index other = null;
            for (Object d : destIndexes) {
                if (!paired.contains(d) && index.getName().equalsIgnoreCase(((Index) d).getName())) {
                    other = (Index) d;
                }
            }
            for (int i = 0; other == null && i < destIndexes.size(); i++) {
                Index d = (Index) destIndexes.get(i);
                if (!paired.contains(d) && columnsOf(index).equals(columnsOf(d))) {
                    other = d;
                }
            }
            if (other == null) {
                def.getIndexes().add(new IndexDef(SchemaObject.SOURCE_ONLY, index, null,
                        Messages.format("schemacompare_index_only_source", index.getName())));
                continue;
            }
            paired.add(other);
            String message = null;
            if (!ignoreName && !index.getName().equalsIgnoreCase(other.getName())) {
                message = Messages.format("schemacompare_index_name", index.getName(), other.getName());
            } else if (!columnsOf(index).equals(columnsOf(other))) {
                message = Messages.format("schemacompare_index_columns", index.getName(), columnsOf(index),
                        columnsOf(other));
            } else if (!ignoreUnique && index.isUnique() != other.isUnique()) {
                message = Messages.format("schemacompare_index_unique", index.getName(), index.isUnique(),
                        other.isUnique());
            }
            def.getIndexes().add(new IndexDef(message == null ? SchemaObject.IDENTICAL : SchemaObject.DIFFERENT,
                    index, other, message));
        }
        for (Object o : destIndexes) {
            if (!paired.contains(o)) {
                Index index = (Index) o;
                def.getIndexes().add(new IndexDef(SchemaObject.DEST_ONLY, null, index,
                        Messages.format("schemacompare_index_only_dest", index.getName())));
            }
        }
    }

    private static List<String> columnsOf(Index index) {
        List<String> names = new ArrayList<>();
        for (Object o : index.getColumns(false)) {
            names.add(((IndexColumn) o).getColumnName().toUpperCase());
        }
        return names;
    }

    private static String typeOf(Column2 column) {
        String type = column.getDataType();
        return type + (Objects.equals(column.getNullability(), Column2.Nullability.NOT_NULL) ? " NOT NULL" : "");
    }
}
