/*
 * Holds the settings a table mapping keeps for one database column; TableMapping.getOrCreateColumn
 * creates it and files it under the column name. The nullable, unique and auto-increment flags are
 * Boolean objects where null means not set, and each has* method only tests its value for null.
 * Both string setters pass their input through StringUtils.emptyToNull before storing it. Equality
 * and hash code use only the owning table and the column name, so two mappings with different
 * settings for the same column compare equal.
 */
package com.talnerel.codegen.java;

import com.talnerel.codec.StringUtils;

public class ColumnMapping {
    /**
     * Owning table, fixed at construction, which together with the column name forms the identity
     * used by equals and hashCode.
     */
    private TableMapping ooTable;
    private String sColumnName;
    private Boolean oNullable = null;
    private Boolean oUnique = null;
    private Boolean oAutoIncrement = null;
    private TypeMapping ooDataType = null;
    private String sDefaultValue = null;
    private String sComment = null;

    public ColumnMapping(TableMapping owner, String columnName) {
        ooTable = owner;
        sColumnName = columnName;
    }

    public TableMapping getTable() {
        return ooTable;
    }

    public String getName() {
        return sColumnName;
    }

    public boolean hasDefaultValue() {
        return (null != getDefaultValue());
    }

    public String getDefaultValue() {
        return sDefaultValue;
    }

    public void setDefaultValue(String value) {
        sDefaultValue = StringUtils.emptyToNull(value);
    }

    public boolean hasComment() {
        return (null != getComment());
    }

    public String getComment() {
        return sComment;
    }

    public void setComment(String value) {
        sComment = StringUtils.emptyToNull(value);
    }
    
    public boolean hasDataType() {
        return (null != getDataType());
    }

    public TypeMapping getDataType() {
        return ooDataType;
    }

    public void setDataType(TypeMapping dataType) {
        ooDataType = dataType;
    }
    
    public boolean hasNullable() {
        return (getNullable() != null);
    }

    public Boolean getNullable() {
        return oNullable;
    }

    public void setNullable(Boolean value) {
        oNullable = value;
    }

    public boolean hasAutoIncrement() {
        return (getAutoIncrement() != null);
    }

    public Boolean getAutoIncrement() {
        return oAutoIncrement;
    }

    public void setAutoIncrement(Boolean value) {
        oAutoIncrement = value;
    }

    public boolean hasUnique() {
        return (getUnique() != null);
    }

    public Boolean getUnique() {
        return oUnique;
    }

    public void setUnique(Boolean unique) {
        oUnique = unique;
    }
    
    @Override
    public boolean equals(Object ooOther) {
        if (this == ooOther) {
            return true;
        }

        if ((ooOther == null) || (getClass() != ooOther.getClass())) {
            return false;
        }

        final ColumnMapping ooOtherColumn = (ColumnMapping) ooOther;

        // Returns false when either the names or the tables differ, and treats two nulls as equal;
        // the table comparison goes through TableMapping.equals, which looks only at the table
        // name.
        return !(((sColumnName != null)
        ? (!sColumnName.equals(ooOtherColumn.sColumnName))
        : (ooOtherColumn.sColumnName != null)) ||
                ((ooTable != null) ? (!ooTable.equals(ooOtherColumn.ooTable))
                                   : (ooOtherColumn.ooTable != null)));
    }

    @Override
    public int hashCode() {
        int result;
        result = ((ooTable != null) ? ooTable.hashCode() : 0);
        // Combines the two identity fields with multiplier 29; for example, a null table and a
        // name whose hash is 7 give 29 * 0 + 7 = 7.
        result = (29 * result) +
            ((sColumnName != null) ? sColumnName.hashCode() : 0);

        return result;
    }
}
