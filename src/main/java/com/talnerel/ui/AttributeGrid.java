package com.talnerel.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.talnerel.codec.DynamicProperties;
import com.talnerel.hsqldb.CatalogRows;
import com.talnerel.hsqldb.DbNode;
import com.talnerel.hsqldb.FileRecord;
import com.talnerel.hsqldb.NamedDbObject;

/**
 * A read-only grid of the attributes that server objects carry from the catalog: one object's
 * attributes a row each (property and value), or a list of objects a row each, their attributes
 * under the labels of the first.
 */
class AttributeGrid extends ObjectGrid {

    AttributeGrid(String... headingKeys) {
        super(headingKeys);
    }

    /** The attributes of a catalog object, a file, a catalog row, or the attributes themselves. */
    static List attributesOf(Object item) {
        if (item instanceof NamedDbObject) {
            return ((NamedDbObject) item).getAttributes();
        } else if (item instanceof FileRecord) {
            return ((FileRecord) item).getAttributes();
        } else if (item instanceof DbNode) {
            return ((DbNode) item).getAttributes();
        } else if (item instanceof List) {
            return (List) item;
        }
        return CatalogRows.properties((Map<String, Object>) item);
    }

    /** Shows the attributes, one a row: its label and value. */
    void showAttributes(List attributes) {
        List<Object[]> rows = new ArrayList<>();
        for (Object item : attributes) {
            DynamicProperties.Property property = (DynamicProperties.Property) item;
            rows.add(new Object[] {property.getLabel(), property.getValue()});
        }
        setRows(rows);
    }

    /** Shows the items, one a row, their attribute values under the labels of the first one's. */
    void showItems(List items) {
        List<Object[]> rows = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (Object item : items) {
            List attributes = attributesOf(item);
            Object[] row = new Object[attributes.size()];
            for (int i = 0; i < row.length; i++) {
                DynamicProperties.Property property = (DynamicProperties.Property) attributes.get(i);
                if (rows.isEmpty()) {
                    labels.add(property.getLabel());
                }
                row[i] = property.getValue();
            }
            rows.add(row);
        }
        setRows(rows, labels.toArray());
    }
}
