/*
 * Plain holder pairing a display label with an enabled flag.
 */
package game5;

public final class ItemInfo {
    public String label;
    public boolean enabled;
}
