/*
 * Holds one grantee's grant flags on a single table as nullable Booleans, with a getter and setter
 * per flag, a copy made through the constructor, and ordering by the table object. It also carries
 * fixed SQL formatting helpers: a newline line end, a semicolon statement end, identifiers passed
 * through unchanged, and a two-space indent.
 */
package com.talnerel.permissions.usercontent;

import com.talnerel.hsqldb.security.Grantee;
import com.talnerel.hsqldb.Table;

class ObjectGrantRow
  implements Comparable
{
  private Table object;
  /**
   * Used only by the constructor and clone; no getter exposes it.
   */
  private Grantee grantee;
  /**
   * Each flag is a Boolean, so it may be null as well as true or false, and callers that unbox it
   * must handle null.
   */
  private Boolean canSelect;
  private Boolean canInsert;
  private Boolean canUpdate;
  private Boolean canDelete;
  private Boolean canExecute;
  private Boolean canReference;
  private Boolean canTrigger;
  private Boolean canCreate;
  private Boolean canDrop;
  private Boolean canAlter;

  /**
   * Argument order is select, insert, update, delete, execute, reference, trigger, create, drop,
   * alter. Because the arguments are all Boolean, swapping two of them still compiles.
   */
  public ObjectGrantRow(Grantee grantee, Table obj, Boolean canSelect, Boolean canInsert, Boolean canUpdate, Boolean canDelete, Boolean canExecute, Boolean canReference, Boolean canTrigger, Boolean canCreate, Boolean canDrop, Boolean canAlter)
  {
    this.grantee = grantee;
    this.object = obj;
    this.canSelect = canSelect;
    this.canInsert = canInsert;
    this.canUpdate = canUpdate;
    this.canDelete = canDelete;
    this.canExecute = canExecute;
    this.canReference = canReference;
    this.canTrigger = canTrigger;
    this.canCreate = canCreate;
    this.canDrop = canDrop;
    this.canAlter = canAlter;
  }

  public Table getObject() {
    return this.object;
  }

  public Boolean getCanSelect() {
    return this.canSelect;
  }

  public void setCanSelect(Boolean canSelect) {
    this.canSelect = canSelect;
  }

  protected String getLineTerminator() {
    return "\n";
  }

  protected String getStatementTerminator() {
    return ";";
  }

  /**
   * Returns the name unchanged, with no quoting or case change.
   */
  protected String formatIdentifier(String objectName) {
    return objectName;
  }

  /**
   * Uses String.toUpperCase with the default locale; a null argument throws NullPointerException.
   */
  protected String upperCase(String str) {
    return str.toUpperCase();
  }

  protected String getIndent() {
    return "  ";
  }

  /**
   * Builds the copy through the constructor instead of super.clone, so Cloneable is not needed.
   * Grantee and table are shared references, while the Boolean flags are immutable values.
   */
  public ObjectGrantRow clone() {
    return new ObjectGrantRow(this.grantee, this.object, this.canSelect, this.canInsert, this.canUpdate, this.canDelete, this.canExecute, this.canReference, this.canTrigger, this.canCreate, this.canDrop, this.canAlter);
  }

  public Boolean getCanInsert() {
    return this.canInsert;
  }

  public void setCanInsert(Boolean canInsert) {
    this.canInsert = canInsert;
  }

  public Boolean getCanUpdate() {
    return this.canUpdate;
  }

  public void setCanUpdate(Boolean canUpdate) {
    this.canUpdate = canUpdate;
  }

  public Boolean getCanDelete() {
    return this.canDelete;
  }

  public void setCanDelete(Boolean canDelete) {
    this.canDelete = canDelete;
  }

  public Boolean getCanExecute() {
    return this.canExecute;
  }

  public void setCanExecute(Boolean canExecute) {
    this.canExecute = canExecute;
  }

  public Boolean getCanReference() {
    return this.canReference;
  }

  public void setCanReference(Boolean canReference) {
    this.canReference = canReference;
  }

  public Boolean getCanTrigger() {
    return this.canTrigger;
  }

  public void setCanTrigger(Boolean canTrigger) {
    this.canTrigger = canTrigger;
  }

  public Boolean getCanCreate() {
    return this.canCreate;
  }

  public void setCanCreate(Boolean canCreate) {
    this.canCreate = canCreate;
  }

  public Boolean getCanDrop() {
    return this.canDrop;
  }

  public void setCanDrop(Boolean canDrop) {
    this.canDrop = canDrop;
  }

  public Boolean getCanAlter() {
    return this.canAlter;
  }

  public void setCanAlter(Boolean canAlter) {
    this.canAlter = canAlter;
  }

  /**
   * Orders rows by their table objects; an argument that is not an ObjectGrantRow throws
   * ClassCastException.
   */
  public int compareTo(Object other)
  {
    return this.object.compareTo(((ObjectGrantRow)other).object);
  }
}
