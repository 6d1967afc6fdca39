/*
 * Wraps a Vector as a list whose index access tolerates bad indexes. When the index is outside 0
 * to size minus one, get returns null and set or removeAt do nothing, instead of throwing.
 */
package game3;

import java.util.Vector;

public class ObjectList {
    private Vector elements = new Vector();
    
    public ObjectList() {
    }
    
    /**
     * The string argument is ignored; this builds the same empty list as the no-argument
     * constructor.
     */
    public ObjectList(final String s) {
    }
    
    public final void add(final Object o) {
        this.elements.addElement(o);
    }
    
    /**
     * Matching follows Vector.contains, so elements are compared with equals.
     */
    public final boolean contains(final Object o) {
        if (this.elements.contains(o)) {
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
    
    public final Object get(final int n) {
        if (n > -1 && n < this.elements.size()) {
            return this.elements.elementAt(n);
        }
        return null;
    }
    
    public final void set(final Object o, final int n) {
        if (n > -1 && n < this.elements.size()) {
            this.elements.setElementAt(o, n);
        }
    }
    
    public final int indexOf(final Object o) {
        return this.elements.indexOf(o);
    }
    
    public final void removeAt(final int n) {
        if (n > -1 && n < this.elements.size()) {
            this.elements.removeElementAt(n);
        }
    }
    
    /**
     * Removes only the first element equal to o; nothing happens if none matches.
     */
    public final void remove(final Object o) {
        this.elements.removeElement(o);
    }
    
    public final void clear() {
        this.elements.removeAllElements();
    }
}
