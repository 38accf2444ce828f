package com.talnerel.hsqldb.audit;

import com.talnerel.hsqldb.objects.ObjectDetails;

/**
 * An object's details with when it was created and last changed, where the catalog tells it.
 */
public class AuditInfo extends ObjectDetails {

    private Object created;
    private Object modified;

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
