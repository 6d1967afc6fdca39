/*
 * Wraps a Vector. get, set and removeAt ignore indices outside 0..size-1, and get returns null
 * there, so callers such as ItemScroller test for null instead of catching exceptions.
 */
package game7;

import java.util.Vector;

public class ObjectList {
	private Vector items = new Vector();

	public ObjectList(){
	}
	public ObjectList(String json){

	}
	public final void add(Object item) {
		items.addElement(item);
	}

	public final boolean contains(Object item) {
		if (items.contains(item)) {
			return true;
		}
		return false;
	}

	public final int size() {
		// Also returns 0 when the backing Vector is null.
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	public final Object get(int index) {
		if (index > -1 && index < items.size()) {
			return items.elementAt(index);
		}
		return null;
	}

	public final void set(Object val, int index) {
		if (index > -1 && index < items.size()) {
			items.setElementAt(val, index);
		}
	}

	public final int indexOf(Object obj) {
		return items.indexOf(obj);
	}

	public final void removeAt(int index) {
		if (index > -1 && index < items.size()) {
			items.removeElementAt(index);
		}
	}

	public final void remove(Object elem) {
		items.removeElement(elem);
	}

	public final void clear() {
		items.removeAllElements();
	}
}
