/*
 * Collects the mapping settings for one database table: optional flags and names, a generator,
 * inheritance details, column mappings keyed by column name, attribute mappings keyed by foreign
 * key constraint name, and a list of component members. Optional values are null when unset, and
 * each has* method only tests for null. Each setter taking a String passes it through
 * StringUtils.emptyToNull first. The getOrCreate methods build and store a child mapping on the
 * first request, so later lookups return the same instance. Identity rests on the table name
 * alone, and ColumnMapping builds its own equality on that.
 */
package com.talnerel.codegen.java;

import com.talnerel.codec.StringUtils;
import com.talnerel.codegen.java.model.ComponentMember;
import com.talnerel.hsqldb.Column2;
import com.talnerel.hsqldb.ForeignKeyConstraint;
import com.talnerel.enums.InheritanceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class TableMapping {
    private String sTableName;
    private Boolean oReadOnly = null;
    private Boolean oNullable = null;
    private String sCatalog = null;
    private String sJavaType = null;
    private String sLabel = null;
    private String sComment = null;
    private String sSchema = null;
    protected String sPrimaryKey = null;
    protected String sSequenceName = null;
    private Boolean oUnique = null;
    private GeneratorConfig oGenerator = null;
    /**
     * Column mappings keyed by column name. getColumns hands this map out directly, so callers
     * that change the returned map change this mapping.
     */
    private HashMap oColumns = new HashMap();
    /**
     * Attribute mappings keyed by foreign key constraint name; getAttributeMappings also returns
     * this map directly.
     */
    private HashMap oAttributeMappings = new HashMap();
    private InheritanceType eInheritanceType = null;
    private String sExtendsClass = null;
    private String sImplementsClass = null;

    private List members = new ArrayList();

    public TableMapping(String tableName) {
        sTableName = tableName;
    }

    public void addComponent(ComponentMember component) {
        members.add(component);
    }

    public void removeComponent(ComponentMember component) {
        members.remove(component);
    }

    public List getKeyMembers() {
        return getMembers(true, false);
    }

    public List getNonKeyMembers() {
        return getMembers(false, false);
    }

    public List getAllMembers() {
        // Returns a new list, so adding to or removing from it leaves this mapping's members
        // unchanged.
        return new ArrayList(members);
    }

    /**
     * Keeps members whose key flag and immutable flag both match exactly, so isKey and isImmutable
     * must not return null. getKeyMembers and getNonKeyMembers both ask for non-immutable members,
     * so an immutable member, key or not, appears only in getAllMembers.
     */
    public List getMembers(boolean iskey, boolean isimmutable) {
        List result = new ArrayList();
        for (Iterator it = members.iterator(); it.hasNext();) {
            ComponentMember component = (ComponentMember) it.next();
            if ((component.isKey().booleanValue() == iskey) &&
                (component.isImmutable().booleanValue() == isimmutable)) {
                result.add(component);
            }
        }
        return result;
    }

    public boolean hasSuperClass() {
        return (getExtendsClass() != null);
    }

    public String getExtendsClass() {
        return sExtendsClass;
    }

    public void setExtendsClass(String extendsClass) {
        sExtendsClass = StringUtils.emptyToNull(extendsClass);
    }

    public boolean hasImplementsClass() {
        return (getImplementsClass() != null);
    }

    public String getImplementsClass() {
        return sImplementsClass;
    }

    public void setImplementsClass(String implementsClass) {
        sImplementsClass = StringUtils.emptyToNull(implementsClass);
    }

    public boolean hasJavaType() {
        return (getJavaType() != null);
    }

    public String getJavaType() {
        return sJavaType;
    }

    public boolean hasPrimaryKey() {
        return (null != getPrimaryKey());
    }

    public String getPrimaryKey() {
        return sPrimaryKey;
    }

    public void setPrimaryKey(String primarykey) {
        sPrimaryKey = StringUtils.emptyToNull(primarykey);
    }

    public void setSequenceName(String sequencename) {
        sSequenceName = StringUtils.emptyToNull(sequencename);
    }

    public boolean hasSequenceName() {
        return (null != getSequenceName());
    }

    public String getSequenceName() {
        return sSequenceName;
    }

    public void setJavaType(String javaType) {
        sJavaType = StringUtils.emptyToNull(javaType);
    }

    public void setJavaTypeFrom(Column2 column) {
        // Stores the column's name as it is, without the emptyToNull step that setJavaType
        // applies.
        sJavaType = column.getName();
    }

    public HashMap getColumns() {
        return oColumns;
    }

    public HashMap getAttributeMappings() {
        return oAttributeMappings;
    }

    public boolean hasCatalog() {
        return (getCatalog() != null);
    }

    public String getCatalog() {
        return sCatalog;
    }

    public void setCatalog(String catalog) {
        sCatalog = StringUtils.emptyToNull(catalog);
    }

    public boolean hasComment() {
        return (getComment() != null);
    }

    public String getComment() {
        return sComment;
    }

    public void setComment(String comment) {
        sComment = StringUtils.emptyToNull(comment);
    }

    public boolean hasSchema() {
        return (getSchema() != null);
    }

    public String getSchema() {
        return sSchema;
    }

    public void setSchema(String schema) {
        sSchema = StringUtils.emptyToNull(schema);
    }

    public boolean hasInheritanceType() {
        return (getInheritanceType() != null);
    }

    public InheritanceType getInheritanceType() {
        return eInheritanceType;
    }

    public void setInheritanceType(InheritanceType inheritanceType) {
        eInheritanceType = inheritanceType;
    }

    public boolean hasLabel() {
        return (getLabel() != null);
    }

    public String getLabel() {
        return sLabel;
    }

    public void setLabel(String label) {
        sLabel = StringUtils.emptyToNull(label);
    }

    public boolean hasGenerator() {
        return (getGenerator() != null);
    }

    public GeneratorConfig getGenerator() {
        return oGenerator;
    }

    public void setGenerator(GeneratorConfig generator) {
        oGenerator = generator;
    }

    public boolean hasReadOnly() {
        return (getReadOnly() != null);
    }

    public Boolean getReadOnly() {
        return oReadOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        oReadOnly = readOnly;
    }

    public boolean hasNullable() {
        return (getNullable() != null);
    }

    public Boolean getNullable() {
        return oNullable;
    }

    public void setNullable(Boolean nullable) {
        oNullable = nullable;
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

    public String getTableName() {
        return sTableName;
    }

    @Override
    public boolean equals(Object ooOther) {
        if (this == ooOther) {
            return true;
        }

        if ((ooOther == null) || (getClass() != ooOther.getClass())) {
            return false;
        }

        final TableMapping ooOtherTable = (TableMapping) ooOther;

        // Two mappings are equal when their table names are equal or both null; every other
        // setting is ignored.
        return !((sTableName != null)
        ? (!sTableName.equals(ooOtherTable.sTableName))
        : (ooOtherTable.sTableName != null));
    }

    @Override
    public int hashCode() {
        return (sTableName != null) ? sTableName.hashCode() : 0;
    }

    public boolean isColumnCustomized(Column2 ooColumn) {
        // True only when a mapping exists for the column and its nullable setting is not
        // Boolean.TRUE. A mapping with nullable null or FALSE counts as customized, one with TRUE
        // does not, and a column without a mapping never does.
        return containsColumn(ooColumn) &&
            !Boolean.TRUE.equals(getColumn(ooColumn).getNullable());
    }

    public boolean containsColumn(Column2 ooColumn) {
        return oColumns.containsKey(ooColumn.getName());
    }

    public ColumnMapping getColumn(Column2 ooColumn) {
        return (ColumnMapping) oColumns.get(ooColumn.getName());
    }

    /**
     * Stores the mapping under the given key, which need not match the mapping's own column name;
     * getOrCreateColumn uses the column's name for both.
     */
    public void putColumn(String msColumnName, ColumnMapping ooColumn) {
        oColumns.put(msColumnName, ooColumn);
    }

    public void putColumn(Column2 ooColumn, ColumnMapping ooColumnMapping) {
        putColumn(ooColumn.getName(), ooColumnMapping);
    }

    public ColumnMapping getOrCreateColumn(Column2 ooColumn) {
        // create the column mapping if it does not exist yet
        if (!containsColumn(ooColumn)) {
            // The new mapping is owned by this table and named after the column, so a second call
            // finds it under that name and returns the same object.
            putColumn(ooColumn, new ColumnMapping(this, ooColumn.getName()));
        }

        return (ColumnMapping) oColumns.get(ooColumn.getName());
    }

    public boolean containsAttribute(ForeignKeyConstraint ooForeignKey) {
        return oAttributeMappings.containsKey(ooForeignKey.getConstraintName());
    }

    public AttributeMapping getAttribute(ForeignKeyConstraint ooForeignKey) {
        return (AttributeMapping) oAttributeMappings.get(ooForeignKey.getConstraintName());
    }

    public void putAttribute(String msConstraintName, AttributeMapping ooForeignKey) {
        oAttributeMappings.put(msConstraintName, ooForeignKey);
    }

    public void putAttribute(ForeignKeyConstraint ooForeignKey, AttributeMapping ooForeignKeyMapping) {
        putAttribute(ooForeignKey.getConstraintName(), ooForeignKeyMapping);
    }

    public AttributeMapping getOrCreateAttribute(ForeignKeyConstraint ooForeignKey) {
        // create the attribute mapping if it does not exist yet
        if (!containsAttribute(ooForeignKey)) {
            // Follows the same lazy pattern as getOrCreateColumn, with the constraint name used
            // both as the key and as the mapping's name.
            putAttribute(ooForeignKey, new AttributeMapping(this, ooForeignKey.getConstraintName()));
        }

        return (AttributeMapping) oAttributeMappings.get(ooForeignKey.getConstraintName());
    }
}
