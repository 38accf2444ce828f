/*
 * A mutable bean for a data file's settings: its name, its initial size, whether and by how much
 * it grows, and a size limit. Each amount is text with a separate unit text, and the two flags are
 * Boolean objects that start as FALSE.
 */
package com.talnerel.create;

/**
 * The settings of a data file: its name, size, and how it grows.
 */
public class FileSettings {

    private String name;
    private String size;
    private String sizeUnit;
    /**
     * Boxed, so setExtend(null) is accepted; isExtend() then reads null as false through
     * Boolean.TRUE.equals.
     */
    private Boolean extend = Boolean.FALSE;
    /**
     * The increment and limit amounts are kept as typed, not parsed, so checking them as numbers
     * is left to whoever fills the bean.
     */
    private String increment;
    private String incrementUnit;
    /**
     * Like extend, it starts as FALSE, and a later null reads as false in isLimited().
     */
    private Boolean limited = Boolean.FALSE;
    private String limit;
    private String limitUnit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSizeUnit() {
        return sizeUnit;
    }

    public void setSizeUnit(String sizeUnit) {
        this.sizeUnit = sizeUnit;
    }

    public boolean isExtend() {
        return Boolean.TRUE.equals(extend);
    }

    public void setExtend(Boolean extend) {
        this.extend = extend;
    }

    public String getIncrement() {
        return increment;
    }

    public void setIncrement(String increment) {
        this.increment = increment;
    }

    public String getIncrementUnit() {
        return incrementUnit;
    }

    public void setIncrementUnit(String incrementUnit) {
        this.incrementUnit = incrementUnit;
    }

    /** As the file editor stores it: whether the growth is unlimited. */
    public boolean isLimited() {
        return Boolean.TRUE.equals(limited);
    }

    public void setLimited(Boolean limited) {
        this.limited = limited;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getLimitUnit() {
        return limitUnit;
    }

    public void setLimitUnit(String limitUnit) {
        this.limitUnit = limitUnit;
    }
}
