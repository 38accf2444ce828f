/*
 * Generates Db2 DDL text for indexes, constraints and table columns by overriding script-building
 * hooks of AbstractTableScriptPanel. Output follows the panel's option buttons for semicolons,
 * quoting, brackets and keyword case, applied through applyKeywordCase, quoteIdentifier and
 * getSeparatorText. Column definitions draw identity details from connection metadata that the
 * constructor casts to ObjectTypeMatcher. Index, table and constraint-table names carry a quoted
 * schema prefix only while schema scripting is enabled, through schemaPrefix.
 */
package com.talnerel.ddl;

import com.talnerel.codec.TableDetails;
import com.talnerel.hsqldb.CheckConstraint;
import com.talnerel.hsqldb.Column;
import com.talnerel.hsqldb.Constraint2;
import com.talnerel.hsqldb.ForeignKeyConstraint;
import com.talnerel.hsqldb.Identity;
import com.talnerel.hsqldb.Index;
import com.talnerel.hsqldb.IndexColumn;
import com.talnerel.hsqldb.ObjectTypeMatcher;
import com.talnerel.hsqldb.Schema;
import com.talnerel.hsqldb.ServerConnection;
import com.talnerel.hsqldb.Table;

import java.util.List;
import java.util.Map;

import javax.swing.JDialog;

/**
 * Produces DDL scripts for a Db2 database, including identity columns,
 * clustered indexes and foreign key rules.
 */
public class Db2DdlWriter extends AbstractTableScriptPanel
{
    /**
     * Cast once in the constructor, so metadata of any other type fails construction with a
     * ClassCastException; appendColumns asks it for each table's identity map.
     */
    protected ObjectTypeMatcher sourceMetadata;
    /**
     * Fixed indent placed before the CLUSTER keyword, which goes on its own line in index scripts.
     */
    private int indentWidth = 4;


    /**
     * Creates a new Db2DdlWriter object.
     */
    public Db2DdlWriter(JDialog dialog, ServerConnection serverInfo, List tables, List indexes, List sequences) throws Exception
    {
        super(dialog, serverInfo, tables, sequences, indexes);
        sourceMetadata = (ObjectTypeMatcher)this.serverInfo.getMetadata();

    }


    /**
     * A fresh writer is built on each call from the buttons' current state, so property output
     * follows the user's latest choices; the fifth flag is fixed to true and lines end with "\n".
     */
    private TablePropertyWriter newFormatter()
    {
        return new TablePropertyWriter(
            semicolonButton.isSelected(), 
            quotesButton.isSelected(),
            bracketsButton.isSelected(),
            keywordUpperButton.isSelected(),
            true,
            isStorageSelected(), 
            isPermissionsSelected(),
            "\n");
    }


    @Override
    protected void appendTableProperties(StringBuilder buff, TableDetails table) throws Exception
    {
        // Properties are written only with the storage option on; otherwise buff is left
        // untouched.
        if (isStorageSelected())
        {
            TablePropertyWriter writer  = newFormatter();
            writer.appendProperties(buff, table);
        }
    }


    /**
     * Returns the quoted index name, prefixed with the schema of the index's table when schema
     * scripting is on.
     */
    @Override
    protected String scriptIndex(Index index)
    {
        if (isSchemaEnabled())
        {
            return schemaPrefix(index.getTable().getSchema()) + quoteIdentifier(index.getName());
        }
        
        return quoteIdentifier(index.getName());
    }


