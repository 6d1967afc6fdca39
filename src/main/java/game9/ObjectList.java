/*
 * Wraps a Vector as an ordered list whose index-based get, set and removeAt ignore indices outside
 * 0..size-1 instead of throwing. The name given to the second constructor is not stored.
 */
package game9;

import java.util.Vector;

public class ObjectList {
    private Vector elements = new Vector();

    public ObjectList() {
    }

    public ObjectList(String name) {
    }

    public final void add(Object obj) {
        this.elements.addElement(obj);
    }

    /**
     * Lookup uses Vector's equals-based search, so an equal but distinct object also counts.
     */
    public final boolean contains(Object obj) {
        if (this.elements.contains(obj)) {
            return true;
        }
        return false;
    }

    public final int size() {
        if (this.elements == null) {
            return 0;
        }
        return this.elements.size();
    }

    public final Object get(int n) {
        // An out-of-range index such as -1 or size() returns null, so null also comes back for a
        // stored null element.
        if (n <= -1 || n >= this.elements.size()) {
            return null;
        }
        return this.elements.elementAt(n);
    }

    public final void set(Object obj, int n) {
        if (n <= -1 || n >= this.elements.size()) {
            return;
        }
        this.elements.setElementAt(obj, n);
    }

    public final int indexOf(Object obj) {
        return this.elements.indexOf(obj);
    }

    public final void removeAt(int n) {
        if (n <= -1 || n >= this.elements.size()) {
            return;
        }
        this.elements.removeElementAt(n);
    }

    public final void remove(Object obj) {
        this.elements.removeElement(obj);
    }

    public final void clear() {
        this.elements.removeAllElements();
    }
}
