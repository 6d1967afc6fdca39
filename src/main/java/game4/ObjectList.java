/*
 * Wraps a Vector as an ordered object list whose index-based get, set and removeAt ignore
 * out-of-range indices instead of throwing, with get then returning null.
 */
package game4;

import java.util.Vector;

public class ObjectList {

    private Vector elements = new Vector();

    public ObjectList() {
    }

    /**
     * The name argument is ignored; this behaves like the no-argument constructor.
     */
    public ObjectList(String name) {
    }

    public final void add(Object item) {
        elements.addElement(item);
    }
    
    public final boolean contains(Object item) {
        if (elements.contains(item)) {
            return true;
        }
        return false;
    }

    public final int size() {
        if (elements == null) {
            return 0;
        }
        return elements.size();
    }

    /**
     * Valid indices run from 0 to size() - 1; on a three-element list get(3) and get(-1) both
     * return null.
     */
    public final Object get(int index) {
        if (index > -1 && index < elements.size()) {
            return elements.elementAt(index);
        }
        return null;
    }

    public final void set(Object obj, int index) {
        if (index > -1 && index < elements.size()) {
        	elements.setElementAt(obj, index);
        }
    }

    public final int indexOf(Object obj) {
        return elements.indexOf(obj);
    }

    public final void removeAt(int index) {
        if (index > -1 && index < elements.size()) {
        	elements.removeElementAt(index);
        }
    }

    public final void remove(Object obj) {
    	elements.removeElement(obj);
    }

    public final void clear() {
    	elements.removeAllElements();
    }
}
