package com.talnerel.create;

import javax.swing.JPanel;

import com.talnerel.enums.SQLKeywordCase;

/**
 * The form of an object creator in {@link ObjectCreatorDialog}: check() refuses what is missing
 * or wrong, getSQL() writes the statement, create() runs it. A creator given an existing object
 * (oldObject) updates it.
 */
public abstract class CreatorPanel extends JPanel {

    protected Object oldObject;

    public CreatorPanel(Object oldObject) {
        this.oldObject = oldObject;
    }

    /** Builds the form; the subclass calls it once its own fields are set. */
    protected void init() throws Exception {
    }

    /** Throws, with the reason, when the form can't give a statement. */
    public void check() throws Exception {
    }

    public abstract boolean create() throws Exception;

    public abstract String getSQL() throws Exception;

    public boolean isUpdate() {
        return oldObject != null;
    }

    /** An identifier as generated SQL writes it: as it was typed. */
    protected String id(String identifier) {
        return identifier;
    }

    /** A keyword in the case of generated SQL. */
    protected String kw(String keyword) {
        return SQLKeywordCase.UPPER.kw(keyword);
    }
}
