package com.talnerel.scripting;

import com.talnerel.schemascript.OutputFileField;

/**
 * The file name template of one kind of server object, kept in a preference: the schema
 * scripting field under the name server scripting uses.
 */
public class OutputFilePanel extends OutputFileField {

    public OutputFilePanel(String prefKey) {
        super(prefKey);
    }
}
