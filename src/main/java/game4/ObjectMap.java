/*
 * Thin wrapper that forwards lookups, puts, removals, key enumeration, size and equality to a
 * Hashtable. The table is public, so callers can also reach it directly.
 */
package game4;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ObjectMap {
	public Hashtable map;

	public ObjectMap() {
		this.map = new Hashtable();
	}

	public final Object get(final Object key) {
		return this.map.get(key);
	}

	public final void clear() {
		this.map.clear();
	}

	public final Enumeration keys() {
		return this.map.keys();
	}

	public final boolean equals(final Object value) {
		return this.map.equals(value);
	}

	public final int size() {
		return this.map.size();
	}

	public final void put(final Object key, final Object val) {
		this.map.put(key, val);
	}

	public final void putKey(final String key, final Object val) {
		// The key is stored as a new String copy, and lookups still match because String equality
		// compares contents.
		this.map.put(new String(key), val);
	}

	public final void remove(final Object key) {
		this.map.remove(key);
	}
}
