package game5;

import java.util.Vector;

/**
 * Simple growable list of game objects backed by a Vector.
 */
public class ObjectList {
    private Vector elements = new Vector();

    public ObjectList() {
    }

    /**
     * The tag is ignored; this behaves like the no-argument constructor.
     */
    public ObjectList(String tag) {
    }

    /** Appends an object to the end of the list. */
    public final void add(Object obj) {
        this.elements.addElement(obj);
    }

    /** Returns true if the list contains this object. */
    public final boolean contains(Object obj) {
        if (this.elements.contains(obj)) {
            return true;
        }
        return false;
    }

    /** Number of elements in the list. */
    public final int size() {
        if (this.elements == null) {
            return 0;
        }
        return this.elements.size();
    }

    /**
     * Returns the element at the given index, or null if out of bounds.
     *
     * @param idx Zero-based index.
     * @return Object at index, or null if invalid.
     */
    public final Object get(int idx) {
        // Out-of-range indexes return null, so a null result cannot tell a stored null from a bad
        // index.
        if (idx > -1 && idx < this.elements.size()) {
            return this.elements.elementAt(idx);
        }
        return null;
    }

    /** Replaces the element at the given index (no-op if out of bounds). */
    public final void set(Object obj, int idx) {
        // An out-of-range index is silently ignored, so set never grows the list.
        if (idx > -1 && idx < this.elements.size()) {
            this.elements.setElementAt(obj, idx);
        }
    }

    /** Returns index of the object, or -1 if not found. */
    public final int indexOf(Object obj) {
        // Vector matches with equals, not identity.
        return this.elements.indexOf(obj);
    }

    /** Removes the element at the given index (no-op if out of bounds). */
    public final void removeAt(int idx) {
        if (idx > -1 && idx < this.elements.size()) {
            this.elements.removeElementAt(idx);
        }
    }

    /** Removes the first matching object (no-op if not found). */
    public final void remove(Object obj) {
        // Only the first equal element is removed; later duplicates stay.
        this.elements.removeElement(obj);
    }

    /** Removes all elements from the list. */
    public final void clear() {
        this.elements.removeAllElements();
    }
}
