/*
 * Holds the compare result of one table with the result lists of its columns, constraints,
 * indexes, triggers and privileges, which callers fill through the getters. settle uses
 * getDifferenceFlags to raise the table to DIFFERENT once any part list holds a non-identical
 * entry. getDifferenceFlags walks the five lists in the fixed order of parts(), and getDifferences
 * relies on that same order. onSide copies the table and each part list, so a side's view also
 * answers missing and only-here for parts. The definition texts are generated from the tables
 * rather than stored.
 */
package com.talnerel.schemacompare;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.codec.Messages;
import com.talnerel.hsqldb.Table;
import com.talnerel.sync.SqlGeneratorFactory;

/**
 * The compare result of one table, with the results of its columns, constraints, indexes, triggers
 * and privileges (rules are not compared, so their list stays empty).
 */
public class TableDef extends SchemaObject {

    private List<ColumnDef> columns = new ArrayList<>();
    private List<ConstraintDef> constraints = new ArrayList<>();
    private List<IndexDef> indexes = new ArrayList<>();
    private List<TriggerDef> triggers = new ArrayList<>();
    /**
     * Left out of parts(), so onSide never copies it and the flags never count it; allIdentical on
     * the empty list gives 0 == 0, true.
     */
    private final List rules = new ArrayList();
    private List privileges = new ArrayList();

    public TableDef(int status, Table source, Table dest, String message) {
        super(status, source, dest, message);
    }

    public Table getTable() {
        return (Table) (source != null ? source : dest);
    }

    public List<ColumnDef> getColumns() {
        return columns;
    }

    public List<ConstraintDef> getConstraints() {
        return constraints;
    }

    public List<IndexDef> getIndexes() {
        return indexes;
    }

    public List<TriggerDef> getTriggers() {
        return triggers;
    }

    public List getRules() {
        return rules;
    }

    public List getPrivileges() {
        return privileges;
    }

    /**
     * This order fixes each kind's bit in getDifferenceFlags and must match the names array in
     * getDifferences.
     */
    private List<List> parts() {
        return List.of(columns, constraints, indexes, triggers, privileges);
    }

    /** Marks the table different when a column, constraint, index or trigger differs. */
    void settle() {
        // Flags of 0 keep the current status; any other value overrides it with DIFFERENT,
        // whatever it was before, one-sided statuses included.
        status = getDifferenceFlags() == 0 ? status : DIFFERENT;
    }

    @Override
    public SchemaObject onSide(boolean source) {
        // The clone is shallow and first shares the part lists, so each list is replaced with a
        // side view and the original's lists stay untouched.
        TableDef copy = (TableDef) super.onSide(source);
        copy.columns = onSide(columns, source);
        copy.constraints = onSide(constraints, source);
        copy.indexes = onSide(indexes, source);
        copy.triggers = onSide(triggers, source);
        copy.privileges = onSide(privileges, source);
        return copy;
    }

    @Override
    public String getDetailText() {
        // Each part's text is appended straight after the table's own text, with no separator, in
        // parts() order.
        StringBuilder text = new StringBuilder(super.getDetailText());
        for (List list : parts()) {
            for (Object part : list) {
                text.append(((SchemaObject) part).getDetailText());
            }
        }
        return text.toString();
    }

    /** One bit per kind of part with a difference: 1 columns, 2 constraints, 4 indexes, 8 triggers, 16 privileges. */
    public int getDifferenceFlags() {
        int flags = 0;
        for (int i = 0; i < parts().size(); i++) {
            // Bit i is set when list i has any non-identical entry; for example, a differing
            // column and a missing index give 1 | 4 = 5.
            flags |= allIdentical(parts().get(i)) ? 0 : 1 << i;
        }
        return flags;
    }

    /** The kinds of parts that differ. */
    @Override
    public String getDifferences() {
        StringBuilder kinds = new StringBuilder();
        String[] names = {"commonui_columns", "commonui_constraints", "commonui_indexes", "commonui_triggers",
            "commonui_privileges"};
        for (int i = 0; i < names.length; i++) {
            // With flags 5 this joins the column and index names with ", "; when no bit is set,
            // kinds stays empty.
            if ((getDifferenceFlags() & 1 << i) != 0) {
                kinds.append(kinds.length() > 0 ? ", " : "").append(Messages.getString(names[i]));
            }
        }
        return Messages.format("schemacompare_table_parts", kinds);
    }

    /** Row counts are not compared. */
    public int getRowCount() {
        return 0;
    }

    public boolean areContentsIdentical() {
        return getDifferenceFlags() == 0;
    }

    public boolean isFullyMatching() {
        return isIdentical();
    }

    public boolean areColumnsIdentical() {
        return allIdentical(columns);
    }

    public boolean areConstraintsIdentical() {
        return allIdentical(constraints);
    }

    public boolean areIndexesIdentical() {
        return allIdentical(indexes);
    }

    public boolean areTriggersIdentical() {
        return allIdentical(triggers);
    }

    public boolean areRulesIdentical() {
        return allIdentical(rules);
    }

    public boolean arePrivilegesIdentical() {
        return allIdentical(privileges);
    }

    public boolean columnsMatch() {
        return areColumnsIdentical();
    }

    public boolean constraintsMatch() {
        return areConstraintsIdentical();
    }

    public boolean indexesMatch() {
        return areIndexesIdentical();
    }

    public boolean triggersMatch() {
        return areTriggersIdentical();
    }

    public boolean rulesMatch() {
        return areRulesIdentical();
    }

    public boolean privilegesMatch() {
        return arePrivilegesIdentical();
    }

    @Override
    public String getSourceText() {
        // Built from the table on each call instead of the stored text, which this class's
        // constructor never sets.
        return ddl((Table) source);
    }

    @Override
    public String getDestText() {
        return ddl((Table) dest);
    }

    private static String ddl(Table table) {
        // A side without a table yields "", as the base class does for missing text.
        if (table == null) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            SqlGeneratorFactory.createGenerator(table.getSchema(), true, false, false, "", true, true, false, false,
                    false, false, false, false, false, true, false, "\n")
                    .appendCreate(table.getSchema(), table, sb, false, true);
            return sb.toString();
        } catch (Exception e) {
            // An exception from generation is returned as the text itself, so describe shows the
            // error instead of failing.
            return e.toString();
        }
    }
}
