/*
 * Wraps a Vector with index-checked access: get returns null, and set and removeAt do nothing, for
 * an index outside 0 to size - 1. contains, indexOf and remove rely on Vector's equals-based
 * lookup.
 */
package unnamed;

import java.util.Vector;

public class ObjectList {
    private Vector elements = new Vector();

    public ObjectList() {}

    public ObjectList(String st) {}

    public final void add(Object item) { this.elements.addElement(item); }

    public final boolean contains(Object item) {
        if (this.elements.contains(item)) return true;
        return false;
    }

    public final int size() {
        if (this.elements == null) return 0;
        return this.elements.size();
    }

    public final Object get(int index) {
        // Callers such as ItemScroller test the result for null instead of catching an index
        // error.
        if (index > -1 && index < this.elements.size()) return this.elements.elementAt(index);
        return null;
    }

    public final void set(Object item, int index) {
        if (index > -1 && index < this.elements.size()) this.elements.setElementAt(item, index);

    }

    public final int indexOf(Object item) { return this.elements.indexOf(item); }

    public final void removeAt(int index) {
        if (index > -1 && index < this.elements.size()) this.elements.removeElementAt(index);

    }

    public final void remove(Object item) { this.elements.removeElement(item); }

    public final void clear() { this.elements.removeAllElements(); }
}
