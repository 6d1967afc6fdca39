/*
 * Wraps a public Hashtable and forwards each call to it, so callers may use either these methods
 * or the entries table directly. putByName stores the key as a new String instance, and because
 * Hashtable matches keys by equals and hashCode, a get with an equal string still finds the value.
 */
package game7;

import java.util.Enumeration;
import java.util.Hashtable;

public final class HashStore {
  public Hashtable entries = new Hashtable();

  public final Enumeration keys() {
    return this.entries.keys();
  }

  public final Object get(Object key) {
    return this.entries.get(key);
  }

  public final void putByName(String key, Object value) {
    this.entries.put(new String(key), value);
  }

  public final void put(Object key, Object value)
  {
    this.entries.put(key, value);
  }

  public final void remove(Object key) {
    this.entries.remove(key);
  }

  public final void clear() {
    this.entries.clear();
  }

  public final boolean equals(Object o) {
    return this.entries.equals(o);
  }

  public final int size() {
    return this.entries.size();
  }
}