    /**
     * Builds a whole CREATE INDEX statement; for example a unique clustered index IX1 on T over A
     * ascending and B descending gives "CREATE UNIQUE INDEX IX1 ON T (A ASC, B DESC)", then a new
     * line with four spaces and CLUSTER, then the index properties and the separator (quoting
     * depends on the options).
     */
    @Override
    protected String scriptIndexExtra(Index index) throws Exception
    {
        StringBuilder buff = new StringBuilder();

        buff.append(applyKeywordCase("CREATE ")).append(uniqueKeyword(index)).append(applyKeywordCase("INDEX "));
        buff.append(scriptIndex(index)).append(applyKeywordCase(" ON "));
        buff.append(getQuotedTableName(index.getTable())).append(" (");

        List cols = index.getColumns(false);

        for (int i = 0; i < cols.size(); i++)
        {
            IndexColumn indexColumn = (IndexColumn)cols.get(i);

            // A comma goes before every column except the first, so an empty column list yields
            // "()".
            if (i > 0)
            {
                buff.append(", ");
            }

            buff.append(quoteIdentifier(indexColumn.getColumnName()));
            // Every column gets an explicit ASC or DESC.
            if (indexColumn.isAscending())
            {
                buff.append(" ").append(applyKeywordCase("ASC"));
            }
            else
            {
                buff.append(" ").append(applyKeywordCase("DESC"));
            }
        }
    
        buff.append(")");
        // The INDEXTYPE attribute is trimmed and compared to CLUS ignoring case; a missing
        // attribute or any other value adds no CLUSTER clause.
        String clustered = (String)index.getAttribute("INDEXTYPE");
        if (clustered != null && clustered.trim().equalsIgnoreCase("CLUS"))
        {
            buff.append("\n").append(spaces(indentWidth)).append(applyKeywordCase("CLUSTER"));
        }
        // Properties come after the CLUSTER clause and before the separator.
        appendIndexProperties(buff, index);
        buff.append(getSeparatorText()).append("\n");

        return buff.toString();
    }


    /**
     * The trailing space lets the keyword sit straight before "INDEX "; a non-unique index gets an
     * empty string, so no doubled space appears.
     */
    protected String uniqueKeyword(Index index)
    {
        if (index.getUniqueness().isUnique())
        {
            return applyKeywordCase("UNIQUE ");
        }

        return "";
    }


