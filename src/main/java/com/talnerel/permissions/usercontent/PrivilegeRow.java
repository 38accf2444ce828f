/*
 * Holds one grantee's database-level privilege flags as nineteen primitive booleans, with a getter
 * and setter per flag, a copy made through the constructor, and ordering by the database object.
 * Unlike ObjectGrantRow, no flag can be null, so an unset privilege is simply false.
 */
package com.talnerel.permissions.usercontent;

import com.talnerel.hsqldb.Database;
import com.talnerel.hsqldb.security.Grantee;

class PrivilegeRow
  implements Comparable
{
  /**
   * Used only by the constructor and clone; no getter exposes it.
   */
  private Grantee grantee;
  private Database object;
  private boolean canSelect;
  private boolean canInsert;
  private boolean canUpdate;
  private boolean canDelete;
  private boolean canReference;
  private boolean canExecute;
  private boolean canTrigger;
  private boolean canCreate;
  private boolean canConnect;
  private boolean canDrop;
  private boolean canGrant;
  private boolean canTruncate;
  private boolean canIndex;
  private boolean canAlter;
  private boolean canAll;
  private boolean canUsage;
  private boolean canDebug;
  private boolean canTemporary;
  private boolean canOwn;

  /**
   * The nineteen flags follow grantee and database in this order: select, insert, update, delete,
   * reference, execute, trigger, create, connect, drop, grant, truncate, index, alter, all, usage,
   * debug, temporary, own. Reference comes before execute here, which is the reverse of
   * ObjectGrantRow's constructor, and a call with the arguments misordered still compiles.
   */
  public PrivilegeRow(Grantee grantee, Database obj, boolean canSelect, boolean canInsert, boolean canUpdate, boolean canDelete, boolean canReference, boolean canExecute, 
		  boolean canTrigger, boolean canCreate, boolean canConnect, boolean canDrop, boolean canGrant, boolean canTruncate, 
		  boolean canIndex, boolean canAlter, boolean canAll, boolean canUsage, boolean canDebug, boolean canTemporary, boolean canOwn)
  {
    this.grantee = grantee;
    this.object = obj;
    this.canSelect = canSelect;
    this.canInsert = canInsert;
    this.canUpdate = canUpdate;
    this.canDelete = canDelete;
    this.canReference = canReference;
    this.canExecute = canExecute;
    this.canTrigger = canTrigger;
    this.canCreate = canCreate;
    this.canConnect = canConnect;
    this.canDrop = canDrop;
    this.canGrant = canGrant;
    this.canTruncate = canTruncate;
    this.canIndex = canIndex;
    this.canAlter = canAlter;
    this.canAll = canAll;
    this.canUsage = canUsage;
    this.canDebug = canDebug;
    this.canTemporary = canTemporary;
    this.canOwn = canOwn;
  }

  /**
   * The database is fixed at construction; there is no setter for it.
   */
  public Database getObject() {
    return this.object;
  }

  public boolean getCanTrigger() {
    return this.canTrigger;
  }

  public void setCanTrigger(boolean canTrigger) {
    this.canTrigger = canTrigger;
  }

  public boolean getCanCreate() {
    return this.canCreate;
  }

  public void setCanCreate(boolean canCreate) {
    this.canCreate = canCreate;
  }

  public boolean getCanConnect() {
    return this.canConnect;
  }

  public void setCanConnect(boolean canConnect) {
    this.canConnect = canConnect;
  }

  public boolean getCanDrop() {
    return this.canDrop;
  }

  public void setCanDrop(boolean canDrop) {
    this.canDrop = canDrop;
  }

  public boolean getCanSelect() {
    return this.canSelect;
  }

  public void setCanSelect(boolean canSelect) {
    this.canSelect = canSelect;
  }

  public boolean getCanInsert() {
    return this.canInsert;
  }

  public void setCanInsert(boolean canInsert) {
    this.canInsert = canInsert;
  }

  public boolean getCanUpdate() {
    return this.canUpdate;
  }

  public void setCanUpdate(boolean canUpdate) {
    this.canUpdate = canUpdate;
  }

  public boolean getCanDelete()
  {
    return this.canDelete;
  }

  public void setCanDelete(boolean canDelete) {
    this.canDelete = canDelete;
  }

  public boolean getCanReference() {
    return this.canReference;
  }

  public void setCanReference(boolean canReference) {
    this.canReference = canReference;
  }

  public boolean getCanExecute() {
    return this.canExecute;
  }

  public void setCanExecute(boolean canExecute) {
    this.canExecute = canExecute;
  }

  public boolean getCanGrant() {
    return this.canGrant;
  }

  public void setCanGrant(boolean canGrant) {
    this.canGrant = canGrant;
  }

  public boolean getCanTruncate() {
    return this.canTruncate;
  }

  public void setCanTruncate(boolean canTruncate) {
    this.canTruncate = canTruncate;
  }

  public boolean getCanIndex() {
    return this.canIndex;
  }

  public void setCanIndex(boolean canIndex) {
    this.canIndex = canIndex;
  }

  public boolean getCanAlter() {
    return this.canAlter;
  }

  public void setCanAlter(boolean canAlter) {
    this.canAlter = canAlter;
  }

  /**
   * Stored independently: setting it changes no other flag, and no other setter changes it.
   */
  public boolean getCanAll() {
    return this.canAll;
  }

  public void setCanAll(boolean canAll) {
    this.canAll = canAll;
  }

  public boolean getCanUsage() {
    return this.canUsage;
  }

  public void setCanUsage(boolean canUsage) {
    this.canUsage = canUsage;
  }

  public boolean getCanDebug() {
    return this.canDebug;
  }

  public void setCanDebug(boolean canDebug) {
    this.canDebug = canDebug;
  }

  public boolean getCanTemporary() {
    return this.canTemporary;
  }

  public void setCanTemporary(boolean canTemporary) {
    this.canTemporary = canTemporary;
  }

  public boolean getCanOwn() {
    return this.canOwn;
  }

  public void setCanOwn(boolean canOwn) {
    this.canOwn = canOwn;
  }

  /**
   * Orders rows by database object; an argument that is not a PrivilegeRow throws
   * ClassCastException.
   */
  public int compareTo(Object other)
  {
    return this.object.compareTo(((PrivilegeRow)other).object);
  }

  /**
   * Passes every field in the constructor's declared order, sharing the grantee and database
   * references. All flags are primitives, so the copy's flags change independently of the
   * original's.
   */
  public PrivilegeRow clone() {
    return new PrivilegeRow(this.grantee, this.object, this.canSelect, this.canInsert, this.canUpdate, this.canDelete, this.canReference, this.canExecute, this.canTrigger, this.canCreate, this.canConnect, this.canDrop, this.canGrant, this.canTruncate, this.canIndex, this.canAlter, this.canAll, this.canUsage, this.canDebug, this.canTemporary, this.canOwn);
  }
}
