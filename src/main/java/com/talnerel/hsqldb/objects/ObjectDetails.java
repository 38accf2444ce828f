package com.talnerel.hsqldb.objects;

import com.talnerel.hsqldb.ObjectInfo2;

/**
 * An object's name, comment and the server's id of it; also the new values a property editor
 * hands to the statement builder.
 */
public class ObjectDetails extends ObjectInfo2 {

    private String name;
    private String objectId = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComments() {
        return getComment();
    }

    public void setComments(String comments) {
        setComment(comments);
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
