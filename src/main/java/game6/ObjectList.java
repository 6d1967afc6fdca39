/*
 * Wraps a Vector; get, set and removeAt ignore an index out of range, and get returns null for one
 * instead of throwing.
 */
package game6;

import java.util.Vector;

public class ObjectList
{
  private Vector items = new Vector();
  
  public final void add(Object o)
  {
    items.addElement(o);
  }
  
  /**
   * Compares with equals(), as Vector.contains does.
   */
  public final boolean contains(Object o)
  {
    if (items.contains(o)) {
      return true;
    }
    return false;
  }
  
  public final int size()
  {
    if (items == null) {
      return 0;
    }
    return items.size();
  }
  
  public final Object get(int index)
  {
    if ((index > -1) && (index < items.size())) {
      return items.elementAt(index);
    }
    return null;
  }
  
  public final void set(Object o, int index)
  {
    if ((index > -1) && (index < items.size())) {
      items.setElementAt(o, index);
    }
  }
  
  /**
   * Returns -1 when the object is absent.
   */
  public final int indexOf(Object obj)
  {
    return items.indexOf(obj);
  }
  
  public final void removeAt(int index)
  {
    if ((index > -1) && (index < items.size())) {
      items.removeElementAt(index);
    }
  }
  
  public final void remove(Object o)
  {
    items.removeElement(o);
  }
  
  public final void clear()
  {
    items.removeAllElements();
  }
  
  public ObjectList()
  {
    
  }
  
  /**
   * The name argument is ignored.
   */
  public ObjectList(String name)
  {
    this();
  }
}
