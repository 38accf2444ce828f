package com.talnerel.hsqldb;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.codec.AttributeLookup;
import com.talnerel.codec.Messages;

/**
 * A constraint of a table: primary key, unique key, foreign key or check.
 */
public class Constraint2 implements Constraint {

    public static final int PRIMARY_KEY = 1;
    public static final int UNIQUE = 2;
    public static final int FOREIGN_KEY = 3;
    public static final int CHECK = 4;
    public static final int EXCLUSION = 5;

    private final String name;
    private final Table table;
    private final int type;
    private final List properties = new ArrayList();
    private Schema schema;
    private List columns;

    public Constraint2(String name, Table table, int type) {
        this.name = name;
        this.table = table;
        this.type = type;
        this.schema = table.getSchema();
    }

    public String getName() {
        return name;
    }

    public String getConstraintName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isCheck() {
        return type == CHECK;
    }

    public Table getTable() {
        return table;
    }

    @Override
    public String getTypeName() {
        return Messages.getString("commonui_constraint");
    }

    /** The schema of the constraint's table. */
    @Override
    public Schema getOwner() {
        return getSchema();
    }

    public Schema getSchema() {
        return schema;
    }

    public void setSchema(Schema schema) {
        this.schema = schema;
    }

    /** The constraint's columns, in their order. */
    public List getColumns(boolean reload) throws Exception {
        if (columns == null || reload) {
            columns = table.getDialect().getMetadata().getConstraintColumns(this);
        }
        return columns;
    }

    /** The attributes read from the catalog; readers add to it. */
    public List getProperties() {
        return properties;
    }

    public Object getAttribute(String attributeName) {
        return AttributeLookup.find(properties, attributeName);
    }

    /** Whether the catalog tells if the constraint is enforced (attribute ENFORCED, Y or N). */
    public boolean supportsEnforcement() {
        return getAttribute("ENFORCED") != null;
    }

    public boolean isEnforced() {
        return !"N".equals(getAttribute("ENFORCED"));
    }

    @Override
    public String toString() {
        return name;
    }

    public boolean isPrimaryKey() {
        return type == PRIMARY_KEY;
    }

    public boolean isUniqueConstraint() {
        return type == UNIQUE;
    }

    public boolean isForeignKey() {
        return type == FOREIGN_KEY;
    }

    public boolean isCheckConstraint() {
        return type == CHECK;
    }

    public boolean isExclusionConstraint() {
        return type == EXCLUSION;
    }

    public boolean supportsEnabled() {
        return supportsEnforcement();
    }

    public boolean getEnabled() {
        return isEnforced();
    }

    /** Whether the rows already there were checked (attribute VALIDATED, Oracle's NOT VALIDATED). */
    public boolean isValidated() {
        return !"NOT VALIDATED".equals(getAttribute("VALIDATED"));
    }

    /** Whether new and changed rows are checked: the constraint is enforced. */
    public boolean isCheckingFutureUpdates() {
        return isEnforced();
    }
}
