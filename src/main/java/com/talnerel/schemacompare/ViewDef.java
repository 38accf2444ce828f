package com.talnerel.schemacompare;

import java.util.ArrayList;
import java.util.List;

import com.talnerel.hsqldb.View;

/**
 * The compare result of one view, with the definitions of both sides (views' triggers are not
 * compared, so their list stays empty).
 */
public class ViewDef extends SchemaObject {

    private final List triggers = new ArrayList();

    public ViewDef(int status, View source, View dest, String sourceText, String destText, String message) {
        super(status, source, dest, sourceText, destText, message);
    }

    public View getView() {
        return (View) (source != null ? source : dest);
    }

    public String getViewDifferences(boolean ddl) {
        return describe(ddl);
    }

    public List getTriggers() {
        return triggers;
    }

    public boolean hasTriggers() {
        return !triggers.isEmpty();
    }

    public boolean areTriggersIdentical() {
        return allIdentical(triggers);
    }
}
