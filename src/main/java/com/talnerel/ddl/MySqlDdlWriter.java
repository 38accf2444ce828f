/*
 * Generates MySQL DDL text by overriding hooks of AbstractTableScriptPanel: CREATE INDEX
 * statements, ALTER TABLE … ADD statements for primary, unique, foreign-key and check constraints,
 * and single column definitions. Keywords pass through applyKeywordCase, identifiers through
 * quoteIdentifier, and every table name through getQuotedTableName, which puts schemaPrefix() in
 * front. scriptIndexExtra and scriptConstraint work as a pair. When constraints are selected, an
 * index that backs a same-named unique constraint is left to scriptConstraint, which emits it with
 * the index's properties.
 */
package com.talnerel.ddl;

import com.talnerel.codec.StringUtils;
import com.talnerel.hsqldb.ColumnMetadata;
import com.talnerel.hsqldb.Column;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.Constraint2;
import com.talnerel.hsqldb.CheckConstraint;
import com.talnerel.hsqldb.ForeignKeyConstraint;
import com.talnerel.hsqldb.Index;
import com.talnerel.hsqldb.IndexColumn;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;

import java.util.List;

import javax.swing.JDialog;

/**
 * Produces DDL scripts for a MySQL database: columns, indexes and constraints
 * (checks, PK, UK and FK), with column comments when selected.
 */
public class MySqlDdlWriter extends AbstractTableScriptPanel
{
    /**
     * Set once in the constructor by casting the connection's metadata. The cast throws
     * ClassCastException if that metadata is not a ColumnMetadata.
     */
    protected ColumnMetadata columnMetadata;


    /**
     * Creates a new MySqlDdlWriter object.
     */
    public MySqlDdlWriter(JDialog window, ServerConnection serverInfo, List tables, List indexes, List sequences) throws Exception
    {
        super(window, serverInfo, tables, sequences, indexes);
        // Runs after super(...), because it reads the serverInfo field inherited from the
        // superclass.
        columnMetadata = (ColumnMetadata) this.serverInfo.getMetadata();
    }


    @Override
    protected void buildLayout()
    {
        super.buildLayout();
    }

    /**
     * @see AbstractTableScriptPanel#scriptIndexExtra(Index)
     */
    @Override
    protected String scriptIndexExtra(Index index) throws Exception
    {
        StringBuilder buff = new StringBuilder();

        if ("PRIMARY".equalsIgnoreCase(index.getName()))
        {
            // The primary key is scripted as a constraint, so its index is skipped here.
            return "";
        } else if (isConstraintsSelected())
        {
            // if there is already unique constraint created based on this index - skip it, because it's already scripted
            Constraint2 constraint = index.getTable().getConstraint(index.getName());
            // Type code 2 is the unique-key case in scriptConstraint. When constraints are not
            // selected, the index is scripted even if such a constraint exists.
            if (constraint != null && constraint.getType() == 2) return "";
        }
        // For a unique index on columns a (ascending) and b (descending) this yields CREATE UNIQUE
        // INDEX name ON table (a ASC, b DESC), then the index properties and the separator.
        buff.append(applyKeywordCase("CREATE ")).append(uniqueKeyword(index)).append(applyKeywordCase("INDEX "));
        buff.append(scriptIndex(index)).append(applyKeywordCase(" ON "));
        buff.append(getQuotedTableName(index.getTable())).append(" (");

        List cols = index.getColumns(false);

        for (int i = 0; i < cols.size(); i++)
        {
            IndexColumn line = (IndexColumn) cols.get(i);

            // A comma goes before every column except the first, so the list has no leading or
            // trailing comma.
            if (i > 0)
            {
                buff.append(", ");
            }

            buff.append(quoteIdentifier(line.getColumnName()));
            if (line.isAscending())
            {
                buff.append(" ").append(applyKeywordCase("ASC"));
            } else
            {
                buff.append(" ").append(applyKeywordCase("DESC"));
            }
        }

        buff.append(")");
        appendIndexProperties(buff, index);
        buff.append(getSeparatorText()).append("\n");

        return buff.toString();
    }


