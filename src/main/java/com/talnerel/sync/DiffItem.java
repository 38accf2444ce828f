/*
 * Pairs one compared object with its display name, type label, numeric comparison result and a
 * selected flag that the table's sync column edits; items sort by name.
 */
package com.talnerel.sync;

/**
 * Class holding a single synchronizable object
 */
class DiffItem implements Comparable
{
  public DiffItem(Boolean selected, Object object, String name, String type, int result)
  {
    this.selected = selected;
    this.object = object;
    this.name = name;
    this.type = type;
    this.result = result;
  }
  
  private Boolean selected;
  private Object object;
  private String name;
  private String type;
  private int result;

  public Boolean getSelected() { return selected; }
  public Object getObject() { return object; }
  public String getName() { return name; }
  public String getType() { return type; }
  public void setSelected( Boolean s ) { selected = s; }
  
  /**
   * Orders by name; null or any object that is not a DiffItem sorts after this item.
   */
  public int compareTo( Object o )
  {
    if ( o != null && o instanceof DiffItem )
    {
      return getName().compareTo( ((DiffItem)o).getName());
    }
    return -1;
  }

  public int getResult()
  {
    return result;
  }
  
}