    /**
     * Builds one ALTER TABLE ... ADD CONSTRAINT statement, picking the body by the numeric type
     * code; codes other than 1 to 4 leave just the header followed by the separator.
     */
    @Override
    protected String scriptConstraint(Constraint2 constraint) throws Exception
    {
        String text = applyKeywordCase("ALTER TABLE ") + getQuotedTableName(constraint.getTable());
        text += applyKeywordCase(" ADD CONSTRAINT ") + quoteIdentifier(constraint.getName()) + spaces(1);
        // Header length, used to line continuation lines up under the constraint body; for example
        // "ALTER TABLE S.T ADD CONSTRAINT FK1 " is 35 characters, so ON DELETE and similar lines
        // get 35 spaces.
        int indent = text.length();

        switch (constraint.getType())
        {
            case 1: // primary key
               text += applyKeywordCase("PRIMARY KEY") + " (" + joinConstraintColumns(constraint) + ")";
               break;

            case 2: // unique key
                text += applyKeywordCase("UNIQUE") + " (" + joinConstraintColumns(constraint) + ")";
                break;

            case 3: // foreign key
                // A type 3 constraint that is not a ForeignKeyConstraint gets no body, only the
                // header and separator.
                if (constraint instanceof ForeignKeyConstraint)
                {
                    ForeignKeyConstraint fkConstraint = (ForeignKeyConstraint)constraint;
                    List refCols = fkConstraint.getReferencedColumns();

                    text += applyKeywordCase("FOREIGN KEY") + " (" + joinConstraintColumns(constraint) + ") ";
                    text += applyKeywordCase("REFERENCES ") + getQuotedTableName(fkConstraint.getReferencedTable()) + " (";

                    for (int i = 0; i < refCols.size(); i++)
                    {
                        Column refColumn = (Column)refCols.get(i);
                        if (i > 0)
                        {
                            text += ", ";
                        }

                        text += quoteIdentifier(refColumn.getName());
                    }

                    text += ")";
                    // Delete rule codes A, C, N and R map to NO ACTION, CASCADE, SET NULL and
                    // RESTRICT; a null or other value adds no clause, and the literal-first
                    // comparison keeps null from throwing.
                    String action = (String)constraint.getAttribute("DELETERULE");

                    if ("A".equalsIgnoreCase(action))
                    {
                        text += "\n" + spaces(indent) + applyKeywordCase("ON DELETE NO ACTION");
                    }
    
                    if ("C".equalsIgnoreCase(action))
                    {
                        text += "\n" + spaces(indent) + applyKeywordCase("ON DELETE CASCADE");
                    }
    
                    if ("N".equalsIgnoreCase(action))
                    {
                        text += "\n" + spaces(indent) + applyKeywordCase("ON DELETE SET NULL");
                    }
    
                    if ("R".equalsIgnoreCase(action))
                    {
                        text += "\n" + spaces(indent) + applyKeywordCase("ON DELETE RESTRICT");
                    }

                    // Only update rule codes A and R are recognised; any other value adds no ON
                    // UPDATE clause.
                    action = (String)constraint.getAttribute("UPDATERULE");
                    if ("A".equalsIgnoreCase(action))
                    {
                        text += "\n" + spaces(indent) + applyKeywordCase("ON UPDATE NO ACTION");
                    }
    
                    if ("R".equalsIgnoreCase(action))
                    {
                        text += "\n" + spaces(indent) + applyKeywordCase("ON UPDATE RESTRICT");
                    }

                    // The ENFORCED or NOT ENFORCED line is added only when the constraint supports
                    // enforcement.
                    if (constraint.supportsEnforcement())
                    {
                        text += "\n" + spaces(indent);
                        if (constraint.isEnforced())
                        {
                            text += applyKeywordCase("ENFORCED");
                        }
                        else
                        {
                            text += applyKeywordCase("NOT ENFORCED");
                        }
                    }
                }
                break;

            case 4: // check
                if (constraint instanceof CheckConstraint)
                {
                    // A disabled check constraint yields an empty string, dropping the whole
                    // statement and its separator, unless hasNoTables() is true.
                    if (((CheckConstraint)constraint).isDisabled() && !hasNoTables())
                    {
                        return "";
                    }

                    text += applyKeywordCase("CHECK") + " (" + ((CheckConstraint)constraint).getExpression() + ")";
                }

                break;

            default:
                break;
        }

        text += getSeparatorText() + "\n";
        return text;
    }


    /**
     * The prefix is empty when schema scripting is off, so this gives the bare quoted name.
     */
    @Override
    protected String getQuotedTableName(Table tbl)
    {
        return schemaPrefix(tbl.getSchema()) + quoteIdentifier(tbl.getName());
    }


    /**
     * The first column gets no leading indent, later ones get indent spaces, and ",\n" goes
     * between columns but not after the last one.
     */
    @Override
    protected void appendColumns(Table table, StringBuilder buff, int indent) throws Exception
    {
        List cols = table.getColumns(false);
        // Fetched once per table; columnDefinition looks columns up in it by upper-case name.
        Map idents = sourceMetadata.getIdentityMap(table);
        // Longest name length, which columnDefinition uses to line the data types up in one
        // column.
        int width = maxColumnNameLength(cols);

        for (int col = 0; col < cols.size(); col++)
        {
            Column column = (Column)cols.get(col);

            if (col > 0)
            {
                buff.append(spaces(indent));
            }

            buff.append(columnDefinition(table, column, width, idents, indent));
            if ((col + 1) < cols.size())
            {
                buff.append(",\n");
            }
        }
    }