    /**
     * Returns "UNIQUE " with its trailing space, or an empty string. Either way the concatenation
     * before "INDEX " stays correctly spaced.
     */
    protected String uniqueKeyword(Index index)
    {
        String text = "";

        if (index.getUniqueness().isUnique())
        {
            text = applyKeywordCase("UNIQUE ");
        }

        return text;
    }

    /**
     * @see AbstractTableScriptPanel#scriptConstraint(Constraint2)
     */
    @Override
    protected String scriptConstraint(Constraint2 constraint) throws Exception
    {
        Table table = constraint.getTable();

        StringBuilder buff = new StringBuilder(applyKeywordCase("ALTER TABLE ") + getQuotedTableName(table));
        // a primary key is added without a constraint name
        if (constraint.getType() == 1)
        {
            buff.append(applyKeywordCase(" ADD "));

        } else
        {
            // Non-primary constraints are named. The trailing space separates the name from the
            // clause appended by the switch.
            buff.append(applyKeywordCase(" ADD CONSTRAINT ")).append(quoteIdentifier(constraint.getName())).append(spaces(1));
        }

        int indent = buff.length();
        // The lookup can return null. The PK and UK cases then add no index properties.
        Index index = table.findIndex(constraint.getName()); // find index with the same name to append index specification
        switch (constraint.getType())
        {
            case 1: // primary key
                buff.append(applyKeywordCase("PRIMARY KEY")).append(" (").append(joinConstraintColumns(constraint)).append(")");
                if (null != index)
                {
                    appendIndexProperties(buff, index);
                }
                break;

            case 2: // unique key
                buff.append(applyKeywordCase("UNIQUE")).append(" (").append(joinConstraintColumns(constraint)).append(")");
                if (null != index)
                {
                    appendIndexProperties(buff, index);
                }
                break;

            case 3: // foreign key
                // Only a ForeignKeyConstraint instance gets a FOREIGN KEY … REFERENCES clause; any
                // other type-3 constraint gets nothing after its name.
                if (constraint instanceof ForeignKeyConstraint)
                {
                    ForeignKeyConstraint fkConstraint = (ForeignKeyConstraint) constraint;
                    List refCols = fkConstraint.getReferencedColumns();

                    buff.append(applyKeywordCase("FOREIGN KEY")).append(" (").append(joinConstraintColumns(constraint)).append(") ");
                    buff.append(applyKeywordCase("REFERENCES ")).append(getQuotedTableName(fkConstraint.getReferencedTable())).append(" (");

                    // The referenced columns are listed in their stored order, joined with ", "
                    // like the local columns.
                    for (int i = 0; i < refCols.size(); i++)
                    {
                        Column column = (Column) refCols.get(i);
                        if (i > 0)
                        {
                            buff.append(", ");
                        }

                        buff.append(quoteIdentifier(column.getName()));
                    }

                    buff.append(")");
                }
                break;

            case 4: // check
                if (constraint instanceof CheckConstraint)
                {
                    // A disabled check yields an empty script when hasNoTables() is false;
                    // otherwise it is scripted like an enabled one.
                    if (((CheckConstraint) constraint).isDisabled() && !hasNoTables())
                    {
                        return "";
                    }
                    buff.append(applyKeywordCase("CHECK")).append(" ").append(((CheckConstraint) constraint).getExpression());
                }
                break;
            default:
                break;
        }

        return buff + getSeparatorText() + "\n";
    }


    @Override
    protected String getQuotedTableName(Table tbl)
    {
        // schemaPrefix() returns an empty string here, so the result is just the quoted table name
        // unless a subclass overrides it.
        return schemaPrefix() + quoteIdentifier(tbl.getName());
    }


