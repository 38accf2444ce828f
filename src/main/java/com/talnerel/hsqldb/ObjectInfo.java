package com.talnerel.hsqldb;

/**
 * What the catalog tells of an object beyond its columns.
 */
public class ObjectInfo {

    private String comment;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
