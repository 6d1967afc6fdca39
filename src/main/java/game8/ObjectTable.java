/*
 * Wraps a Hashtable and forwards get, put, remove, clear, size, keys and equals to it. The String
 * put stores a new String copy as the key. Hashtable rejects null keys and values with a
 * NullPointerException.
 */
package game8;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectTable {
   public Hashtable table = new Hashtable();

   public final Object get(Object key) {
      return this.table.get(key);
   }

   public final void clear() {
      this.table.clear();
   }

   public final Enumeration keys() {
      return this.table.keys();
   }

   public final boolean equals(Object o) {
      return this.table.equals(o);
   }

   public final int size() {
      return this.table.size();
   }

   public final void put(Object key, Object value) {
      this.table.put(key, value);
   }

   public final void put(String key, Object value) {
      this.table.put(new String(key), value);
   }

   public final void remove(Object key) {
      this.table.remove(key);
   }
}
