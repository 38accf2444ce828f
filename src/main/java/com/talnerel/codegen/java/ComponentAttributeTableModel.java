/*
 * Tells a Glazed Lists table how to show and edit ComponentAttribute rows in two columns, name and
 * type, writing each edit straight back into the attribute.
 */
package com.talnerel.codegen.java;

import ca.odell.glazedlists.gui.WritableTableFormat;

import com.talnerel.codec.Messages;
import com.talnerel.codegen.java.component.ComponentAttribute;

/**
 * The columns of a component's attributes: name and Java type, both editable.
 */
class ComponentAttributeTableModel implements WritableTableFormat {

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        // Column 0 is the name; any other index is treated as the type column.
        return Messages.getString(column == 0 ? "commonui_name" : "commonui_type");
    }

    @Override
    public Object getColumnValue(Object object, int column) {
        ComponentAttribute attribute = (ComponentAttribute) object;
        return column == 0 ? attribute.getName() : attribute.getType();
    }

    @Override
    public boolean isEditable(Object object, int column) {
        return true;
    }

    @Override
    public Object setColumnValue(Object object, Object value, int column) {
        ComponentAttribute attribute = (ComponentAttribute) object;
        if (column == 0) {
            attribute.setName((String) value);
        } else {
            // The edited value must be a TypeMapping, so the type column needs an editor that
            // yields one rather than text.
            attribute.setType((TypeMapping) value);
        }
        return attribute;
    }
}
