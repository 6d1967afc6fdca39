/*
 * Forwards every operation to the java.util.Hashtable in table, so Hashtable's rules apply: null
 * keys or values throw NullPointerException and putting an existing key replaces its value.
 */
package game9;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectMap {

    // Description: Map of objects backed by a Hashtable.
    public Hashtable table;

    public ObjectMap() {
        this.table = new Hashtable();
    }

    public final Object get(Object key) {
        return table.get(key);
    }

    public final void clear() {
        table.clear();
    }

    public final Enumeration keys() {
        return table.keys();
    }

    /**
     * Compares the inner Hashtable with the argument, so only a Map with equal entries matches.
     */
    public final boolean equals(Object object) {
        return table.equals(object);
    }

    public final int size() {
        return table.size();
    }

    public final void put(Object key, Object value) {
        table.put(key, value);
    }

    public final void putWithStringKey(String key, Object value) {
        table.put(new String(key), value);
    }

    public final void remove(Object key) {
        table.remove(key);
    }

}
