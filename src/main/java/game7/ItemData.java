/*
 * Plain record of one item's flags, level bounds, cost, stats, icon, effect and texts; it has no
 * methods, so callers set every field directly.
 */
package game7;

public final class ItemData
{
    public boolean enabled;
    public boolean visible;
    public int level;
    public int cost;
    public MapActor icon;
    public ArrowStyle effect;
    public String name;
    public String description;
    public byte kind;
    public byte tier;
    public byte slot;
    public short count;
    public int minLevel;
    public int maxLevel;
    public int power;
    public int defense;
    public int speed;
    public int range;
}
