/*
 * A thin wrapper around a Hashtable: each method passes straight to it, and equals compares the
 * inner table with the argument.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectTable {

    public Hashtable table;

    public ObjectTable() {
        table = new Hashtable();
    }

    public Object get(Object obj) {
        return table.get(obj);
    }

    public void clear() {
        table.clear();
    }

    public Enumeration keys() {
        return table.keys();
    }

    public boolean equals(Object obj) {
        return table.equals(obj);
    }

    public int size() {
        return table.size();
    }

    public void put(Object key, Object value) {
        table.put(key, value);
    }

    public void putString(String key, Object value) {
        // Stores under a new String copy of the key. Lookups with an equal string still match,
        // because Hashtable uses equals and hashCode.
        table.put(new String(key), value);
    }

    public void remove(Object key) {
        table.remove(key);
    }
}
