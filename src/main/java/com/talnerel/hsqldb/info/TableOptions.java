package com.talnerel.hsqldb.info;

import com.talnerel.hsqldb.ObjectInfo;

/**
 * A MySQL table's options as its catalog tells them (engine, character set, collation, comment,
 * times); also the new values a property editor hands to the statement builder.
 */
public class TableOptions extends ObjectInfo {

    private String name;
    private String engine;
    private String charset;
    private String collation;
    private Object created;
    private Object modified;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getCollation() {
        return collation;
    }

    public void setCollation(String collation) {
        this.collation = collation;
    }

    public Object getCreated() {
        return created;
    }

    public void setCreated(Object created) {
        this.created = created;
    }

    public Object getModified() {
        return modified;
    }

    public void setModified(Object modified) {
        this.modified = modified;
    }
}
