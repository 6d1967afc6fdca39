/*
 * Thin wrapper over a Hashtable, with every method forwarding to table. equals compares the
 * argument with the inner table itself, and putWithStringKey stores a new copy of the key string.
 */
package game6;

import java.util.Enumeration;
import java.util.Hashtable;

// Hashtable 래퍼
public final class ObjectMap {
	public ObjectMap() {
		table = new Hashtable();
	}

	public Hashtable table;

	public final void clear() {
		table.clear();
	}

	public final boolean equals(Object obj) {
		return table.equals(obj);
	}

	public final Enumeration keys() {
		return table.keys();
	}

	public final Object lookup(Object obj) {
		return table.get(obj);
	}


	public final void putWithStringKey(String key, Object value) {
		table.put(new String(key), value);
	}

	public final void put(Object key, Object value) {
		table.put(key, value);
	}

	public final void remove(Object obj) {
		table.remove(obj);
	}

	public final int size() {
		return table.size();
	}
}
