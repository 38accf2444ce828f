/*
 * Pairs an object with an include flag that can be changed later; being a Boolean, the flag may
 * also be null.
 */
package com.talnerel.compare;

/**
 * An object with whether it is included.
 */
public class SelectableItem {

    private final Object object;
    private Boolean included;

    public SelectableItem(Object object, Boolean included) {
        this.object = object;
        this.included = included;
    }

    public Object getObject() {
        return object;
    }

    public Boolean getIncluded() {
        return included;
    }

    public void setIncluded(Boolean included) {
        this.included = included;
    }
}
