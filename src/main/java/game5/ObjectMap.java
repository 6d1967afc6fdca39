/*
 * Wraps a Hashtable and forwards each call to it; map is public, so callers can also use the table
 * directly. putString stores a new String copy of the key, which still matches any equal key on
 * lookup.
 */
package game5;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectMap { 

	public ObjectMap() {
		map = new Hashtable();
	}
  public final Object get(Object key) {
     return this.map.get(key);
  }

  public final void clear() {
     this.map.clear();
  }

  public final Enumeration keys() {
     return this.map.keys();
  }

  public final boolean equals(Object other) {
     return this.map.equals(other);
  }

  public final int size() {
     return this.map.size();
  }

  public final void put(Object key, Object value) {
     this.map.put(key, value);
  }

  public final void putString(String key, Object value) {
     this.map.put(new String(key), value);
  }

  public final void remove(Object key) {
     this.map.remove(key);
  }

  public Hashtable map;
 }
