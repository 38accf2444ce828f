package com.talnerel.schemacompare;

import com.talnerel.hsqldb.View;

/**
 * The compare result of one view, with the definitions of both sides.
 */
public class ViewDef extends SchemaObject {

    private final String sourceText;
    private final String destText;

    public ViewDef(int status, View source, View dest, String sourceText, String destText, String message) {
        super(status, source, dest, message);
        this.sourceText = sourceText;
        this.destText = destText;
    }

    public View getView() {
        return (View) (source != null ? source : dest);
    }

    public String getSourceText() {
        return sourceText == null ? "" : sourceText;
    }

    public String getDestText() {
        return destText == null ? "" : destText;
    }
}
