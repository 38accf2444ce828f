package com.talnerel.codegen.java.rule;

import com.talnerel.codegen.java.TableMapping;
import com.talnerel.hsqldb.Table;

/**
 * The code generation rule of a table: the mapping that shapes its Java class.
 */
public class CodegenRule {
    private final Table table;
    private final TableMapping mapping;

    public CodegenRule(Table table, TableMapping mapping) {
        this.table = table;
        this.mapping = mapping;
    }

    public Table getTable() {
        return table;
    }

    public TableMapping getMapping() {
        return mapping;
    }

    @Override
    public String toString() {
        return table.getQualifiedName();
    }
}
