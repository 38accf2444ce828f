/*
 * Compares two schemas kind by kind and returns lists of results, each marked source-only,
 * destination-only, identical or different. compareTables pairs the tables and hands each pair to
 * compareTable, which fills one TableDef with column, constraint, index, privilege and trigger
 * results before settling it. Views, routines, sequences and triggers all go through
 * compareDefinitions, which pairs by NameMatcher and compares the texts a Definition reads after
 * plain() has normalised them. Which parts run, and how text is normalised, is read from
 * Preferences during each call; no other state is kept between calls.
 */
package com.talnerel.schemacompare;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import com.talnerel.codec.Messages;
import com.talnerel.codec.Preferences;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.DatabaseElement;
import com.talnerel.hsqldb.DbItem;
import com.talnerel.hsqldb.Function;
import com.talnerel.hsqldb.Procedure;
import com.talnerel.hsqldb.Sequence;
import com.talnerel.hsqldb.Constraint2;
import com.talnerel.hsqldb.Index;
import com.talnerel.hsqldb.IndexColumn;
import com.talnerel.hsqldb.Table;
import com.talnerel.hsqldb.Trigger;
import com.talnerel.hsqldb.View;
import com.talnerel.sync.SqlGeneratorFactory;

/**
 * Compares the tables of two sides: each source table with the destination table of its name,
 * column by column (name, type, size, nullability), then its constraints by ConstraintComparator,
 * its indexes (the {@code schemacomp_indexes*} options), its privileges and its triggers; and the views, functions,
 * procedures and sequences by their definitions.
 */
public class SchemaComparer {

