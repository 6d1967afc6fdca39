/*
 * Wraps a single Hashtable, with every method delegating to entries, so the Hashtable rules apply:
 * null keys or values throw NullPointerException. putByName stores under a new String copy of the
 * name, and equals compares entries itself with the argument.
 */
package game3;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectMap
{
  public Hashtable entries = new Hashtable();

  public final Object get(Object key) {
    return entries.get(key);
  }

  public final void clear() {
    entries.clear();
  }

  public final Enumeration keys() {
    return entries.keys();
  }

  public final boolean equals(Object obj) {
    return entries.equals(obj);
  }

  public final int size() {
    return entries.size();
  }
  public final void put(Object key, Object value) {
    entries.put(key, value);
  }

  public final void putByName(String name, Object value) {
    entries.put(new String(name), value);
  }

  public final void remove(Object key) {
    entries.remove(key);
  }
}