    /**
     * Returns the column definition for a Db2 column: name, data type, default value,
     * null constraint and the identity clause if the column is an identity.
     *
     * @param table table the script is being generated for.
     * @param column column details.
     * @param width the width of the longest column name, used to line up data types.
     * @param srcIdentMap identity details of the table's columns, keyed by upper-case column name.
     * @param indent the number of spaces to indent continuation lines.
     * @return the column definition.
     */
    protected String columnDefinition(Table table, Column column, int width, Map srcIdentMap, int indent) throws Exception
    {
        String text = quoteIdentifier(column.getName());
        // Spaces after the name so the type lines up; for example width 10 and the name ID give 9
        // spaces, putting the type one column past the longest name.
        int padWidth = width - text.length() + 1;

        String size = "";
        String datatype = column.getTypeName();
        String defaultValue = "";

        // Add the data type and size.
        if (datatype.equalsIgnoreCase("VARCHAR") || datatype.equalsIgnoreCase("CHAR"))
        {
            // CHAR and VARCHAR get a length such as VARCHAR(40); DECIMAL, DEC and NUMERIC get
            // precision and scale such as DECIMAL(9,2); every other type gets no size.
            size = "(" + column.getSize() + ")";
        }
        else if (datatype.equalsIgnoreCase("DECIMAL") || datatype.equalsIgnoreCase("DEC") || datatype.equalsIgnoreCase("NUMERIC"))
        {
            size = "(" + column.getSize() + "," + column.getScale() + ")";
        }

        if (column.hasDefault())
        {
            // The default value is trimmed but not keyword-cased; only the DEFAULT keyword is.
            defaultValue = applyKeywordCase(" DEFAULT ") + column.getDefaultValue().trim();
        }

        String nullable = "";
        // NOT NULL is written only when hasNoTables() is false and the column is not nullable.
        if (!hasNoTables() && !column.getNullability().isNullable())
        {
            nullable = " NOT NULL";
        }

        String identity = "";
        
        // Columns missing from the map get no identity clause.
        if (srcIdentMap.containsKey(column.getName().toUpperCase()))
        {
            Identity ident = (Identity)srcIdentMap.get(column.getName().toUpperCase());

            String generated = "GENERATED ";
            if (ident.isByDefault())
            {
                generated += "BY DEFAULT";
            }
            else
            {
                generated += "ALWAYS";
            }

            // Indents the identity clause under the data type, at indent plus width plus one
            // spaces.
            String indentStr = spaces(indent + width + 1);
            identity = indentStr + applyKeywordCase(generated + " AS IDENTITY (");
            // Width up to the opening bracket, so each later option lines up after it; for example
            // indent 4 and width 10 give 15 spaces plus "GENERATED ALWAYS AS IDENTITY (" of 30
            // characters, so 45.
            int indentInner = identity.length();

            // The identity clause starts on its own line; START WITH follows the opening bracket.
            identity = "\n" + identity + applyKeywordCase("START WITH ") + ident.getStart() + ",";
            identity += "\n" + spaces(indentInner) + applyKeywordCase("INCREMENT BY ") + ident.getIncrement() + ",";
            identity += "\n" + spaces(indentInner) + applyKeywordCase("MINVALUE ") + ident.getMinValue() + ",";
            identity += "\n" + spaces(indentInner) + applyKeywordCase("MAXVALUE ") + ident.getMaxValue() + ",";

            if (ident.isCycle())
            {
                identity += "\n" + spaces(indentInner) + applyKeywordCase("CYCLE") + ",";
            }
            else
            {
                identity += "\n" + spaces(indentInner) + applyKeywordCase("NO CYCLE") + ",";
            }

            // CACHE closes the bracket, since every option before it ends in a comma.
            identity += "\n" + spaces(indentInner) + applyKeywordCase("CACHE ") + ident.getCache() + ")";
        }
        
        // The parts are joined in a fixed order: name, padding, type, size, default, NOT NULL,
        // then the identity clause on following lines.
        return text + spaces(padWidth) + applyKeywordCase(datatype) + size + defaultValue + applyKeywordCase(nullable) + identity;
    }


    /**
     * Gives the quoted schema name and a dot, or an empty string when schema scripting is off.
     */
    protected String schemaPrefix(Schema schema)
    {
        if (isSchemaEnabled())
        {
            return quoteIdentifier(schema.getName()) + ".";
        }

        return "";
    }

}
