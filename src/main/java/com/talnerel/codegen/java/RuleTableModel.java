/*
 * Describes a single table column for codegen rules, titled from the message bundle, whose cells
 * show each rule's toString. Rows that are null or not rules give null, and any other column index
 * gives an empty string.
 */
package com.talnerel.codegen.java;

import com.talnerel.codec.Messages;
import com.talnerel.panels.ColumnModel;
import com.talnerel.codegen.java.rule.CodegenRule;

class RuleTableModel implements ColumnModel {
    static final int NAME_COLUMN = 0;

    public RuleTableModel() {
    }

    public int getColumnCount() {
        return 1;
    }

    @Override
    public Object getColumnValue(Object object, int column) {
        if ((object == null) || (!(object instanceof CodegenRule))) {
            return null;
        }

        CodegenRule rule = (CodegenRule) object;

        switch (column) {
        case NAME_COLUMN:
            return rule.toString();
        default:
            return "";
        }
    }

    public String getColumnName(int column) {
        switch (column) {
        case NAME_COLUMN:
            return Messages.getString("commonui_rule");
        default:
            return "";
        }
    }
}