    /**
     * The results of the source tables, then of the destination tables that only it has; none when
     * Compare tables is off. Names match case aside unless the option says case-sensitive.
     */
    public static List<TableDef> compareTables(List sourceTables, List destTables) throws Exception {
        // Pairs are recorded by destination table, so the trailing loop can report the destination
        // tables no source took. Example: source {A, B} and destination {B, C} give A source-only,
        // B compared and C destination-only, in that order.
        List<TableDef> results = new ArrayList<>();
        List<Object> paired = new ArrayList<>();
        // With the option off, the empty list is returned before any table is read.
        if (!Preferences.getBoolean("schemacomp_tables")) {
            return results;
        }
        boolean caseSensitive = Preferences.getBoolean("schemacomp_table_casesensitive_name");
        for (Object o : sourceTables) {
            Table source = (Table) o;
            Table dest = (Table) TableMatcher.match(source, destTables);
            // With the case-sensitive option on, a match whose name differs from the source's in
            // any way is dropped. For example, source Orders and destination ORDERS become one
            // source-only and one destination-only result.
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

    /** Makes the result of one kind of object. */
    interface Maker {
        /**
         * Lets compareDefinitions build the right result class for each kind; the arguments are
         * the status, both objects, both definition texts and the message.
         */
        SchemaObject make(int status, Object source, Object dest, String sourceText, String destText, String message);
    }

    /** Reads an object's definition. */
    interface Definition {
        /**
         * An exception thrown here is not caught by compareDefinitions, so it ends the whole
         * compare.
         */
        String of(Object object) throws Exception;
    }

    /** The results of the views: paired by name, their definitions compared without their schema names. */
    public static List compareViews(List sourceViews, List destViews) throws Exception {
        // The empty key means no option gates views and no comment or whitespace option applies;
        // only the fixed clean-up in plain() is done.
        return compareDefinitions(sourceViews, destViews, "",
                (st, s, d, a, b, m) -> new ViewDef(st, (View) s, (View) d, a, b, m), v -> ((View) v).getSource());
    }

    /** The results of the functions, unless the {@code schemacomp_functions} option is off. */
    public static List compareFunctions(List sources, List dests) throws Exception {
        // The key builds the option names: schemacomp_functions gates the compare, and
        // schemacomp_function_source, _discard_matches, _ignore_comments and _ignore_whitespace
        // tune it.
        return compareRoutines(sources, dests, "schemacomp_function",
                (st, s, d, a, b, m) -> new FunctionDef(st, (Function) s, (Function) d, a, b, m),
                f -> ((Function) f).getSource());
    }

    /** The results of the procedures, unless the {@code schemacomp_procedures} option is off. */
    public static List compareProcedures(List sources, List dests) throws Exception {
        return compareRoutines(sources, dests, "schemacomp_procedure",
                (st, s, d, a, b, m) -> new ProcedureDef(st, (Procedure) s, (Procedure) d, a, b, m),
                p -> ((Procedure) p).getSource());
    }

    /** The results of the sequences by their CREATE statements (increment, bounds, cycle, cache). */
    public static List compareSequences(List sources, List dests) throws Exception {
        if (!Preferences.getBoolean("schemacomp_sequences")) {
            return new ArrayList();
        }
        return compareDefinitions(sources, dests, "",
                (st, s, d, a, b, m) -> new SequenceDef(st, (Sequence) s, (Sequence) d, a, b, m),
                q -> definition((Sequence) q));
    }

    /** The CREATE statement of a sequence as the compare reads it: without its schema or where it now is. */
    public static String definition(Sequence sequence) throws Exception {
        StringBuilder sb = new StringBuilder();
        // A new generator is made on each call for the sequence's own dialect, and appendCreate
        // writes the statement into sb.
        SqlGeneratorFactory.create(sequence.getDialect(), true, false, false, "", true, true, false, false,
                false, false, false, false, false, true, false, "\n").appendCreate(sequence.getSchema(), sb, sequence, false);
        return sb.toString();
    }

    private static List compareRoutines(List sources, List dests, String key, Maker maker, Definition definition)
            throws Exception {
        // The plural option, the key plus s, turns the whole kind off.
        if (!Preferences.getBoolean(key + "s")) {
            return new ArrayList();
        }
        if (!Preferences.getBoolean(key + "_source")) {
            // Without source comparison both sides read as empty, so every paired routine comes
            // out IDENTICAL and only one-sided ones are reported as not identical.
            definition = o -> "";
        }
        List results = compareDefinitions(sources, dests, key, maker, definition);
        if (Preferences.getBoolean(key + "_discard_matches")) {
            // Runs after the compare and removes the results whose isIdentical is true.
            results.removeIf(r -> ((SchemaObject) r).isIdentical());
        }
        return results;
    }

    /**
     * Pairs the objects by name and compares their definitions without their own schema's name,
     * quotes and runs of white space, and, as the options of the key (if any) say, without any white
     * space or comments.
     */
    static List compareDefinitions(List sources, List dests, String key, Maker maker, Definition definition)
            throws Exception {
        List results = new ArrayList();
        List<Object> paired = new ArrayList<>();
        // NameMatcher.match returns the first destination with the name whether or not it is
        // already paired. So two sources of one name both pair with the same destination, and a
        // second destination of that name ends up destination-only.
        for (Object source : sources) {
            Object dest = NameMatcher.match(source, dests);
            // The source text is read before the pairing check, so source-only results carry it
            // too.
            String sourceText = definition.of(source);
            if (dest == null) {
                results.add(maker.make(SchemaObject.SOURCE_ONLY, source, null, sourceText, null,
                        Messages.format("schemacompare_object_only_source", typeOf(source), nameOf(source))));
                continue;
            }
            paired.add(dest);
            String destText = definition.of(dest);
            // Only the normalised texts are compared; the results keep the texts as they were
            // read.
            boolean same = plain(sourceText, source, key).equals(plain(destText, dest, key));
            // A message is set only for DIFFERENT, so identical results carry null.
            results.add(maker.make(same ? SchemaObject.IDENTICAL : SchemaObject.DIFFERENT, source, dest, sourceText,
                    destText, same ? null : Messages.format("schemacompare_object_text", typeOf(source), nameOf(source))));
        }
        for (Object dest : dests) {
            if (!paired.contains(dest)) {
                // Destination-only results get the destination text and a null source text.
                results.add(maker.make(SchemaObject.DEST_ONLY, null, dest, null, definition.of(dest),
                        Messages.format("schemacompare_object_only_dest", typeOf(dest), nameOf(dest))));
            }
        }
        return results;
    }

    private static String nameOf(Object object) {
        return NameMatcher.nameOf(object);
    }

    private static String typeOf(Object object) {
        // Only DatabaseElement objects may be passed; any other object ends in a
        // ClassCastException.
        return ((DatabaseElement) object).getTypeName();
    }

    /** The definition without its own schema's name, its quotes, its specific name and its runs of white space. */
    private static String plain(String text, Object object, String key) {
        // Pattern.quote makes dots or other regex characters in the schema name match literally.
        // Example with schema S: CREATE VIEW "S"."V" AS SELECT  a FROM S.T becomes CREATE VIEW V
        // AS SELECT a FROM T, because both qualified forms lose S., the quotes go and the double
        // space collapses. String.valueOf turns a null text into the word null.
        String schema = Pattern.quote(((com.talnerel.hsqldb.SchemaObject) object).getSchema().getName());
        // HSQLDB writes each routine's specific name, which the engine makes up, into its definition
        String plain = String.valueOf(text).replaceAll("(?i)\"?" + schema + "\"?\\.", "").replace("\"", "")
                .replaceAll("(?i)\\bSPECIFIC \\S+", "");
        // Block comments are removed non-greedily across lines, then line comments. This happens
        // before white space is collapsed, while line ends still mark where each -- comment stops.
        if (!key.isEmpty() && Preferences.getBoolean(key + "_ignore_comments")) {
            plain = plain.replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("--[^\n]*", "");
        }
        plain = plain.replaceAll("\\s+", " ").trim();
        // Ignoring white space removes every remaining space, so SELECT a,b and SELECT a, b both
        // become SELECTa,b.
        return !key.isEmpty() && Preferences.getBoolean(key + "_ignore_whitespace") ? plain.replace(" ", "") : plain;
    }

    /** The result of two tables of one name. */
    public static TableDef compareTable(Table source, Table dest) throws Exception {
        // Starts as IDENTICAL; settle is called last, after every child list has been filled.
        TableDef def = new TableDef(SchemaObject.IDENTICAL, source, dest, null);
        List destColumns = dest.getColumns(false);
        List<Object> paired = new ArrayList<>();
        for (Object o : source.getColumns(false)) {
            Column2 column = (Column2) o;
            // Columns pair by name with case ignored; column order plays no part.
            Column2 other = (Column2) NameMatcher.match(column, destColumns);
            if (other == null) {
                def.getColumns().add(new ColumnDef(SchemaObject.SOURCE_ONLY, column, null,
                        Messages.format("schemacompare_column_only_source", column.getName())));
                continue;
            }
            paired.add(other);
            // typeOf appends NOT NULL to non-nullable columns, so INTEGER against INTEGER NOT NULL
            // is a type difference, reported in one message.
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
        // Each destination constraint that is found is added here, and the list is passed to the
        // matcher on later calls. The trailing loop reports only the destination constraints never
        // found.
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
                // An IDENTICAL result is added only when compareConstraints returns true.
                // compareConstraints is given the constraint list; when it returns false, nothing
                // more is added here.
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
        if (Preferences.getBoolean("schemacomp_table_privileges")) {
            List<String> sourceGrants = grants(source);
            List<String> destGrants = grants(dest);
            for (String grant : sourceGrants) {
                // Grants match as whole strings, case included, so SELECT to PUBLIC on both sides
                // is IDENTICAL and carries that string on both sides.
                boolean both = destGrants.contains(grant);
                def.getPrivileges().add(new PrivilegeDef(both ? SchemaObject.IDENTICAL : SchemaObject.SOURCE_ONLY, grant,
                        both ? grant : null, both ? null : Messages.format("schemacompare_privilege_only_source", grant)));
            }
            for (String grant : destGrants) {
                if (!sourceGrants.contains(grant)) {
                    def.getPrivileges().add(new PrivilegeDef(SchemaObject.DEST_ONLY, null, grant,
                            Messages.format("schemacompare_privilege_only_dest", grant)));
                }
            }
        }
        if (Preferences.getBoolean("schemacomp_triggers")) {
            // An empty name expression means every trigger. Otherwise a trigger is compared only
            // if its whole name matches, case aside, and triggers filtered out on one side are not
            // reported at all.
            Pattern names = Pattern.compile(Preferences.getString("schemacomp_triggername_regex").isEmpty() ? ".*"
                    : Preferences.getString("schemacomp_triggername_regex"), Pattern.CASE_INSENSITIVE);
            Definition definition = Preferences.getBoolean("schemacomp_trigger_source")
                    ? t -> ((Trigger) t).getDefinition() : t -> "";
            // The trigger key lets the trigger _ignore_comments and _ignore_whitespace options
            // apply in plain().
            def.getTriggers().addAll(compareDefinitions(named(source.getTriggers(false), names),
                    named(dest.getTriggers(false), names), "schemacomp_trigger",
                    (st, s, d, a, b, m) -> new TriggerDef(st, (Trigger) s, (Trigger) d, a, b, m), definition));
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
                // The loop does not stop at a hit, so of several unpaired destination indexes with
                // the name, case aside, the last one wins.
                if (!paired.contains(d) && index.getName().equalsIgnoreCase(((Index) d).getName())) {
                    other = (Index) d;
                }
            }
            // Runs only when no name matched, and takes the first unpaired destination index with
            // the same columns in the same order, case aside.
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
            // Only the first difference is reported, checked in the order name, columns,
            // uniqueness. Example: source IDX_A on (a, b), unique, and destination IDX_B on (A,
            // B), not unique, pair by columns and get the name message. With names ignored they
            // get the uniqueness message, unless uniqueness is ignored too.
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

    /** The table's privileges, each as "privilege to grantee". */
    private static List<String> grants(Table table) throws Exception {
        List<String> grants = new ArrayList<>();
        // Each privilege becomes a string such as SELECT to PUBLIC, the form the compare matches
        // on.
        for (Object o : table.getPrivileges(true)) {
            grants.add(((DbItem) o).getPrivilegeType() + " to " + ((DbItem) o).getGrantee());
        }
        return grants;
    }

    /** The objects whose names the pattern matches. */
    private static List named(List objects, Pattern names) {
        List matching = new ArrayList();
        for (Object object : objects) {
            // matches() needs the whole name to fit the pattern.
            if (names.matcher(nameOf(object)).matches()) {
                matching.add(object);
            }
        }
        return matching;
    }

    private static List<String> columnsOf(Index index) {
        List<String> names = new ArrayList<>();
        for (Object o : index.getColumns(false)) {
            // Upper-casing lets index columns match case aside, while List.equals keeps their
            // order significant.
            names.add(((IndexColumn) o).getColumnName().toUpperCase());
        }
        return names;
    }

    private static String typeOf(Column2 column) {
        String type = column.getDataType();
        // NOT NULL is added only when the nullability equals NOT_NULL; any other value, null
        // included, adds nothing.
        return type + (Objects.equals(column.getNullability(), Column2.Nullability.NOT_NULL) ? " NOT NULL" : "");
    }
}
