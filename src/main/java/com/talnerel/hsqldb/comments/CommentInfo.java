package com.talnerel.hsqldb.comments;

import com.talnerel.hsqldb.objects.DbObjectOptions;

/**
 * A table's comment, id and dbspace (Sybase SQL Anywhere), or id, creation and row count (SQL
 * Server); also the new values the editors hand to the statement builder.
 */
public class CommentInfo extends DbObjectOptions {

    private String dbspace = "";

    public String getDbspace() {
        return dbspace;
    }

    public void setDbspace(String dbspace) {
        this.dbspace = dbspace;
    }
}
