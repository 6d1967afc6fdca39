/*
 * Plain public data holder for one item; it has no behaviour.
 */
package unnamed;

public final class ItemInfo2 {
    public int id;
    public int count;
    public String name;
    public String description;
    public byte type = 0;
    public short flags = 0;
}
