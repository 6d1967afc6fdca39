/*
 * Holds a single mutable int; loading the class registers it under 30.
 */
package game8;

public final class Tally {
    public int value;

    static {
        Static.regClass(30);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
