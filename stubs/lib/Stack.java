/*
 * Stand-in for the porting layer's lib.Stack, which no registry serves. It keeps the vector of
 * class numbers that Static registers (Static.regClass, from each class's static block) and runs
 * Static's per-class cinitclones or clears over every number in it, in registration order.
 */
package lib;

import java.util.Vector;

public abstract class Stack {

    private final Vector registered;

    protected Stack(Vector registered) {
        this.registered = registered;
    }

    public abstract void cinitclones(int i);

    public abstract void clears(int i);

    /** Sets every registered class's statics back to their defaults. */
    public final void initAll() {
        for (int i = 0; i < registered.size(); i++) {
            cinitclones(((Integer) registered.elementAt(i)).intValue());
        }
    }

    /** Releases every registered class's statics, as when the MIDlet is destroyed. */
    public final void clearAll() {
        for (int i = 0; i < registered.size(); i++) {
            clears(((Integer) registered.elementAt(i)).intValue());
        }
    }
}
