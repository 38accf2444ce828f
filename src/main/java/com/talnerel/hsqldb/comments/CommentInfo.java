package com.talnerel.hsqldb.comments;

import com.talnerel.hsqldb.objects.ObjectDetails;

/**
 * A table's comment, id and dbspace (Sybase SQL Anywhere); also the new values the editor hands
 * to the statement builder.
 */
public class CommentInfo extends ObjectDetails {

    private String dbspace = "";

    public String getDbspace() {
        return dbspace;
    }

    public void setDbspace(String dbspace) {
        this.dbspace = dbspace;
    }
}