    @Override
    protected String scriptColumnDefinition(Table table, Column2 column, int width) throws Exception
    {
        String text = quoteIdentifier(column.getName());
        // Pads the name so the data type starts at column width + 1. For example, width 10 and a
        // quoted name of length 6 give 5 spaces.
        int padWidth = width - text.length() + 1;
        String size = "";
        String datatype = column.getTypeName();
        String defaultValue = "";
        String text2 = "";

        // Add the data type and size.
        if (datatype.equalsIgnoreCase("VARCHAR") || datatype.equalsIgnoreCase("CHAR"))
        {
            // For example, VARCHAR with size 40 becomes VARCHAR(40).
            size = "(" + column.getSize() + ")";
        } else if (datatype.equalsIgnoreCase("DECIMAL") 
        		|| datatype.equalsIgnoreCase("FLOAT")
        		|| datatype.equalsIgnoreCase("REAL")
                || datatype.equalsIgnoreCase("DOUBLE")
                || datatype.equalsIgnoreCase("NUMERIC"))
        {
            // For example, DECIMAL with size 10 and scale 2 becomes DECIMAL(10,2).
            size = "(" + column.getSize() + "," + column.getScale() + ")";
        } else if (datatype.equalsIgnoreCase("ENUM") || datatype.equalsIgnoreCase("SET"))
        {
            // The enum values and the set values are concatenated as returned and wrapped in a
            // single pair of parentheses.
            size = "(" + column.getEnumValues() + column.getSetValues() + ")";
        }

        if (column.hasDefault())
        {
            // For string, enum/set and date/time types, a default is wrapped in single quotes
            // unless it already starts with a quote or begins with CURRENT_TIMESTAMP in any case.
            // VARCHAR default abc gives DEFAULT 'abc', TIMESTAMP default current_timestamp stays
            // unquoted, and INT default 0 gives DEFAULT 0.
            if ((datatype.equalsIgnoreCase("ENUM")
                    || datatype.equalsIgnoreCase("CHAR")
                    || datatype.equalsIgnoreCase("VARCHAR")
                    || datatype.equalsIgnoreCase("SET")
                    || datatype.equalsIgnoreCase("DATE")
                    || datatype.equalsIgnoreCase("TIME")
                    || datatype.equalsIgnoreCase("DATETIME")
                    || datatype.equalsIgnoreCase("TIMESTAMP")
                    ) && !column.getDefaultValue().trim().startsWith("'")
                    && !column.getDefaultValue().trim().regionMatches(true, 0, "CURRENT_TIMESTAMP", 0, "CURRENT_TIMESTAMP".length()))

            {
                defaultValue = applyKeywordCase(" DEFAULT '") + column.getDefaultValue().trim() + "'";
            } else
            {

                defaultValue = applyKeywordCase(" DEFAULT ") + column.getDefaultValue().trim();
            }
        }

        String nullable = "";
        // The NULL or NOT NULL suffix is emitted only when hasNoTables() is false.
        if (!hasNoTables())
        {
            if (!column.getNullability().isNullable())
            {
                nullable = " NOT NULL";
            } else
            {

                nullable = " NULL";
            }
        }

        String comment = "";
        if (isColumnCommentsSelected() && !StringUtils.isBlank(column.getComment()))
        {
            // Single quotes in the comment are doubled to keep the SQL literal intact. For
            // example, it's becomes COMMENT 'it''s'.
            comment = " COMMENT '" + column.getComment().replace("'", "''") + "'";
        }

        // The parts are joined in a fixed order: name, padding, type, size, default, nullability,
        // comment.
        return text + spaces(padWidth) + applyKeywordCase(datatype) + size + text2 + defaultValue + applyKeywordCase(nullable) + comment;
    }

    /**
     * This is a protected hook, so subclasses can return a qualifier that getQuotedTableName
     * places before every table name.
     */
    protected String schemaPrefix()
    {
        return "";
    }

}
