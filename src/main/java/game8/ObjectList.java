package game8;

import java.util.Vector;

// Thin wrapper over java.util.Vector; get, set and removeAt ignore
// out-of-range indices.
public class ObjectList {

    private Vector entries = new Vector();

    public ObjectList() {
    }

    /**
     * The token is ignored; the list starts empty.
     */
    public ObjectList(String token) {
    }

    public final void add(Object o) {
        this.entries.addElement(o);
    }

    public final boolean contains(Object o) {
        if (this.entries.contains(o)) {
            return true;
        }
        return false;
    }

    public final int size() {
        if (this.entries == null) {
            return 0;
        }
        return this.entries.size();
    }

    /**
     * Returns null out of range, which looks the same as a stored null.
     */
    public final Object get(int i) {
        // The reader thread empties and fills lists that the frame reads: the range check and the
        // read hold the Vector's lock together, as its own clear and add take it.
        synchronized (this.entries) {
            if (i > -1 && i < this.entries.size()) {
                return this.entries.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Value comes first, then index. An out-of-range index is ignored silently.
     */
    public final void set(Object o, int i) {
        if (i > -1 && i < this.entries.size()) {
            this.entries.setElementAt(o, i);
        }
    }

    public final int indexOf(Object o) {
        return this.entries.indexOf(o);
    }

    public final void removeAt(int i) {
        if (i > -1 && i < this.entries.size()) {
            this.entries.removeElementAt(i);
        }
    }

    /**
     * Removes only the first equal element.
     */
    public final void remove(Object o) {
        this.entries.removeElement(o);
    }

    public final void clear() {
        this.entries.removeAllElements();
    }
}
